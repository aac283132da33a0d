/*
 * Holds one followed user's profile along with the row id and a second user id. The profile
 * constructor fills only the profile, leaving _id and cuid null. The full constructor chains to it
 * and then sets both, and clone gives a copy whose uid and cuid can be changed for storage without
 * touching the original.
 */
package com.bit.quyue.bean;

/**
 * greenDAO entity for a local follow (table FOLLOW, see gdb.FollowDao). Built with the uid of the
 * followed user; DBService stores a clone with uid = follower and cuid = the followed user. The
 * auto-increment _id lets one follower have many rows.
 */
public class Follow implements Cloneable {

    /**
     * A boxed Long, so a row not yet stored can carry null as its id.
     */
    private Long _id;
    private String uid;
    private String cuid;
    private String icon;
    private String nickname;
    private int sex;
    private int age;
    private String signtext;

    public Follow(String uid, String icon, String nickname, int sex, int age, String signtext) {
        this.uid = uid;
        this.icon = icon;
        this.nickname = nickname;
        this.sex = sex;
        this.age = age;
        this.signtext = signtext;
    }

    public Follow(Long _id, String uid, String cuid, String icon, String nickname, int sex, int age,
                  String signtext) {
        // Reuses the profile constructor, then sets the two fields it leaves unset.
        this(uid, icon, nickname, sex, age, signtext);
        this._id = _id;
        this.cuid = cuid;
    }

    public Follow() {
    }

    @Override
    public Follow clone() throws CloneNotSupportedException {
        // Object.clone copies every field shallowly; the fields are Strings, primitives and a
        // Long, all immutable, so setting them on the copy leaves the original unchanged.
        return (Follow) super.clone();
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSigntext() {
        return signtext;
    }

    public void setSigntext(String signtext) {
        this.signtext = signtext;
    }
}
