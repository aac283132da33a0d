package com.bit.quyue.bean;

/**
 * Holds nine int and eight float settings, each with a plain getter and setter; field initializers
 * give a new instance its starting values, and a setter replaces one value without touching the
 * others. No method reads one field to compute another or checks a range.
 */
public class SConf {

    private int lco;
    private int pco;
    private int vco;
    /**
     * The only int with an initializer: a fresh instance reports 15 here, while the other eight
     * ints report 0 until set.
     */
    private int slidecount = 15;
    private int pvo;
    private int lcoa;
    private int pcoa;
    private int vcoa;
    private int scoa;
    /**
     * Float settings start at nonzero values, 0.28f, 0.3f, 0.15f and 0.33f here and 1.0f for the
     * four after them; setters accept any float, including 0, negatives or NaN, with no clamping.
     */
    private float vw = 0.28f;
    private float lw = 0.3f;
    private float vtw = 0.15f;
    private float ltw = 0.33f;
    private float vokw = 1.0f;
    private float lokw = 1.0f;
    private float vtokw = 1.0f;
    private float ltokw = 1.0f;

    public int getLco() {
        return lco;
    }

    public void setLco(int lco) {
        this.lco = lco;
    }

    public int getPco() {
        return pco;
    }

    public void setPco(int pco) {
        this.pco = pco;
    }

    public int getVco() {
        return vco;
    }

    public void setVco(int vco) {
        this.vco = vco;
    }

    public int getSlidecount() {
        return slidecount;
    }

    /**
     * Stores the value as given; a 0 or negative count is kept, not reset to the default 15.
     */
    public void setSlidecount(int slidecount) {
        this.slidecount = slidecount;
    }

    public int getPvo() {
        return pvo;
    }

    public void setPvo(int pvo) {
        this.pvo = pvo;
    }

    public int getLcoa() {
        return lcoa;
    }

    public void setLcoa(int lcoa) {
        this.lcoa = lcoa;
    }

    public int getPcoa() {
        return pcoa;
    }

    public void setPcoa(int pcoa) {
        this.pcoa = pcoa;
    }

    public int getVcoa() {
        return vcoa;
    }

    public void setVcoa(int vcoa) {
        this.vcoa = vcoa;
    }

    public int getScoa() {
        return scoa;
    }

    public void setScoa(int scoa) {
        this.scoa = scoa;
    }

    public float getVw() {
        return vw;
    }

    public void setVw(float vw) {
        this.vw = vw;
    }

    public float getLw() {
        return lw;
    }

    public void setLw(float lw) {
        this.lw = lw;
    }

    public float getVtw() {
        return vtw;
    }

    public void setVtw(float vtw) {
        this.vtw = vtw;
    }

    public float getLtw() {
        return ltw;
    }

    public void setLtw(float ltw) {
        this.ltw = ltw;
    }

    public float getVokw() {
        return vokw;
    }

    public void setVokw(float vokw) {
        this.vokw = vokw;
    }

    public float getLokw() {
        return lokw;
    }

    public void setLokw(float lokw) {
        this.lokw = lokw;
    }

    public float getVtokw() {
        return vtokw;
    }

    public void setVtokw(float vtokw) {
        this.vtokw = vtokw;
    }

    public float getLtokw() {
        return ltokw;
    }

    public void setLtokw(float ltokw) {
        this.ltokw = ltokw;
    }
}
