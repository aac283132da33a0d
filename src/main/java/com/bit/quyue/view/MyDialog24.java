/*
 * Notice dialog that shows a caller-supplied message with an acknowledge text and a close icon.
 * Both controls call CallBack.upheadPic and then dismiss, so the callback fires whichever of the
 * two is tapped.
 */
package com.bit.quyue.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.cupid.R;

public class MyDialog24 extends Dialog implements android.view.View.OnClickListener{
	private TextView mKonw,mContent;
	private ImageView mCancel;
	private CallBack mCallBack;
	private String content;
	/**
	 * Leaves content and mCallBack null; the message shows nothing and the buttons need the
	 * four-argument constructor.
	 */
	public MyDialog24(Context context) {
		super(context);
	}
	public MyDialog24(Context context,int theme,CallBack mCallBack,String content) {
		super(context,theme);
		this.mCallBack = mCallBack;
		this.content = content;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_24);
		initView();
	}
	private void initView(){
		mContent = findViewById(R.id.tv_md24_text);
		// The text is applied once here, so the message is fixed when the dialog is first created.
		mContent.setText(content);
		mKonw = findViewById(R.id.tv_md24_kown);
		mCancel = findViewById(R.id.iv_md24_cancel);
		mKonw.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_md24_kown:
			mCallBack.upheadPic();
			this.dismiss();
			break;
		case R.id.iv_md24_cancel:
			mCallBack.upheadPic();
			this.dismiss();
			break;

		default:
			break;
		}
	}
	public interface CallBack{
		public void upheadPic();
	}
}
