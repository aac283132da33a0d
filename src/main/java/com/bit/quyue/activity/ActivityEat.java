/*
 * Publishing screen for an invitation: it collects a place, a date, a description, a wished sex
 * and a fee option, then sends them as ContentValues to Util.releaseInv_x on a background task.
 * onCreate first loads the current user and closes if that fails. It then calls initView,
 * initListener and initData in that order, because initData writes to views that initView looks
 * up. mTime stays 0 until onDateSet stores a date, and the publish button refuses to send until
 * then. After a successful publish, a target user passed in the Intent leads on to chat or
 * payment, and the screen always closes.
 */
package com.bit.quyue.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bit.cupid.R;
import com.bit.quyue.bean.Invitation;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.Util;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 功能：发布邀约-活动-请客
 */
public class ActivityEat extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

	private TextView mViewTime;
	private UserInfo mUser;
	/**
	 * Milliseconds since the epoch, written only by onDateSet; 0 means no date picked yet.
	 */
	private long mTime; // 时间
	private SimpleDateFormat mDateFormat;
	/**
	 * Set before any tap by onCreate from the user's own sex, then changed by changeSex: 0
	 * highlights the boy option and 1 the girl option; the value is sent as "ysex".
	 */
	private int mSexType = 1; // 默认是女的
	/**
	 * 0 highlights the AA option and 1 the toMyself option, per changeMoney; the value is sent as
	 * "fee".
	 */
	private int mFeeType = 1; // 默认是免费的
	private UserInfo myInfo;
	private TextView boy, girl, AA, toMyself;
	private EditText mViewAddr, mViewTitle;
	/**
	 * Comes from the "inv_type" extra (0 when absent), picks the top title text and is sent as
	 * "type".
	 */
	private int mType;
	private TextView title;
	private LinearLayout shijian, didian, rl_boy, rl_girl;
	private ImageView boy_img, girl_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_eat);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		try {
			// Without the current user there is no uid or sex for the request, so any failure
			// closes the screen, and the return skips the rest of setup.
			myInfo = App.getInstance().getMyInfo();
		} catch (Exception e1) {
			finish();
			return;
		}
		// Locale.US keeps the formatted date independent of the device language.
		mDateFormat = new SimpleDateFormat(getString(R.string.data_format_pattern_inv), Locale.US);
		Intent intent = getIntent();
		mType = intent.getIntExtra("inv_type", 0);
		try {
			// If the extra is missing or not a UserInfo, mUser stays null and publishing then just
			// closes the screen.
			mUser = (UserInfo) getIntent().getSerializableExtra("inv_user");
		} catch (Exception e) {
		}
		// Overrides the field default: e.g. getSex() 0 gives mSexType 0 (boy option), and any
		// other value such as 1 or 2 gives 1 (girl option).
		mSexType = myInfo.getSex() != 0 ? 1 : 0;
		initView();
		initListener();
		initData();
	}

	/**
	 * Needs the views from initView and the title set by initTop; it paints the current defaults
	 * so the highlighted options match mSexType and mFeeType.
	 */
	private void initData() {
		title.setText(MyUtils.getInvTitleByType(mType));
		changeSex(mSexType);
		changeMoney(mFeeType);
	}

	private void initView() {
		mViewAddr = findViewById(R.id.location);
		mViewTime = findViewById(R.id.time);
		boy = findViewById(R.id.boy);
		girl = findViewById(R.id.girl);
		AA = findViewById(R.id.AA);
		toMyself = findViewById(R.id.toMyself);
		mViewTitle = findViewById(R.id.et_input);
		shijian = findViewById(R.id.shijian);
		didian = findViewById(R.id.didian);
		rl_boy = findViewById(R.id.rl_boy);
		rl_girl = findViewById(R.id.rl_girl);
		boy_img = findViewById(R.id.boy_img);
		girl_img = findViewById(R.id.girl_img);
		initTop();
	}

	/**
	 * Keeps the header title in a field for initData; the left arrow closes the screen and the
	 * right icon triggers publishing through onClick.
	 */
	private void initTop() {
		TextView title = findViewById(R.id.top_title);

		ImageView left = findViewById(R.id.top_left);
		left.setImageResource(R.drawable.arrow_left_black);
		left.setOnClickListener(this);

		ImageView right = findViewById(R.id.top_right);
		right.setVisibility(View.VISIBLE);
		right.setImageResource(R.drawable.dyok);
		right.setOnClickListener(this);
		this.title = title;
	}

	private void initListener() {
		didian.setOnClickListener(this);
		shijian.setOnClickListener(this);
		rl_boy.setOnClickListener(this);
		rl_girl.setOnClickListener(this);
		AA.setOnClickListener(this);
		toMyself.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_left:
				finish();
				break;
			case R.id.top_right:
				Editable editable = mViewAddr.getText();
				// Checks run in the order place, date, description; the first empty one shows its
				// toast and returns without sending anything.
				if (editable.length() < 1) {
					Toast.makeText(this, R.string.input_place, Toast.LENGTH_SHORT).show();
					return;
				}
				// mTime is 0 until a date is picked, and any real date is billions of
				// milliseconds, so a value under 10000 means no date.
				if (mTime < 10000) { // 说明时间没有选择
					Toast.makeText(this, R.string.please_choose_time, Toast.LENGTH_SHORT).show();
					return;
				}
				Editable title = mViewTitle.getText();
				if (title.length() < 1) {
					Toast.makeText(this, R.string.input_des, Toast.LENGTH_SHORT).show();
					return;
				}
				App app = App.getInstance();
				ContentValues values = new ContentValues();
				values.put("uid", myInfo.getUid());
				values.put("sex", myInfo.getSex());
				values.put("type", mType);
				values.put("place", editable.toString());
				values.put("ntime", mTime);
				values.put("fee", mFeeType);
				values.put("ysex", mSexType);
				values.put("title", title.toString());
				// Country, city and coordinates come from the shared App instance rather than from
				// this form.
				values.put("country", app.mCountry);
				values.put("city", app.mCity);
				values.put("longitude", app.longitude);
				values.put("latitude", app.latitude);
				// Work runs on App.myExecutor; the task's non-cancelable progress dialog covers
				// the screen while the request is in flight.
				new RealseInvTask().executeOnExecutor(App.myExecutor, values);
				break;

			case R.id.rl_boy:
				changeSex(0);
				break;
			case R.id.rl_girl:
				changeSex(1);
				break;
			case R.id.shijian:
				showDatePickerDialog();
				break;
			case R.id.AA:
				changeMoney(0);
				break;
			case R.id.toMyself:
				changeMoney(1);
				break;
		}
	}

	/**
	 * Resets both options to the unselected look, then highlights the chosen one; a type other
	 * than 0 or 1 is still stored but leaves neither highlighted.
	 */
	private void changeSex(int type) {
		mSexType = type;
		boy.setTextColor(getResources().getColor(R.color.invitation));
		girl.setTextColor(getResources().getColor(R.color.invitation));
		boy_img.setImageResource(R.drawable.boydis);
		girl_img.setImageResource(R.drawable.grildis);
		switch (type) {
			case 0:
				boy.setTextColor(getResources().getColor(R.color.travel2));
				boy_img.setImageResource(R.drawable.boysel);
				break;
			case 1:
				girl.setTextColor(getResources().getColor(R.color.travel1));
				girl_img.setImageResource(R.drawable.grilsel);
				break;

			default:
				break;
		}
	}

	/**
	 * Same reset-then-highlight pattern as changeSex, for the fee options.
	 */
	private void changeMoney(int type) {
		mFeeType = type;
		AA.setTextColor(getResources().getColor(R.color.invitation));
		toMyself.setTextColor(getResources().getColor(R.color.invitation));
		switch (type) {
			case 0:
				AA.setTextColor(getResources().getColor(R.color.travel2));
				break;
			case 1:
				toMyself.setTextColor(getResources().getColor(R.color.travel2));
				break;

			default:
				break;
		}
	}

	// 显示时间选择对话框
	private void showDatePickerDialog() {
		// Opens on today's date; nothing here limits the range, so a past day can be chosen.
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog dpd = DatePickerDialog.newInstance(this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		dpd.show(getSupportFragmentManager(), "xxx");
	}

	// 时间选择之完成回调
	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		final Calendar calendar = Calendar.getInstance();
		// set(year, month, day) keeps the current hour, minute and second from getInstance, so
		// mTime is the picked day at the current clock time; monthOfYear is 0-based, as Calendar
		// expects.
		calendar.set(year, monthOfYear, dayOfMonth);
		mTime = calendar.getTimeInMillis();
		mViewTime.setText(mDateFormat.format(new Date(mTime)) + "");
	}

	// 发布邀约逻辑
	private class RealseInvTask extends AsyncTask<ContentValues, Integer, Invitation> {
		private ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			mDialog = new ProgressDialog(ActivityEat.this);
			mDialog.setCancelable(false);
			mDialog.setMessage(getString(R.string.releasing));
			mDialog.show();
		}

		@Override
		protected Invitation doInBackground(ContentValues... params) {
			return Util.releaseInv_x(params[0]);
		}

		@Override
		protected void onPostExecute(Invitation inv) {
			// Dismissed before handling the result because the success path finishes the activity.
			mDialog.dismiss();
			if (inv != null) {
				handleRleaseSuccess(inv);
			} else {
				Toast.makeText(ActivityEat.this, R.string.release_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 邀约发布成功之后的业务逻辑
	private void handleRleaseSuccess(Invitation inv) {
		// With no target user the screen just closes; with one, MyUtils.handleVJoin(this, 1)
		// chooses between opening chat and the payment flow.
		if (mUser != null && inv != null) {
			if (MyUtils.handleVJoin(this, 1)) {
				MyUtils.goChat(this, inv, mUser);
			} else {
				MyUtils.payForJoinForMy(this, inv, mUser);
			}
		}
		finish();
	}
}
