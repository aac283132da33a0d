/*
 * About screen that shows the installed app's version name and a title bar whose left arrow closes
 * the screen.
 */
package com.bit.quyue.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.cupid.R;

/**
 * @ClassName: WeActivity
 * @Description: 关于我们
 */
public class WeActivity extends BaseActivity implements View.OnClickListener{
	private TextView mVerson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_we);
		mVerson=findViewById(R.id.textView1);
		// If the package lookup fails, only the stack trace is printed and the text view keeps its
		// layout text.
		try {
			mVerson.setText(getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		initTop();
	}
	//初始化标题
	private void initTop(){
		((TextView)findViewById(R.id.top_title)).setText(R.string.about_us);
		ImageView left=findViewById(R.id.top_left);
		left.setImageResource(R.drawable.arrow_left_black);
		left.setOnClickListener(this);
		// Only the left arrow gets a click listener; the right slot is removed from the layout
		// with GONE.
		findViewById(R.id.top_right).setVisibility(View.GONE);
	}
	/**
	 * Reads versionName from this app's own package info with flags 0, so no extra package data is
	 * requested; the lookup exception reaches onCreate.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			this.finish();
			break;
		}
	}
}
