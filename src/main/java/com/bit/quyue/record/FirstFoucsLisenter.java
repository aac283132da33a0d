/*
 * Single no-argument callback; the notification carries no focus data.
 */
package com.bit.quyue.record;

/**
 * 首次对焦成功
 *
 */
public interface FirstFoucsLisenter {
    void onFouce();
}
