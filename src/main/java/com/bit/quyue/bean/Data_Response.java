/*
 * Plain holder for one applicant's fields, all kept as strings. Values go in through setters, and
 * uid is the only one with a getter.
 */
package com.bit.quyue.bean;

/**
 * One applicant to an invitation, filled by hand from the getApplyInUsers answer; every value is
 * kept as text.
 */
public class Data_Response {

    private String name;
    private String time;
    private String stauts;
    private String id;
    private String sex;
    private String uid;
    private String age;
    private String icon;
    private String gift;

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setStauts(String stauts) {
        this.stauts = stauts;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * The single value this class hands back to callers.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }
}
