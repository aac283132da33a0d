/*
 * Keeps one visitor's seven values, which only the constructor sets since there are no setters;
 * only the icon can be read back, through getIcon.
 */
package com.bit.quyue.bean;

/**
 * One profile visitor, built by hand from the getVisitors answer.
 */
public class Visitor {

    private String uid;
    private String icon;
    private String nickname;
    private int sex;
    private int age;
    private String signtext;
    private String vtime;

    public Visitor(String uid, String icon, String nickname, int sex, int age, String signtext, String vtime) {
        this.uid = uid;
        this.icon = icon;
        this.nickname = nickname;
        this.sex = sex;
        this.age = age;
        this.signtext = signtext;
        this.vtime = vtime;
    }

    public String getIcon() {
        return icon;
    }
}
