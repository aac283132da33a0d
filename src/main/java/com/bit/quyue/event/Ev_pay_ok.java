package com.bit.quyue.event;

/**
 * Posted after a purchase is granted; type 101 super, 102 VIP, 103 like, 104 join.
 */
public class Ev_pay_ok {
    private int type;

    public Ev_pay_ok(int _type) {
        type = _type;
    }

    public int getType() {
        return type;
    }
}
