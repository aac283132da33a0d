package com.bit.quyue.activity;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * Stays registered from onCreate to onDestroy, so events posted while another activity covers
 * this one (an ad closing, for example) still arrive.
 */
public class BaseActivity_EventBus extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
