package com.bit.quyue.event;

import java.util.Map;

/**
 * Posted when a rewarded ad was earned and closed; keeps the type and the same data map as the
 * Ev_adm_show that asked for it.
 */
public class Ev_ad_ok {
    private int type;
    private Map<String, Object> data;

    private Ev_ad_ok(int _type, Map<String, Object> _data) {
        type = _type;
        data = _data;
    }

    public static Ev_ad_ok createFromShow(Ev_adm_show show) {
        return new Ev_ad_ok(show.getType(), show.getData());
    }

    public int getType() {
        return type;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
