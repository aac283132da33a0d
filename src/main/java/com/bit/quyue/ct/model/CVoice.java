package com.bit.quyue.ct.model;

import java.io.Serializable;

public class CVoice implements Serializable {

/**
 * Changing this value makes previously serialized CVoice instances unreadable.
 */
private static final long serialVersionUID = 5238749981L;

private Long _id;
/**
 * Absolute path of the recorded file; duration is in seconds.
 */
private String url;
private int duration;

public CVoice(Long _id, String url, int duration) {
    this._id = _id;
    this.url = url;
    this.duration = duration;
}

public CVoice() {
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

public int getDuration() {
    return duration;
}

public void setDuration(int duration) {
    this.duration = duration;
}
}
