/*
 * Profile data holder of text fields, counts, flags and lists of strings, invitations and info
 * items, each with a plain getter and setter and no checks. Setters store the given reference and
 * getters return it, so a list passed in or read out is the same object the bean holds and changes
 * to it show through. Nothing derives one field from another; every value is whatever the caller
 * last set.
 */
package com.bit.quyue.bean;

import java.util.List;

public class PersonSpace {

    private String name;
    private String aboutme;
    private String icon;
    /**
     * sex is kept as a String, not an enum or int, so callers compare text; age is an int that
     * defaults to 0 when never set.
     */
    private String sex;
    private int age;
    private String zodiac;
    private String signtext;
    private String video;
    private String interests;

    /**
     * wechat, add and distance are Strings too; distance stays text, so any number in it must be
     * parsed by the reader.
     */
    private String wechat;
    private String add;
    private String distance;

    /**
     * The five list fields start null, not empty, until a setter runs, so readers must check for
     * null before iterating.
     */
    private List<String> photos;
    private List<String> dynamics;
    private List<Invitation> invites;

    private List<InfoItem> personInfo;
    private List<InfoItem> secInfo;

    private String bg_img;
    private int level;
    private int dynum;
    private int giftnum;
    /**
     * infonum is a String while dynum and giftnum are ints, so its getter returns text and reading
     * it as a count needs parsing.
     */
    private String infonum;

    /**
     * verify, vip and isRobot are plain ints defaulting to 0; nothing here limits them to 0 or 1
     * or names their values.
     */
    private int verify;
    private int vip;
    private int isRobot;


    public String getAboutme() {
        return aboutme;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getWechat() {
        return wechat;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getZodiac() {
        return zodiac;
    }

    public String getAdd() {
        return add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getSigntext() {
        return signtext;
    }

    public void setSigntext(String signtext) {
        this.signtext = signtext;
    }

    public List<String> getPhotos() {
        return photos;
    }

    /**
     * Keeps the caller's list itself, with no copy, so later edits by the caller change this
     * profile.
     */
    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public List<Invitation> getInvites() {
        return invites;
    }

    public void setInvites(List<Invitation> invites) {
        this.invites = invites;
    }

    public List<String> getDynamics() {
        return dynamics;
    }

    public void setDynamics(List<String> dynamics) {
        this.dynamics = dynamics;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public List<InfoItem> getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(List<InfoItem> personInfo) {
        this.personInfo = personInfo;
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getIsRobot() {
        return isRobot;
    }

    public void setIsRobot(int isRobot) {
        this.isRobot = isRobot;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDynum() {
        return dynum;
    }

    public void setDynum(int dynum) {
        this.dynum = dynum;
    }

    public int getGiftnum() {
        return giftnum;
    }

    public void setGiftnum(int giftnum) {
        this.giftnum = giftnum;
    }

    public String getInfonum() {
        return infonum;
    }

    public void setInfonum(String infonum) {
        this.infonum = infonum;
    }

    public List<InfoItem> getSecInfo() {
        return secInfo;
    }

    public void setSecInfo(List<InfoItem> secInfo) {
        this.secInfo = secInfo;
    }
}
