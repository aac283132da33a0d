/*
 * Runs sign-up as a wizard of step fragments. All the steps are added hidden at creation, and
 * showFrag reveals one at a time while a progress bar tracks how far along it is. When the intent
 * carries a login type and account, the email and password steps are skipped, and so is the name
 * step if a name was supplied. regist packs the reg_ fields into ContentValues and sends them
 * through RegisterTask on the app executor. A reply with status 1 saves the user and opens the
 * main screen.
 */
package com.bit.quyue.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.bit.cupid.R;
import com.bit.quyue.bean.MyInfo;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.Util;
import com.bit.quyue.view.MyPopWin6;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RegisterActivity3 extends BaseActivity implements View.OnClickListener {

	private ProgressBar progress_bar;

	private View rootview;

	/**
	 * regist reads these fields. In onCreate only type, account and name are filled, and only for
	 * external sign-in; being public, other classes can set the rest.
	 */
	public String reg_account, reg_pwd, reg_name;
	public int reg_sex, reg_type;
	public long reg_birth;
	public List<String> reg_imgs;

	/**
	 * List order is the step order; mCurFrag indexes into it.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private FragmentManager fManager;

	private Handler mHandler = new Handler();

	private View mBack;

	/**
	 * Stays -1 until the first showFrag, which therefore has no previous step to hide.
	 */
	private int mCurFrag = -1;

	private boolean isOtherReg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register3);

		fManager = getSupportFragmentManager();

		String anumber = null, name = null;
		Intent intent = getIntent();

		int type = intent.getIntExtra("type", -1);
		anumber = intent.getStringExtra("anumber");
		name = intent.getStringExtra("name");
		// Example: type 2 with an empty anumber still counts as normal sign-up, because both
		// conditions must hold.
		if (type == -1 || TextUtils.isEmpty(anumber)) {
			isOtherReg = false;
		} else {
			reg_type = type;
			reg_account = anumber;
			reg_name = name;
			isOtherReg = true;
		}

		initView();
		initFrag();
		showFrag(0, true);
	}

	private void initView() {
		rootview = findViewById(R.id.rootview);
		mBack = findViewById(R.id.back);
		progress_bar = findViewById(R.id.progress_bar);

		mBack.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Passes the result to the visible step. Any exception from the lookup or from the
			// fragment is ignored.
			mFragments.get(mCurFrag).onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}
	}

	/**
	 * Step counts: normal sign-up has 6 steps (email, pwd, name, sex, birth, photos). External
	 * sign-in has 4 steps without a name and 3 with one.
	 */
	private void initFrag() {
		if (isOtherReg) {
			if (TextUtils.isEmpty(reg_name))
				mFragments.add(new Fragment_name());
		} else {
			mFragments.add(new Fragment_email());
			mFragments.add(new Fragment_pwd());
			mFragments.add(new Fragment_name());
		}
		mFragments.add(new Fragment_sex());
		mFragments.add(new Fragment_birth());
		mFragments.add(new Fragment_photos());
	
		// Adding every step hidden in one transaction means later navigation only toggles
		// visibility, so each step keeps its fragment instance.
		FragmentTransaction ft = fManager.beginTransaction();
		for (Fragment f : mFragments) {
			ft.add(R.id.content, f);
			ft.hide(f);
		}
		ft.commit();
		progress_bar.setMax(mFragments.size());
	}

	public void showFragForword() {
		showFrag(mCurFrag + 1, true);
	}

	public void showFragBackword() {
		showFrag(mCurFrag - 1, false);
	}

	private void showFrag(int position, boolean forward) {
		// Going past the last step does nothing; going before the first closes the activity.
		if (position >= mFragments.size()) {
			return;
		} else if (position < 0) {
			finish();
			return;
		}
		FragmentTransaction ft = fManager.beginTransaction();
		if (forward) {//forward = true from left to right
			ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
		} else {//forward = false from right to left
			ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		int cur = mCurFrag;
		if (cur >= 0) {
			ft.hide(mFragments.get(cur));
		}

		ft.show(mFragments.get(position));
		ft.commit();
		final int index = position;
		// After 500 ms the shown step's onResume runs again, unless the activity is finishing. The
		// index is captured because mCurFrag changes right after.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isFinishing()) {
					mFragments.get(index).onResume();
				}
			}
		}, 500);
		mCurFrag = position;
		// Example: on the first of 6 steps the bar reads 1 of 6.
		progress_bar.setProgress(mCurFrag + 1);
	}

	private void moveTaskToBack() {
		// Back on the first step closes the wizard; on any other step it slides back one step.
		if (mCurFrag == 0) {
			finish();
		} else {
			showFragBackword();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			moveTaskToBack();
			break;
		}
	}

	public void regist() {
		App app = App.getInstance();
		String country = app.mCountry;
		if (TextUtils.isEmpty(country))
			country = "";
		String city = app.mCity;
		if (TextUtils.isEmpty(city))
			city = "";

		ContentValues values = new ContentValues();
		values.put("type", reg_type);
		values.put(MyUtils.getLoginKey(reg_type), reg_account);
		values.put("sex", reg_sex);
		// One birth instant feeds three values: the yyyy-MM-dd date in US locale, the age and the
		// zodiac.
		values.put("birth", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(reg_birth)));
		values.put("age", MyUtils.getAge(new Date(reg_birth)));
		values.put("zodiac", MyUtils.getConstellation(this, reg_birth));
		values.put("city", city);
		values.put("country", country);
		// reg_imgs must be non-null with at least one entry: the first photo becomes icon, and the
		// whole list is sent as a JSON array in img.
		values.put("icon", reg_imgs.get(0));
		values.put("img", JSON.toJSONString(reg_imgs));
		values.put("nickname", reg_name);
		values.put("latitude", app.latitude);
		values.put("longitude", app.longitude);

		// password is only sent for the plain account registration type
		if (reg_type == 1) {
			values.put("psd", reg_pwd);
		}

		new RegisterTask().executeOnExecutor(App.myExecutor, values);
	}

	class RegisterTask extends AsyncTask<ContentValues, Integer, MyInfo> {
		private MyPopWin6 mMyPopWin6;

		@Override
		protected void onPreExecute() {
			// The progress popup is shown on the UI thread before the background call and
			// dismissed in onPostExecute before the result is checked.
			mMyPopWin6 = new MyPopWin6(RegisterActivity3.this, getString(R.string.sign_up_ing));
			mMyPopWin6.showAtLocation(rootview, Gravity.CENTER, 0, 0);
		}

		@Override
		protected MyInfo doInBackground(ContentValues... params) {
			return Util.Register(params[0], RegisterActivity3.this);
		}

		@Override
		protected void onPostExecute(MyInfo myInfo) {
			mMyPopWin6.dismiss();

			isLogin(myInfo);
		}
	}

	private void isLogin(MyInfo myinfo) {
		// A null reply and a status other than 1 both give the same failure toast, and the user
		// stays on the current step.
		if (myinfo == null) {
			Toast.makeText(this, R.string.sign_up_failed, Toast.LENGTH_SHORT).show();
		} else {
			int status = myinfo.getStatus();
			if (status == 1) {
				MyUtils.saveUserInfo(this, myinfo);
				MyUtils.toMainActivity(this, myinfo);
				finish();
			} else {
				Toast.makeText(this, R.string.sign_up_failed, Toast.LENGTH_SHORT).show();
			}
		}

	}

}
