/*
 * Text content of a message; CMessage links to it through textId and compares that id with this
 * record's _id to decide when to reload.
 */
package com.bit.quyue.ct.model;

import java.io.Serializable;

public class CText implements Serializable {

private static final long serialVersionUID = 5238749979L;

private Long _id;
private String content;

public CText(Long _id, String content) {
    this._id = _id;
    this.content = content;
}

public CText() {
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
}
