/*
 * Describes a user with private fields and accessors and no logic. Because it is Serializable it
 * can travel whole in Intents and arguments, provided the img list is a serializable list. Some
 * fields are one-sided: password and width have only setters, so their values can be stored here
 * but never read back through this class.
 */
package com.bit.quyue.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One user as the backend sends it (fastjson fills it by the JSON keys: uid, nickname, icon, img,
 * sex, age, time, distance, country, pro, vip, vlike, vsuper, vjion); also the current user.
 * online, width and height are set on the client only.
 */
public class UserInfo implements Serializable {

    private String uid;
    private String nickname;
    private String icon;
    private List<String> img;
    private int sex;
    private int age;
    /**
     * This has a setter only. The value stays in the object and, not being transient, in its
     * serialized form, but no getter returns it.
     */
    private String password;
    /**
     * "-1" means online now, otherwise "yyyy-MM-dd HH:mm:ss".
     */
    private String time;
    /**
     * This is a separate String from time. CUser.transform reads this field, not time, and treats
     * only "-1" as online.
     */
    private String online;
    private String distance;
    private String country;
    private int pro;
    private int vip;
    /**
     * The accessors follow the field spelling as getvLike, setvLike and so on. Renaming these
     * fields or accessors changes the property names that a bean-based JSON mapper matches.
     */
    private int vLike;
    private int vSuper;
    private int vJion;
    /**
     * width has a setter but no getter, while height has both; both start at 0 until the client
     * sets them.
     */
    private int width;
    private int height;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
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

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getPro() {
        return pro;
    }

    public void setPro(int pro) {
        this.pro = pro;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getvLike() {
        return vLike;
    }

    public void setvLike(int vLike) {
        this.vLike = vLike;
    }

    public int getvSuper() {
        return vSuper;
    }

    public void setvSuper(int vSuper) {
        this.vSuper = vSuper;
    }

    public int getvJion() {
        return vJion;
    }

    public void setvJion(int vJion) {
        this.vJion = vJion;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
