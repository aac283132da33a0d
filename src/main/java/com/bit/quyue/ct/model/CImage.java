package com.bit.quyue.ct.model;

import java.io.Serializable;

public class CImage implements Serializable {

/**
 * Changing this value makes previously serialized CImage instances unreadable.
 */
private static final long serialVersionUID = 5238749980L;

private Long _id;
/**
 * A local file path (own sends) or an http(s) URL (received photos).
 */
private String url;
private int width;
private int height;

public CImage(String url) {
    this.url = url;
}

public CImage(Long _id, String url, int width, int height) {
    this._id = _id;
    this.url = url;
    this.width = width;
    this.height = height;
}

public CImage() {
}

public Long get_id() {
    return _id;
}

public void set_id(Long _id) {
    this._id = _id;
}

public String getUrl() {
    return url;
}

public void setUrl(String url) {
    this.url = url;
}

public int getWidth() {
    return width;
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
