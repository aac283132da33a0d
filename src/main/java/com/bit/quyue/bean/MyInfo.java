/*
 * Carries the signed-in user's account data as private fields paired with accessors and no logic,
 * so a JSON mapper and client code fill it the same way, field by field. Unlike UserInfo it does
 * not implement Serializable, so it cannot be put into an Intent or Bundle as a Serializable
 * extra.
 */
package com.bit.quyue.bean;

import java.util.List;

/**
 * The "user" object of the login and registration answers (fastjson fills it by its JSON keys);
 * status and msg are set by the client from the answer around it.
 */
public class MyInfo {

    private String uid;
    /**
     * This is held as the string it was given; nothing in this class transforms it.
     */
    private String psd;
    private String nickname;
    private String icon;
    /**
     * This stays null unless set, and getImg returns the stored list itself rather than a copy.
     */
    private List<String> img;
    private int sex;
    private int age;
    private String city;
    private int vip;
    /**
     * vip, vlike, vsuper, vjoin and verify are plain ints that stay at 0 until set; this class
     * gives them no range or meaning.
     */
    private int vlike;
    private int vsuper;
    private int vjoin;
    private String bg_img;
    private int verify;
    /**
     * 1 ok, 0 unknown Facebook user, -1 failed.
     */
    private int status;
    /**
     * This is write-only here: setMsg stores it, and no getter in this class reads it back.
     */
    private String msg;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPsd() {
        return psd;
    }

    public void setPsd(String psd) {
        this.psd = psd;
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getVlike() {
        return vlike;
    }

    public void setVlike(int vlike) {
        this.vlike = vlike;
    }

    public int getVsuper() {
        return vsuper;
    }

    public void setVsuper(int vsuper) {
        this.vsuper = vsuper;
    }

    public int getVjoin() {
        return vjoin;
    }

    public void setVjoin(int vjoin) {
        this.vjoin = vjoin;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted; no check keeps status to the three documented values.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
