/*
 * Dialog for choosing one of six categories before sending; each category row is a LinearLayout
 * whose icon swaps between a gray and a colored drawable. Picking a row resets all icons to gray,
 * highlights the chosen one and stores its numeric code in mType. Send passes the current mType to
 * MD20CallBack.ReleaseInvitation and closes; cancel only closes. onCreate simulates a tap on the
 * sing row so a category is selected from the start.
 */
package com.bit.quyue.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bit.cupid.R;

public class MyDialog20 extends Dialog implements android.view.View.OnClickListener{
	private ImageView mCancel,mIVSing,mIVFood,mIVMovie,mIVBar,mIVSprot,mIVOther;
	private TextView mSend;
	private LinearLayout mSing,mFood,mMovie,mBar,mSprot,mOther;
	/**
	 * The initial 0 is replaced by 3 when onCreate selects the sing row.
	 */
	private int mType =0;
	private MD20CallBack mBack;
	public MyDialog20(Context context,int theme,MD20CallBack mBack) {
		super(context,theme);
		this.mBack = mBack;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_20);
		initView();
		initClick();
		// Must come after initView and initClick: the handler touches the icon fields, which are
		// null until initView runs.
		onClick(mSing);
		
	}
	private void initView() {
		mCancel = findViewById(R.id.iv_d20_cancel);
		mSend = findViewById(R.id.tv_d20_send);
		mSing = findViewById(R.id.ll_d20_sing);
		mFood = findViewById(R.id.ll_d20_food);
		mMovie = findViewById(R.id.ll_d20_movie);
		mBar = findViewById(R.id.ll_d20_bar);
		mSprot = findViewById(R.id.ll_d20_sprot);
		mOther = findViewById(R.id.ll_d20_other);
		mIVSing = findViewById(R.id.iv_d20_sing);
		mIVFood = findViewById(R.id.iv_d20_food);
		mIVMovie = findViewById(R.id.iv_d20_movie);
		mIVBar = findViewById(R.id.iv_d20_bar);
		mIVSprot = findViewById(R.id.iv_d20_sprot);
		mIVOther = findViewById(R.id.iv_d20_other);
	}
	/**
	 * Listeners go on the row layouts, not on the icon views inside them; the switch matches the
	 * row ids.
	 */
	private void initClick(){
		mCancel.setOnClickListener(this);
		mSend.setOnClickListener(this);
		mSing.setOnClickListener(this);
		mFood.setOnClickListener(this);
		mMovie.setOnClickListener(this);
		mBar.setOnClickListener(this);
		mSprot.setOnClickListener(this);
		mOther.setOnClickListener(this);
	}
	/**
	 * Resets every icon so exactly one is highlighted after each selection.
	 */
	private void clear(){
		mIVSing.setImageResource(R.drawable.menu_sing_gray);
		mIVFood.setImageResource(R.drawable.menu_food_gray);
		mIVMovie.setImageResource(R.drawable.menu_movie_gray);
		mIVBar.setImageResource(R.drawable.menu_bar_gray);
		mIVSprot.setImageResource(R.drawable.menu_sprot_gray);
		mIVOther.setImageResource(R.drawable.menu_other_gray);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_d20_cancel:
			this.dismiss();
			break;
		case R.id.tv_d20_send:
			mBack.ReleaseInvitation(mType);
			this.dismiss();
			break;
		// Codes do not follow row order: sing 3, food 6, movie 2, bar 1, sprot 4, other 0; the
		// receiver gives them meaning.
		case R.id.ll_d20_sing:
			clear();
			mIVSing.setImageResource(R.drawable.menu_sing);
			mType = 3;
			break;
		case R.id.ll_d20_food:
			clear();
			mIVFood.setImageResource(R.drawable.menu_food);
			mType = 6;
			break;
		case R.id.ll_d20_movie:
			clear();
			mIVMovie.setImageResource(R.drawable.menu_movie);
			mType=2;
			break;
		case R.id.ll_d20_bar:
			clear();
			mIVBar.setImageResource(R.drawable.menu_bar);
			mType = 1;
			break;
		case R.id.ll_d20_sprot:
			clear();
			mIVSprot.setImageResource(R.drawable.menu_sprot);
			mType = 4;
			break;
		case R.id.ll_d20_other:
			clear();
			mIVOther.setImageResource(R.drawable.menu_other);
			mType = 0;
			break;

		default:
			break;
		}
	}
	public interface MD20CallBack{
		public void ReleaseInvitation(int type);
	}
}
