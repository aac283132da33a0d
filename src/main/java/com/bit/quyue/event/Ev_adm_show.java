package com.bit.quyue.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for a rewarded ad; type names the asking screen (1001 cards, 1002 pro, 1003 likes, 1004
 * chat) and data carries what the reward needs back (e.g. "msg", "pt").
 */
public class Ev_adm_show {
    private int type;
    private Map<String, Object> data = new HashMap<>();

    public Ev_adm_show(int _type) {
        type = _type;
    }

    public int getType() {
        return type;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
