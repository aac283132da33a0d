/*
 * Registration step for the display name: the field takes focus on resume, and next rejects empty
 * text. It then hides the keyboard, writes the name to RegisterActivity3.reg_name and shows the
 * next step.
 */
package com.bit.quyue.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bit.cupid.R;

import org.jetbrains.annotations.NotNull;

public class Fragment_name extends BaseFragment implements View.OnClickListener {
	/**
	 * The host must be RegisterActivity3, or this cast in onCreate throws.
	 */
	private RegisterActivity3 mContext;
	private TextView bt_next;
	private EditText re_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (RegisterActivity3) getActivity();
	}

	@Override
	public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reg_frag_name, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		re_name.requestFocus();
	}

	private void initView(View v) {
		bt_next = v.findViewById(R.id.bt_next);
		re_name = v.findViewById(R.id.re_name);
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
		String s = re_name.getText().toString();
		// isEmpty rejects only zero-length text, so a name of spaces passes and is stored as is.
		if (TextUtils.isEmpty(s)) {
			Toast.makeText(mContext, R.string.enter_name, Toast.LENGTH_SHORT).show();
			return;
		}
		// Any failure while hiding the keyboard is ignored, so it never blocks moving on.
		try {
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ignored) {
		}
		mContext.reg_name = s;
		mContext.showFragForword();
	}
}
