/*
 * Modal payment prompt with a buy text and a close icon that report to an optional CallBack and
 * then dismiss. The back key and outside touches are disabled in the constructor, so those two
 * controls are the only way to close it.
 */
package com.bit.quyue.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.cupid.R;

public class MyDialogPay extends Dialog implements
		android.view.View.OnClickListener {
	private Context mContext;
	private TextView ok;
	private ImageView cancel;
	private CallBack mBack;

	public MyDialogPay(Context context,CallBack mBack) {
		super(context, R.style.Dialog);
		this.mBack = mBack;
		this.mContext = context;
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_dialog);
		initView();
	}

	private void initView() {
		ok = (TextView)findViewById(R.id.pay_try);
		cancel = (ImageView)findViewById(R.id.close);

		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// No default branch: other view ids fall through with no effect.
		switch (v.getId()) {
		case R.id.close:
			// A null callback is allowed; the dialog still closes.
			if(mBack != null){
				mBack.cancel();
			}
			this.dismiss();
			break;
		case R.id.pay_try:
			if(mBack != null){
				mBack.submit();
			}
			this.dismiss();
			break;
		}
	}
	
	public interface CallBack{
		/**点击购买按钮**/
		public void submit();
		/**点击关闭按钮**/
		public void cancel();
	}
}
