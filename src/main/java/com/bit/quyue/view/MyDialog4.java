package com.bit.quyue.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bit.cupid.R;

/**
 * Confirm dialog where one caller listener handles both save and cancel. It has to tell them apart
 * by view id.
 */
public class MyDialog4 extends Dialog{
	private TextView tv_md5_save,mTitle,tv_md5_cancel;
	private Context mContext;
	private String mBt1,mT;
	private View.OnClickListener listener;
	public MyDialog4(Context context){
		super(context);
		mContext = context;
	}
	/**
	 * T is the message and B1 the save label. The cancel text keeps the layout's value.
	 */
	public MyDialog4(Context context,int theme,View.OnClickListener listener,String T,String B1){
		super(context,theme);
		mContext = context;
		this.listener = listener;
		mT = T;
		mBt1 = B1;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialog5);
		initView();
		
	}
	private void initView(){
		mTitle = findViewById(R.id.tv_md5_con);
		mTitle.setText(mT);
		tv_md5_save = findViewById(R.id.tv_md5_save);
		tv_md5_save.setText(mBt1);
		tv_md5_cancel = findViewById(R.id.tv_md5_cancel);
		tv_md5_save.setOnClickListener(listener);
		tv_md5_cancel.setOnClickListener(listener);
	}
}
