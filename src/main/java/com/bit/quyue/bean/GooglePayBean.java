package com.bit.quyue.bean;

import java.io.Serializable;

/**
 * One page of the pay screen's slider: background and image drawable ids plus its texts. Passed
 * in fragment arguments, hence Serializable.
 */
public class GooglePayBean implements Serializable {

    private int backGround;
    private String title;
    private int img;
    private String content_one;
    private String content_two;

    public GooglePayBean(int backGround, String title, int img, String content_one, String content_two) {
        this.backGround = backGround;
        this.title = title;
        this.img = img;
        this.content_one = content_one;
        this.content_two = content_two;
    }

    public int getBackGround() {
        return backGround;
    }

    public String getTitle() {
        return title;
    }

    public int getImg() {
        return img;
    }

    public String getContent_one() {
        return content_one;
    }

    public String getContent_two() {
        return content_two;
    }
}
