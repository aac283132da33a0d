package com.bit.quyue.ct.model;

/**
 * Join row between a dialog (did) and one of its users (uid). The two-argument constructor
 * derives the id from both, so storing the same pair again replaces the row.
 */
public class CDialogAndUser {

private String id;
private String did;
private String uid;

public CDialogAndUser(String id, String did, String uid) {
    this.id = id;
    this.did = did;
    this.uid = uid;
}

public CDialogAndUser(String did, String uid) {
    this(did + "_" + uid, did, uid);
}

public CDialogAndUser() {
}

public String getId() {
    return id;
}

public void setId(String id) {
    this.id = id;
}

public String getDid() {
    return did;
}

public void setDid(String did) {
    this.did = did;
}

public String getUid() {
    return uid;
}

public void setUid(String uid) {
    this.uid = uid;
}
}
