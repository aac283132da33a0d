package com.bit.quyue.ct.model;

import com.bit.quyue.bean.UserInfo;
import com.stfalcon.chatkit.commons.models.IUser;

import java.io.Serializable;

/**
 * greenDAO entity for a chat participant (table CUSER, key id = the user's uid). online is kept in
 * memory only.
 */
public class CUser implements IUser, Serializable {

    /**
     * Changing this value makes previously serialized CUser instances unreadable.
     */
    private static final long serialVersionUID = 2238749980L;

    private String id;
    private String name;
    private String avatar;
    private int age;
    private boolean online;

    public CUser(String id, String name, String avatar, int age) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.age = age;
    }

    public CUser() {
    }

    /**
     * online is true only for "-1", the backend's "online now" mark.
     */
    public static CUser transform(UserInfo info) {
        CUser user = new CUser(info.getUid(), info.getNickname(), info.getIcon(), info.getAge());
        user.online = "-1".equals(info.getOnline());
        return user;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
