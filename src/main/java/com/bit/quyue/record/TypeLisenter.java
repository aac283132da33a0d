/*
 * Callback interface with two no-argument methods, confirm and cancel.
 */
package com.bit.quyue.record;

public interface TypeLisenter {
    void confirm();
    void cancel();
}
