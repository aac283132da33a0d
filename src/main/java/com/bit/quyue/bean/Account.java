/*
 * Serializable holder of four int values, vjoin, vsuper, vip and vlike, reached only through plain
 * getters and setters; each is 0 until its setter runs, and Serializable lets instances pass
 * through Java object serialization.
 */
package com.bit.quyue.bean;

import java.io.Serializable;

public class Account implements Serializable {

    private int vjoin;
    private int vsuper;
    private int vip;
    private int vlike;

    public int getVjoin() {
        return vjoin;
    }

    public void setVjoin(int vjoin) {
        this.vjoin = vjoin;
    }

    public int getVsuper() {
        return vsuper;
    }

    public void setVsuper(int vsuper) {
        this.vsuper = vsuper;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getVlike() {
        return vlike;
    }

    public void setVlike(int vlike) {
        this.vlike = vlike;
    }
}
