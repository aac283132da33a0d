/*
 * Entry screen offering email registration or Facebook login, with a tappable terms line. The
 * email option logs an analytics event and opens RegisterActivity3. The Facebook button logs its
 * event and starts LoginManager with the public_profile permission only. The FacebookLogin helper
 * is created and initialised in onCreate and receives every activity result, so it can finish the
 * login that LoginManager started.
 */
package com.bit.quyue.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.bit.cupid.R;
import com.bit.quyue.util.AnalyticsUtils;
import com.bit.quyue.util.FacebookLogin;
import com.facebook.login.LoginManager;
import com.jaeger.library.StatusBarUtil;

import java.util.Arrays;

public class LoginAndReg extends BaseActivity implements View.OnClickListener {
    private TextView mLogin;
    private Intent intent;
    private SharedPreferences sp;
    public static final int LOGIN_TYPE_FB = 3;
    private View fb_login_btn;
    private FacebookLogin fbLogin;


    @Override
    public void setStatusBar() {
        // Passing null makes the status bar transparent for the whole window so the layout draws
        // under it.
        StatusBarUtil.setTransparentForImageView(this, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginandreg);
        initView();
        initClick();
        // It must exist before any result arrives, because onActivityResult calls it with no null
        // check.
        fbLogin = new FacebookLogin(this);
        fbLogin.initFB();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, so the Facebook login flow can see its own request code.
        fbLogin.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        mLogin = findViewById(R.id.tv_lgrge_login);
        fb_login_btn = findViewById(R.id.fb_login_btn);
        TextView tips = findViewById(R.id.tips);
        // The terms string is parsed as HTML, and LinkMovementMethod makes its links respond to
        // taps.
        tips.setText(Html.fromHtml(getString(R.string.tos)));
        tips.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initClick() {
        mLogin.setOnClickListener(this);
        fb_login_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_lgrge_login:
                AnalyticsUtils.trackEvent(this, "login_email");
                intent = new Intent(LoginAndReg.this, RegisterActivity3.class);
                startActivity(intent);
                break;

            case R.id.fb_login_btn:
                AnalyticsUtils.trackEvent(this, "login_fb");
                // The login outcome comes back through onActivityResult to fbLogin.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
                break;
        }
    }
}
