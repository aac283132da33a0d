/*
 * Shows the details of one invitation and lets the viewer delete it, join it, or open a chat with
 * its owner. The invitation comes either as a serialized object in the intent or is fetched by id,
 * and setDataByInv then fills the views and requests the list of people who joined. Every
 * background result (delete, fetch, joined list, join) reaches the screen as a message to
 * mHandler, keyed by its code. The owner sees the delete button, the top button and the
 * participant count, while anyone else sees the join and gift buttons. The zhiding flag set by
 * setViewBySelf decides how the joined-list reply is used. Views are bound in onCreate before
 * initData runs, because setDataByInv writes straight into them.
 */
package com.bit.quyue.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bit.cupid.R;
import com.bit.quyue.bean.Data_Response;
import com.bit.quyue.bean.Invitation;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.util.AnalyticsUtils;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.Util;
import com.bit.quyue.view.CircleImageView;
import com.bit.quyue.view.MyDialog4;
import com.bit.quyue.view.MyPopWin6;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Activity_Food_Details extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private View view;
	private UserInfo myInfo;
	private TextView type, title, content, beau, tv_time, cost,
			tv_location, persons, name, age, y_time, tv_zhiding;
	private CircleImageView head;
	private ImageView sex;
	private RelativeLayout rl3, rl11, rl12, rl4, rl6, rl8, rl5;
	private RelativeLayout rl_interest;// 感兴趣
	private RelativeLayout rl_zhiding; // 置顶
	private RelativeLayout rl_take_gift; // 我要送礼
	private RelativeLayout rl_num; // 查看参与人数
	private RelativeLayout rl_chat;
	private MyDialog4 dialog4;
	private TextView distance1;
	private String user_id, user_name, user_icon;
	private MediaPlayer play;
	private SimpleDateFormat mDateFormat;
	private MyPopWin6 mMyPopWin6;
	private File playFile;
	private String isTop;
	private Invitation mInv;
	private List<String> imgList;
	private App mApp;
	private ImageView mDel;
	private View rootView;
	private boolean isMyself;

	private ContentValues params = new ContentValues();

	private List<Data_Response> mData;
	private List<Data_Response> mList = new ArrayList<Data_Response>();
	private ContentValues paramsResponse = new ContentValues();
	/**
	 * True when the viewer owns the invitation; it selects whether the joined-list reply is
	 * counted or checked for the viewer. It stays true until setViewBySelf runs.
	 */
	private boolean zhiding = true;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(Activity_Food_Details.this,
						R.string.delete_failed, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(Activity_Food_Details.this,
						R.string.delete_succed, Toast.LENGTH_SHORT).show();
				// After a successful delete, RESULT_OK is returned to the caller before the screen
				// closes.
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				break;
			case MyUtils.MSG_KEY_getJoined_success:
				try {
					List<Data_Response> list = (List<Data_Response>) msg.obj;
					// For the owner the list only feeds the participant count; for anyone else it
					// is checked for the current user, and if found the screen switches to the
					// chat button.
					if (zhiding) {
						initList(list);
					} else {
						isResponse(list);
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
				break;
			case MyUtils.MSG_KEY_getOneInvite_success:
				// The pop window is dismissed only when one exists, so a reply that arrives
				// without one does not throw.
				if (mMyPopWin6 != null) {
					mMyPopWin6.dismiss();
				}
				try {
					Invitation inv = (Invitation) msg.obj;
					setDataByInv(inv);
				} catch (final Exception e) {
					e.printStackTrace();
				}
				break;
			case MyUtils.MSG_KEY_getOneInvite_err:
				if (mMyPopWin6 != null) {
					mMyPopWin6.dismiss();
				}
				Toast.makeText(mContext, R.string.getDataFailed,
						Toast.LENGTH_SHORT).show();
				break;
			case MyUtils.MSG_KEY_joinInvite_success:
				handleJoin(0);
				break;
			case MyUtils.MSG_KEY_joinInvite_success_super:
				handleJoin(1);
				break;
			}
		}

	};

	/**
	 * Marks the cached invitation as joined, swaps the join buttons for chat, then closes the
	 * screen. The same path is taken for both join types.
	 */
	private void handleJoin(int joinType) {
		mInv.setJoin(true);
		reloadUI();
		finish();
	}

	/**
	 * The chat button and the join/gift buttons are mutually exclusive, chosen by the invitation's
	 * joined flag.
	 */
	private void reloadUI() {
		if (mInv.isJoin()) {
			rl_chat.setVisibility(View.VISIBLE);
			rl_interest.setVisibility(View.GONE);
			rl_take_gift.setVisibility(View.GONE);
		} else {
			rl_chat.setVisibility(View.GONE);
			rl_interest.setVisibility(View.VISIBLE);
			rl_take_gift.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_details);
		mContext = this;
		mApp = App.getInstance();
		// If no profile for the current user is available, the screen closes before any view is
		// bound.
		try {
			myInfo = mApp.getMyInfo();
		} catch (Exception e) {
			finish();
			return;
		}
		// The activity is also handed to the dialog, and onClick handles the tv_md5_cancel and
		// tv_md5_save ids, which no view in this file registers itself.
		dialog4 = new MyDialog4(Activity_Food_Details.this, R.style.Dialog,
				Activity_Food_Details.this, getString(R.string.is_delete),
				getString(R.string.delete));
		// One fixed-locale pattern formats both the meeting time and the posting time.
		mDateFormat = new SimpleDateFormat(
				getString(R.string.data_format_pattern_inv_2),
				Locale.US);
		// The order matters: the listeners and initData use the fields that initView assigns.
		initView();
		initListener();
		initData();
	}

	/**
	 * Switches the layout between the owner's view (delete, count, top button) and a visitor's
	 * view (join and gift buttons).
	 */
	private void setViewBySelf(final boolean self) {
		if (self) {
			zhiding = true;
			mDel.setVisibility(View.VISIBLE);
			rl_interest.setVisibility(View.GONE);
			rl_take_gift.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			rl_num.setVisibility(View.VISIBLE);
			rl_zhiding.setVisibility(View.VISIBLE);
			rl_zhiding.setOnClickListener(this);

			// Because isTop is set to "1" here, the top button is shown greyed out, disabled and
			// labelled as already topped.
			isTop = "1";

			if (isTop.equals("1")) {
				rl_zhiding
						.setBackgroundColor(getResources().getColor(R.color.gray));

				rl_zhiding.setEnabled(false);
				rl_zhiding.setFocusableInTouchMode(false);

				tv_zhiding.setText(R.string.toped);
			} else {
				rl_zhiding
						.setBackgroundColor(getResources().getColor(R.color.invitation_base));

				rl_zhiding.setEnabled(true);
				rl_zhiding.setFocusableInTouchMode(true);
			}

		} else {
			zhiding = false;
			rl_num.setVisibility(View.GONE);
			rl_zhiding.setVisibility(View.GONE);
			rl_interest.setVisibility(View.VISIBLE);
			rl_take_gift.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A serialized invitation under "inv_obj" is used directly. Otherwise it is fetched by
	 * "inv_yid", and the reply arrives as MSG_KEY_getOneInvite_success or _err.
	 */
	private void initData() {
		final Intent intent = getIntent();
		Serializable invObj = intent.getSerializableExtra("inv_obj");
		if (invObj == null) {
			String yid = intent.getStringExtra("inv_yid");
			MyUtils.getInv(this, mHandler.obtainMessage(), yid);
		} else {
			setDataByInv((Invitation) invObj);
		}
	}

	private void setDataByInv(final Invitation inv) {
		mInv = inv;
		// Ownership is decided by comparing the invitation's uid with the current user's uid.
		isMyself = inv.getUid().equals(myInfo.getUid());
		// The joined list is requested for this invitation's yid, and its reply is routed through
		// mHandler according to zhiding.
		MyUtils.getJoinedList(mContext, mHandler.obtainMessage(),
				mInv.getYid());
		setViewBySelf(isMyself);
		int title_res = MyUtils.getInvTitleByType(inv.getType());
		type.setText(title_res);
		title.setText(title_res);
		content.setText(inv.getTitle());
		Glide.with(mContext)
				.load(inv.getIcon())
				.into(head);
		name.setText(inv.getNickname());
		age.setText(String.valueOf(inv.getAge()));
		// Sex 1 gets a blue band and boy icon, 2 a pink band and girl icon; any other value leaves
		// the layout defaults.
		switch (inv.getSex()) {
		case 1:
			rl3.setBackgroundColor(0xffA5C8FC);
			sex.setImageResource(R.drawable.boy);
			break;
		case 2:
			rl3.setBackgroundColor(0xffFCA6CF);
			sex.setImageResource(R.drawable.girl);
			break;

		}
		String distance;
		// If the invitation's coordinates pass checkGPS, the distance is computed from the app's
		// stored location; otherwise the distance string from the invitation is shown as is.
		if (MyUtils.checkGPS(inv.getLatitude(), inv.getLongitude()))
			distance = MyUtils.getDistanceFormated(inv.getLatitude(),
					inv.getLongitude(), mApp.latitude, mApp.longitude);
		else
			distance = inv.getDistance();
		distance1.setText(distance);
		beau.setText(MyUtils.getInvYSexByType(inv.getYsex()));
		tv_location.setText(inv.getPlace());
		// Both times are passed to Date, so they are read as millisecond epoch values.
		y_time.setText(mDateFormat.format(new Date(inv.getYtime())));
		tv_time.setText(mDateFormat.format(new Date(inv.getNtime())));
		cost.setText(MyUtils.getInvFeeByType(inv.getFee()));
	}

	private void initView() {
		rootView = findViewById(R.id.rootview);
		head = findViewById(R.id.head);
		distance1 = findViewById(R.id.distance);
		rl_interest = findViewById(R.id.rl_interest);
		name = findViewById(R.id.name);
		age = findViewById(R.id.age);
		rl_take_gift = findViewById(R.id.rl_take_gift);
		title = findViewById(R.id.title);
		content = findViewById(R.id.content);
		beau = findViewById(R.id.beau);
		tv_time = findViewById(R.id.tv_time);
		y_time = findViewById(R.id.y_time);
		tv_location = findViewById(R.id.tv_location);
		cost = findViewById(R.id.cost);
		rl11 = findViewById(R.id.rl11);
		rl12 = findViewById(R.id.rl12);
		rl5 = findViewById(R.id.rl5);
		rl3 = findViewById(R.id.rl3);
		sex = findViewById(R.id.sex);
		view = findViewById(R.id.view);
		rl_zhiding = findViewById(R.id.rl_zhiding);
		rl_num = findViewById(R.id.rl_num);
		persons = findViewById(R.id.persons);
		rl4 = findViewById(R.id.rl4);
		rl6 = findViewById(R.id.rl6);
		rl8 = findViewById(R.id.rl8);
		rl_chat = findViewById(R.id.rl_chat);
		tv_zhiding = findViewById(R.id.tv_zhiding);
		initTop();
	}

	/**
	 * The top bar's title view becomes the type label, and its right icon becomes the delete
	 * button mDel.
	 */
	private void initTop() {
		final TextView topTitle = findViewById(R.id.top_title);
		final ImageView topLeft = findViewById(R.id.top_left);
		topLeft.setImageResource(R.drawable.arrow_left_black);
		topLeft.setOnClickListener(this);
		final ImageView topRight = findViewById(R.id.top_right);
		topRight.setImageResource(R.drawable.dynamic_icon_delete_normal);
		topRight.setOnClickListener(this);
		type = topTitle;
		mDel = topRight;
	}

	private void initListener() {
		rl_interest.setOnClickListener(this);
		rl_take_gift.setOnClickListener(this);
		head.setOnClickListener(this);
		rl_zhiding.setOnClickListener(this);
		rl_chat.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.head:
			MyUtils.toSpaceFromInv(this, mInv);
			break;
		case R.id.top_left:
			finish();
			break;
		case R.id.top_right:
			dialog4.show();
			break;
		case R.id.tv_md5_cancel:
			dialog4.dismiss();
			break;
		case R.id.tv_md5_save:
			// The shared params field is cleared first so nothing from an earlier request is sent
			// along with type 2 and the yid.
			params.clear();
			params.put("type", 2);
			params.put("yid", mInv.getYid());
			// delete the invitation off the UI thread; 1 = deleted, 0 = failed
			new Thread(new Runnable() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(Util.delInv(params) ? 1 : 0);
				}
			}).start();
			dialog4.dismiss();
			break;
		case R.id.rl_chat:
			goChat();
			break;
		// Logs an analytics event with owner, invitation id and type, then asks to join with join
		// type 0; the last argument is true here and false when the join comes from
		// onActivityResult.
		case R.id.rl_interest: {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", mInv.getUid());
			params.put("invite_id", mInv.getYid());
			params.put("invite_type", String.valueOf(mInv.getType()));
			AnalyticsUtils.trackEvent(this, "yue_detail_join",
					params);
			MyUtils.joinInvite(Activity_Food_Details.this,
					mHandler.obtainMessage(), mInv, 0, true);
			break;
		}
		// Same as the join above, but with the gift event name and join type 1.
		case R.id.rl_take_gift: {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", mInv.getUid());
			params.put("invite_id", mInv.getYid());
			params.put("invite_type", String.valueOf(mInv.getType()));
			AnalyticsUtils.trackEvent(this, "yue_detail_join_super",
					params);
			MyUtils.joinInvite(Activity_Food_Details.this,
					mHandler.obtainMessage(), mInv, 1, true);
			break;
		}
		}
	}

	private void goChat() {
		goChat(0);
	}

	private void goChat(int chatType) {
		MyUtils.toChat(mContext, mInv.getUid(), mInv.getNickname(),
				mInv.getIcon(), chatType);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Request 100 marks the top button as topped. Request 1002 repeats the join with the joinType
	 * from the result extras (1, otherwise 0) and false as the last argument.
	 */
	@Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {

                rl_zhiding.setBackgroundColor(getResources().getColor(R.color.gray));

                rl_zhiding.setEnabled(false);
                rl_zhiding.setFocusableInTouchMode(false);

                tv_zhiding.setText(R.string.toped);
            } else if (requestCode == 1002) {
                final Bundle bundle = data.getExtras();
                if (bundle.getInt("joinType") == 1)
                    MyUtils.joinInvite(Activity_Food_Details.this,
                            mHandler.obtainMessage(), mInv, 1, false);
                else
                    MyUtils.joinInvite(Activity_Food_Details.this,
                            mHandler.obtainMessage(), mInv, 0, false);
            }
        }
    }

	/**
	 * When checkMyInInvite finds the current user in the list, only the chat button stays visible.
	 */
	private void isResponse(List<Data_Response> list) {
		if (MyUtils.checkMyInInvite(list)) {
			rl_chat.setVisibility(View.VISIBLE);
			rl_num.setVisibility(View.GONE);
			rl_zhiding.setVisibility(View.GONE);
			rl_interest.setVisibility(View.GONE);
			rl_take_gift.setVisibility(View.GONE);

			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the participant count through the all_persons format; null or empty gives 0, and a
	 * list of 3 gives 3.
	 */
	private void initList(List<Data_Response> list) {
		if (list == null || list.isEmpty()) {
			persons.setText(String.format(getString(R.string.all_persons), 0));
			return;
		}

		persons.setText(String.format(getString(R.string.all_persons), list.size()));
	}

}
