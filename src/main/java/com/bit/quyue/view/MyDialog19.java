/*
 * Dialog listing the caller's invitations through PleassAdapter, with a cancel icon and a send-new
 * action. Tapping a row hands that Invitation to MD19CallBack.sendInvitation and closes the
 * dialog. The send action applies a cap: with three or more listed invitations it shows a
 * MyDialog24 notice instead of calling sendNew.
 */
package com.bit.quyue.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bit.cupid.R;
import com.bit.quyue.adapter.PleassAdapter;
import com.bit.quyue.bean.Invitation;

import java.util.List;

public class MyDialog19 extends Dialog implements android.view.View.OnClickListener{
	private ImageView mCancel;
	private TextView mNewSend;
	private List<Invitation> mList;
	private Context mContext;
	private PleassAdapter mAdapter;
	private ListView mListView;
	private MD19CallBack mBack;
	private int id = 0;
	/**
	 * list is read in onCreate and on send, so it must be non-null; context is kept to build the
	 * adapter and the limit notice.
	 */
	public MyDialog19(Context context,int theme,List<Invitation> list,MD19CallBack mBack) {
		super(context,theme);
		this.mBack = mBack;
		mContext = context;
		mList = list;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yqyy_dialog);
		initView();
		getIntentData();
	}
	private void initView() {
		mCancel = findViewById(R.id.iv_yqyy_cancel);
		mCancel.setOnClickListener(this);
		mNewSend = findViewById(R.id.tv_yqyy_send);
		mNewSend.setOnClickListener(this);
		mListView = findViewById(R.id.lv_yqyy);
		mAdapter = new PleassAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The cast relies on the adapter returning Invitation objects as its
						// items.
						Invitation invitation = (Invitation) parent
								.getItemAtPosition(position);
						mBack.sendInvitation(invitation);
						dismiss();
					}
				});

	}
	private void getIntentData() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_yqyy_cancel:
			this.dismiss();
			break;
		case R.id.tv_yqyy_send:
			// Example: three listed invitations give size 3, so the notice shows and sendNew is
			// not called; with two, sendNew runs.
			if(mList.size()>=3){
				MyDialog24 dialog = new MyDialog24(mContext,R.style.Dialog,new MyDialog24.CallBack() {
					
					@Override
					public void upheadPic() {
						
					}
				},mContext.getString(R.string.inv_realse_max));
				dialog.show();
			}else{
				mBack.sendNew();
			}
			// Runs in both branches; the notice is a separate dialog built on mContext, so closing
			// this one does not close it.
			this.dismiss();
			break;
		default:
			break;
		}
	}
	public interface MD19CallBack{
		public void sendNew();
		public void sendInvitation(Invitation invitation);
	}
}
