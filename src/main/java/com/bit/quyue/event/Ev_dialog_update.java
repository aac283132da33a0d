/*
 * Wraps one CDialog reference, read and replaced through its getter and setter, passed around as a
 * single object.
 */
package com.bit.quyue.event;

import com.bit.quyue.ct.model.CDialog;

public class Ev_dialog_update {
    private CDialog dialog;

    public Ev_dialog_update(CDialog _dialog) {
        dialog = _dialog;
    }

    public CDialog getDialog() {
        return dialog;
    }

    public void setDialog(CDialog dialog) {
        this.dialog = dialog;
    }
}
