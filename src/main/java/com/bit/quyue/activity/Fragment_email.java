/*
 * Registration step for the account email: the field takes focus on resume, and next checks that
 * the text is non-empty and contains '@'. It then writes reg_type 1 and the text as reg_account to
 * RegisterActivity3 and shows the next step.
 */
package com.bit.quyue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bit.cupid.R;

import org.jetbrains.annotations.NotNull;

public class Fragment_email extends BaseFragment implements View.OnClickListener {
	private RegisterActivity3 mContext;
	private TextView bt_next;
	private EditText et_login_account;
	private int loginType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (RegisterActivity3) getActivity();
		// Fixed at 1 and passed on as reg_type.
		loginType = 1;
	}

	@Override
	public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.reg_frag_email, container, false);
		initView(v);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		et_login_account.requestFocus();
	}

	private void initView(View v) {
		bt_next = v.findViewById(R.id.bt_next);
		et_login_account = v.findViewById(R.id.et_login_account);
		bt_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_next:
				handle();
				break;
		}
	}

	private void handle() {
		String s = et_login_account.getText().toString();
		if (TextUtils.isEmpty(s)) {
			Toast.makeText(mContext, R.string.err_email_null, Toast.LENGTH_SHORT).show();
			return;
		} else if (!s.contains("@")) {
			Toast.makeText(mContext, R.string.err_email_err, Toast.LENGTH_SHORT).show();
			return;
		}
		mContext.reg_type = loginType;
		// Stored as typed, without trimming.
		mContext.reg_account = et_login_account.getText().toString();
		mContext.showFragForword();
	}
}
