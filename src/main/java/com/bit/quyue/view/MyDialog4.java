/*
 * Confirmation dialog showing a message and a relabeled save button beside a cancel button, both
 * wired to one caller-supplied listener. The dialog never dismisses itself, so the listener must
 * tell the two buttons apart by view id and close it.
 */
package com.bit.quyue.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bit.cupid.R;

public class MyDialog4 extends Dialog{
	private TextView tv_md5_save,mTitle,tv_md5_cancel;
	private Context mContext;
	private String mSaveText,mMessage;
	private View.OnClickListener listener;
	public MyDialog4(Context context){
		super(context);
		mContext = context;
	}
	/**
	 * message is the text shown and saveText the save label. The cancel text keeps the layout's value.
	 */
	public MyDialog4(Context context,int theme,View.OnClickListener listener,String message,String saveText){
		super(context,theme);
		mContext = context;
		this.listener = listener;
		mMessage = message;
		mSaveText = saveText;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialog5);
		initView();
		
	}
	private void initView(){
		mTitle = findViewById(R.id.tv_md5_con);
		// mTitle holds the body message, not a heading.
		mTitle.setText(mMessage);
		tv_md5_save = findViewById(R.id.tv_md5_save);
		tv_md5_save.setText(mSaveText);
		tv_md5_cancel = findViewById(R.id.tv_md5_cancel);
		tv_md5_save.setOnClickListener(listener);
		// Same listener as save: it must check R.id.tv_md5_cancel against R.id.tv_md5_save.
		tv_md5_cancel.setOnClickListener(listener);
	}
}
