/*
 * Same status-bar setup as BaseActivity for FragmentActivity subclasses: after a layout is set by
 * resource id, the bar turns transparent and light-mode.
 */
package com.bit.quyue.activity;

import androidx.fragment.app.FragmentActivity;

import com.jaeger.library.StatusBarUtil;

public class BaseFragmentActivity extends FragmentActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setStatusBar();
    }

    public void setStatusBar() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
    }
}
