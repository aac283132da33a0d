/*
 * Bean of eight fields, one String sku and seven ints, with plain accessors plus one derived
 * getter that turns the stored money into a decimal amount; every int is 0 and sku is null until
 * set.
 */
package com.bit.quyue.bean;

public class Goodx {

    private int goid;
    private String sku;
    private int money;
    private int type;
    private int ctype;
    private int gindex;
    private int gvip;
    private int gtype;

    /**
     * Divides the stored int by 100 as a float, e.g. money 1999 gives 19.99f and 0 gives 0.0f; the
     * f suffix forces float division, since 1999 / 100 in int math would give 19.
     */
    public float getMoneyFormat() {
        return getMoney() / 100f;
    }

    public int getGoid() {
        return goid;
    }

    public void setGoid(int goid) {
        this.goid = goid;
    }

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public int getGvip() {
        return gvip;
    }

    public void setGvip(int gvip) {
        this.gvip = gvip;
    }

    public int getGindex() {
        return gindex;
    }

    public void setGindex(int gindex) {
        this.gindex = gindex;
    }
}
