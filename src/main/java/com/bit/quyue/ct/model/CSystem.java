/*
 * A system notice linked to a message: its text plus a numeric kind, where TYPE_tips (0) is the
 * only kind defined and also the default.
 */
package com.bit.quyue.ct.model;

import java.io.Serializable;

public class CSystem implements Serializable {
public static final int TYPE_tips = 0;

private static final long serialVersionUID = 5238749906L;

private Long _id;
private String content;
/**
 * Among the constructors, the no-argument and two-argument ones leave type at TYPE_tips; only the
 * three-argument one sets another value.
 */
private int type = TYPE_tips;

public CSystem() {
}

public CSystem(Long _id, String content) {
    this._id = _id;
    this.content = content;
    type = TYPE_tips;
}

public CSystem(Long _id, String content, int type) {
    this._id = _id;
    this.content = content;
    this.type = type;
}

public Long get_id() {
    return _id;
}

public void set_id(Long _id) {
    this._id = _id;
}

public String getContent() {
    return content;
}

public void setContent(String content) {
    this.content = content;
}

public int getType() {
    return type;
}

public void setType(int type) {
    this.type = type;
}
}
