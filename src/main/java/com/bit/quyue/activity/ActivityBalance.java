/*
 * Shows the current user's balances for VIP, like, super and join, and starts purchases from them.
 * Every onResume runs getDataTask, which shows a blocking progress dialog, fetches the account by
 * the logged-in uid on App.myExecutor and hands a non-null result to setViewData. setViewData
 * turns the VIP and like tier codes into a count and a label, and the super and join counts into a
 * number with a singular or plural label. A tap on a row or its count opens the matching MyUtils
 * payment flow; VIP and like show a toast instead when already active.
 */
package com.bit.quyue.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bit.cupid.R;
import com.bit.quyue.bean.Account;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.Util;

public class ActivityBalance extends BaseActivity implements View.OnClickListener {

	private View ly_vip, ly_like, ly_super, ly_join;
	private TextView tv_vip, tv_vip_un, tv_like, tv_like_un, tv_super,
			tv_super_un, tv_join, tv_join_un;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just on create, so the balances are fetched again each time
		// the screen returns to the foreground.
		new getDataTask(this).executeOnExecutor(App.myExecutor,
				new ContentValues[0]);
	}

	private void initTop() {
		TextView tv_top_title = findViewById(R.id.top_title);
		tv_top_title.setText(R.string.balance);

		ImageView iv_top_left = findViewById(R.id.top_left);
		iv_top_left.setImageResource(R.drawable.arrow_left_black);
		iv_top_left.setOnClickListener(this);

		ImageView iv_top_right = findViewById(R.id.top_right);
		// This screen needs only the back arrow, so the right-hand header icon is hidden.
		iv_top_right.setVisibility(View.GONE);
	}

	private void initView() {
		initTop();
		ly_vip = findViewById(R.id.ly_vip);
		tv_vip = findViewById(R.id.tv_vip);
		tv_vip_un = findViewById(R.id.tv_vip_un);
		ly_like = findViewById(R.id.ly_like);
		tv_like = findViewById(R.id.tv_like);
		tv_like_un = findViewById(R.id.tv_like_un);
		ly_super = findViewById(R.id.ly_super);
		tv_super = findViewById(R.id.tv_super);
		tv_super_un = findViewById(R.id.tv_super_un);
		ly_join = findViewById(R.id.ly_join);
		tv_join = findViewById(R.id.tv_join);
		tv_join_un = findViewById(R.id.tv_join_un);

		// Each row and its count view share one click path through the paired case labels in
		// onClick; the label views get no listener.
		ly_vip.setOnClickListener(this);
		tv_vip.setOnClickListener(this);
		ly_like.setOnClickListener(this);
		tv_like.setOnClickListener(this);
		ly_super.setOnClickListener(this);
		tv_super.setOnClickListener(this);
		ly_join.setOnClickListener(this);
		tv_join.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// top_left is the back arrow set up in initTop.
		case R.id.top_left:
			finish();
			break;
		case R.id.tv_join:
		case R.id.ly_join:
			// Join and super always open payment, with no check for an existing balance.
			MyUtils.payForJoin(this, new Bundle());
			break;
		case R.id.tv_like:
		case R.id.ly_like:
			// Payment opens only when MyUtils reports no active like; otherwise a toast tells the
			// user it is already active.
			if (!MyUtils.checkVLike()) {
				MyUtils.payForLike(this);
			} else {
				Toast.makeText(this, R.string.is_like, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.tv_super:
		case R.id.ly_super:
			MyUtils.payForSuper(this);
			break;
		case R.id.tv_vip:
		case R.id.ly_vip:
			if (!MyUtils.checkVIP()) {
				MyUtils.payForVIP(this);
			} else {
				Toast.makeText(this, R.string.is_vip, Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	private void setViewData(Account account) {
		setVipStr(account.getVip());
		setLikeStr(account.getVlike());
		setSuperStr(account.getVsuper());
		setJoinStr(account.getVjoin());
	}

	private void setVipStr(int vip) {
		// Tier codes: 1 hides the count and shows the normal label; 2, 3 and 4 show 1, 3 and 12
		// with a gold label, singular only for 1. Any other code leaves the views as they were.
		switch (vip) {
		case 1:
			tv_vip.setVisibility(View.INVISIBLE);
			tv_vip_un.setText(R.string.vip_normal);
			break;
		case 2:
			tv_vip.setVisibility(View.VISIBLE);
			tv_vip.setText(String.valueOf(1));
			tv_vip_un.setText(getString(R.string.vip_gold));
			break;
		case 3:
			tv_vip.setVisibility(View.VISIBLE);
			tv_vip.setText(String.valueOf(3));
			tv_vip_un.setText(getString(R.string.vip_golds));
			break;
		case 4:
			tv_vip.setVisibility(View.VISIBLE);
			tv_vip.setText(String.valueOf(12));
			tv_vip_un.setText(getString(R.string.vip_golds));
			break;
		}
	}

	private void setLikeStr(int vip) {
		// Applies the same tier-to-count mapping as setVipStr, using the like labels.
		switch (vip) {
		case 1:
			tv_like.setVisibility(View.INVISIBLE);
			tv_like_un.setText(R.string.like_normal);
			break;
		case 2:
			tv_like.setVisibility(View.VISIBLE);
			tv_like.setText(String.valueOf(1));
			tv_like_un.setText(getString(R.string.like_gold));
			break;
		case 3:
			tv_like.setVisibility(View.VISIBLE);
			tv_like.setText(String.valueOf(3));
			tv_like_un.setText(getString(R.string.like_golds));
			break;
		case 4:
			tv_like.setVisibility(View.VISIBLE);
			tv_like.setText(String.valueOf(12));
			tv_like_un.setText(getString(R.string.like_golds));
			break;
		}
	}

	private void setSuperStr(int count) {
		tv_super.setText(String.valueOf(count));
		// Only counts above 1 take the plural label, so 0, 1 and negative counts use the singular.
		if (count > 1) {
			tv_super_un.setText(R.string.bal_super_counts);
		} else {
			tv_super_un.setText(R.string.bal_super_count);
		}
	}

	private void setJoinStr(int count) {
		tv_join.setText(String.valueOf(count));
		if (count > 1) {
			tv_join_un.setText(R.string.bal_join_counts);
		} else {
			tv_join_un.setText(R.string.bal_join_count);
		}
	}

	/**
	 * Inner (non-static) task, so it can call setViewData on this activity after the fetch.
	 */
	class getDataTask extends AsyncTask<ContentValues, Integer, Account> {

		private ProgressDialog mDialog;
		private Context mContext;

		getDataTask(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			mDialog = new ProgressDialog(mContext);
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses the
			// dialog.
			mDialog.setCancelable(false);
			mDialog.setMessage(mContext.getString(R.string.loading));
			mDialog.show();
		}

		@Override
		protected Account doInBackground(ContentValues... cv) {

			String uid = null;
			try {
				// A failure reading the logged-in user's uid returns null, so onPostExecute only
				// dismisses the dialog and the views keep their previous values.
				uid = App.getInstance().getMyInfo().getUid();
			} catch (Exception e) {
				return null;
			}

			ContentValues values = new ContentValues(1);
			values.put("uid", uid);

			return Util.getMyAccount(values);
		}

		@Override
		protected void onPostExecute(Account account) {
			mDialog.dismiss();

			// A null account from the fetch also leaves the views unchanged.
			if (account != null) {
				setViewData(account);
			}
		}

	}

}
