package com.bit.quyue.activity;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * Stays registered from onCreate to onDestroy, so a hidden or stopped fragment still gets its
 * events.
 */
public class BaseFragment_EventBus extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
