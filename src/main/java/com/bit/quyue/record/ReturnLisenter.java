/*
 * Single no-argument callback; implementers act on onReturn alone, and no data is passed.
 */
package com.bit.quyue.record;

/**
 * 关闭相机
 *
 */
public interface ReturnLisenter {
    void onReturn();
}
