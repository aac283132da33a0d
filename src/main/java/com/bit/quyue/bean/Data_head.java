package com.bit.quyue.bean;

/**
 * One tab of the invitation screen: a drawable id, its label and the invitation type it filters.
 */
public class Data_head {

    private int img;
    private String name;
    private int type;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
