/*
 * Holds one invitation as private fields, each with a public getter and setter and no other logic,
 * so whatever fills it, the JSON mapper or client code, works only through those accessors.
 * Serializing it succeeds only when the list held in img is itself serializable; a null list
 * serializes fine.
 */
package com.bit.quyue.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One date invitation as the backend sends it (fastjson fills it by the JSON keys). ntime (the
 * meeting) and ytime (the posting) are epoch milliseconds; join is set on the client only.
 */
public class Invitation implements Serializable {

    private String yid;
    private String uid;
    private String icon;
    private String nickname;
    private int age;
    private int sex;
    private int type;
    private String title;
    private int fee;
    private int ysex;
    /**
     * These are kept as long because epoch milliseconds already exceed the int range, so narrowing
     * either time to int would wrap.
     */
    private long ntime;
    private long ytime;
    private String place;
    /**
     * These are the coordinates of the place. Nothing here derives distance from them, so distance
     * stays whatever text was set.
     */
    private double latitude;
    private double longitude;
    private String distance;
    /**
     * This stays null unless something sets it. getImg returns the stored list itself, not a copy,
     * so changes made to it show in this object.
     */
    private List<String> img;
    /**
     * A fresh object starts with false here until the client calls setJoin.
     */
    private boolean join;

    public String getYid() {
        return yid;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public int getYsex() {
        return ysex;
    }

    public void setYsex(int ysex) {
        this.ysex = ysex;
    }

    public long getNtime() {
        return ntime;
    }

    public void setNtime(long ntime) {
        this.ntime = ntime;
    }

    public long getYtime() {
        return ytime;
    }

    public void setYtime(long ytime) {
        this.ytime = ytime;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }

    /**
     * It is named isJoin rather than getJoin, the bean convention for a boolean, so the property
     * still reads as join.
     */
    public boolean isJoin() {
        return join;
    }

    public void setJoin(boolean join) {
        this.join = join;
    }
}
