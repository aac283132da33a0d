/*
 * Shows the settings screen. The top-left arrow closes it, the privacy row only shows a toast, and
 * the about row opens WeActivity. Exit removes the stored login and count keys from the user
 * preferences, restarts at the splash screen in a cleared task, and reports sign-off to analytics.
 */
package com.bit.quyue.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bit.cupid.R;
import com.bit.quyue.util.AnalyticsUtils;
import com.bit.quyue.util.ClickEffect;
import com.bit.quyue.util.MyUtils;

/**
 * 设置 界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Reused by each click case that starts a screen.
	 */
	private Intent intent;

	private RelativeLayout rl_privary_set, rl_about;
	private TextView tv_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		initView();
	}

	/**
	 * 设置 顶部栏
	 */
	private void initTop() {
		TextView top_title = findViewById(R.id.top_title);
		top_title.setText(R.string.setting);

		ImageView top_left = findViewById(R.id.top_left);
		top_left.setImageResource(R.drawable.arrow_left_black);
		top_left.setOnClickListener(this);
		ImageView top_right = findViewById(R.id.top_right);
		// This screen has no right-side top-bar action.
		top_right.setVisibility(View.GONE);
	}

	private void initView() {
		initTop(); // 设置 顶部栏

		rl_privary_set = findViewById(R.id.rl_privary_set);
		rl_about = findViewById(R.id.rl_about);
		tv_exit = findViewById(R.id.tv_exit);

		rl_privary_set.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		tv_exit.setOnClickListener(this);

		// 单击效果
		ClickEffect.setEffect(rl_privary_set);
		ClickEffect.setEffect(rl_about);
		ClickEffect.setEffect(tv_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;

		case R.id.rl_privary_set:
			// The privacy row opens no screen; it only shows a message.
			Toast.makeText(this, R.string.is_last, Toast.LENGTH_SHORT).show();
			break;

		case R.id.rl_about:
			intent = new Intent(this, WeActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_exit:

			// 退出登录，清除 存储的用户登录信息
			SharedPreferences sharedPreUser = MyUtils.getSharedPre_user(this);
			// Removes only these five keys, and other user preferences stay. apply() writes them
			// in the background.
			sharedPreUser
					.edit()
					.remove("account")
					.remove("password")
					.remove("lovecount")
					.remove("invcount")
					.remove("msgcount")
					.apply();

			intent = new Intent(this, SplashActivity.class);
			// Clearing the task removes the signed-in screens, so Back from the splash screen
			// cannot return to them.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			AnalyticsUtils.onProfileSignOff();
			finish();
			break;
		}
	}

}
