/*
 * Wraps one CMessage reference, read and replaced through its getter and setter, passed around as
 * a single object.
 */
package com.bit.quyue.event;

import com.bit.quyue.ct.model.CMessage;

public class Ev_msg_num {
    private CMessage message;
    public Ev_msg_num(CMessage _message)
    {
        message=_message;
    }

    public CMessage getMessage() {
        return message;
    }

    public void setMessage(CMessage message) {
        this.message = message;
    }
}
