/*
 * Dialog with three image buttons: two forward the tap to an MD17CallBack given at construction,
 * and the third only closes the dialog. Views are looked up and wired in onCreate, so they exist
 * only once the dialog has been created.
 */
package com.bit.quyue.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bit.cupid.R;

public class MyDialog17 extends Dialog implements android.view.View.OnClickListener{
	private ImageView mUpVip,mUpVideo,mCancel;
	private MD17CallBack mCallBack;
	/**
	 * mCallBack stays null here; the two forwarding buttons need the three-argument constructor.
	 */
	public MyDialog17(Context context) {
		super(context);
	}
	public MyDialog17(Context context,int theme,MD17CallBack mCallBack) {
		super(context,theme);
		this.mCallBack = mCallBack;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialog17);
		initView();
	}
	private void initView(){
		mUpVip = findViewById(R.id.iv_md17_upvip);
		mUpVideo = findViewById(R.id.iv_md17_upvideo);
		mCancel = findViewById(R.id.iv_md17_cancel);
		mUpVip.setOnClickListener(this);
		mUpVideo.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_md17_upvip:
			// The dialog stays open after upVip or upVideo; the callback decides whether to
			// dismiss it.
			mCallBack.upVip();
			break;
		case R.id.iv_md17_upvideo:
			mCallBack.upVideo();
			break;
		case R.id.iv_md17_cancel:
			this.dismiss();
			break;
		default:
			break;
		}
	}
	public interface MD17CallBack{
		public void upVip();
		public void upVideo();
	}
}
