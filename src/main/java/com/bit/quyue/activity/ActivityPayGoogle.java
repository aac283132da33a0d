/*
 * Shows a bottom-anchored purchase screen for one of four product kinds, chosen by the PAY_TYPE
 * intent extra, with a swipeable feature pager and three priced options, and sends the chosen
 * product to Google Play billing through PayManagerGoogle. onCreate loads the user and a per-kind
 * show counter, initView wires the views, and initData builds the pager and posts a message so the
 * handler fills in prices and highlights the second option. Tapping an option stores its Goodx in
 * mGood, and the pay button passes it to goPay, which starts a subscription or an in-app purchase.
 * Billing results arrive through onActivityResult and the manager's callbacks, onPaySuccess and
 * onPayFail, which credit the account, log analytics and finish. Closing the screen goes through
 * checkTryAndFinish, which may first show a retention dialog once showCount reaches a configured
 * threshold.
 */
package com.bit.quyue.activity;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bit.cupid.R;
import com.bit.quyue.bean.Goodx;
import com.bit.quyue.bean.GooglePayBean;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.util.AnalyticsUtils;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.Util;
import com.bit.quyue.view.MyDialogPay;
import com.google.pays.util.PayManagerGoogle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityPayGoogle extends BaseActivity implements View.OnClickListener, PayManagerGoogle.PayListener, MyDialogPay.CallBack {

	public static final boolean DEBUG = false;

	public static final int PAY_ITEM_1 = 1;
	public static final int PAY_ITEM_2 = 2;
	public static final int PAY_ITEM_3 = 3;
	public static final int PAY_ITEM_4 = 4;
	public static final int PAY_ITEM_5 = 5;
	public static final int PAY_ITEM_pro = 0;//专业版

	/**
	 * 开通会员弹出的次数
	 */
	private final static int MAX_SHOW_COUNT_VIP = 4;//参数配置

	/**
	 * 开通会员专业版弹出的次数
	 */
	private final static int MAX_SHOW_COUNT_VIP_PRO = 5;//参数配置


	/**
	 * 开通点赞弹出的次数
	 */
	private final static int MAX_SHOW_COUNT_LIKE = 4;//参数配置

	/**
	 * Close-transition animation ids read from the theme in dialogButtom and applied by finish; 0
	 * means no animation.
	 */
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;

	/**
	 * Current user from App, needed later to credit purchases by uid; onCreate finishes the
	 * activity if loading it throws.
	 */
	private UserInfo myInfo;
	/**
	 * Product kind from the PAY_TYPE extra, default 1; it selects the page texts, product list,
	 * units, billing kind and post-purchase handling, and values 1 to 4 are the ones handled.
	 */
	private int mPayType;
	/**
	 * The product currently chosen, set by option taps, by showVipPrice to the index-2 product,
	 * and by goPay; onPaySuccess credits the account only when its sku matches the purchased one.
	 */
	private Goodx mGood;
	/**
	 * True when opened from the join-my flow; it picks alternate page texts and makes handJoin
	 * open a chat after purchase.
	 */
	private boolean mPayType_join_my;


	private ViewPager viewPager;
	private List<Fragment> fragments = new ArrayList<>();
	private List<GooglePayBean> datas = new ArrayList<>();
	private PayFragmentPagerAdapter pagerAdapter;
	/**
	 * One indicator per pager page, built in createItem; selectedDot indexes into it by page
	 * position.
	 */
	private ImageView[] dotViews;//底部小圆点数组
	/**
	 * Which of the three option rows (1 to 3) selectedVip highlights.
	 */
	private int defaultSelected = 1;//默认选中

	private View imgCancel;
	private TextView tvTips;
	private View rlZfb;
	private View view_bg;

	private LinearLayout llDots;
	private RelativeLayout rlVip1, rlVip2, rlVip3;
	private TextView tv1Vip1, tv1Vip2, tv1Vip3;
	private TextView tv3Vip1, tv3Vip2, tv3Vip3;
	private TextView tv4Vip1, tv4Vip2, tv4Vip3;

	private TextView tvTag1, tvTag2;

	private TextView pay_zk_1, pay_zk_2;

	/**
	 * Counter returned by MyUtils.computCount for this screen's key, compared against the
	 * thresholds in checkTryAndFinish.
	 */
	private int showCount;
	/**
	 * Product whose gvip is -1 in the loaded list, bought by submit when the user confirms the
	 * retention dialog.
	 */
	private Goodx mTestGoog;

	/**
	 * Handler created on the main thread; message 0 repaints the option highlight and message 1
	 * fills prices, so posting runs that work after the current call returns.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					selectedVip();
					break;
				case 1:
					showVipPrice();
					break;
			}
		}
	};

	/**
	 * Order matters: dialogButtom reads the theme animations, and initView must find the views
	 * before initData uses viewPager and llDots.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.google_pay);
		// If the user cannot be loaded, the activity closes before any view wiring.
		try {
			myInfo = App.getInstance().getMyInfo();
		} catch (Exception e) {
			finish();
			return;
		}
		mPayType = getIntent().getIntExtra("PAY_TYPE", 1);
		mPayType_join_my = getIntent().getBooleanExtra("PAY_TYPE_join_my", false);
		// Picks the counter key, e.g. PAY_TYPE 1 with PAY_item 0 gives "SC1_0", PAY_TYPE 1 with
		// PAY_item 2 gives "SC1", and PAY_TYPE 3 gives "SC3"; for kind 1 PAY_item also becomes the
		// starting pager page.
		if (mPayType == 1) {
			currentItem = getIntent().getIntExtra("PAY_item", 0);
			if (currentItem == 0) {
				showCount = MyUtils.computCount(this, "SC" + mPayType + "_" + 0);
			} else {
				showCount = MyUtils.computCount(this, "SC" + mPayType);
			}
		} else {
			showCount = MyUtils.computCount(this, "SC" + mPayType);
		}
		dialogButtom();
		initView();
		initData();
	}

	/**
	 * Logs pay_start on every start, then reapplies a transparent background, full width, content
	 * height and bottom gravity so the window sits at the screen bottom.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Map<String, String> keyValueMap = new HashMap<String, String>();
		keyValueMap.put("pay_type", String.valueOf(mPayType));
		AnalyticsUtils.trackEvent(this, "pay_start", keyValueMap);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	/**
	 * Jumps back to currentItem each time the screen resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (viewPager != null) {
			viewPager.setCurrentItem(currentItem);
		}
	}

	/**
	 * Resolves the theme's windowAnimationStyle, then reads the close enter and exit animations
	 * from that style; if the theme defines none, getResourceId yields 0.
	 */
	private void dialogButtom() {
		TypedArray a = this.getTheme().obtainStyledAttributes(
				new int[]{android.R.attr.windowAnimationStyle});
		int windowAnimationStyleResId = a.getResourceId(0, 0);
		// Each TypedArray is recycled before the variable is reused for the second lookup.
		a.recycle();
		a = this.getTheme().obtainStyledAttributes(windowAnimationStyleResId,
				new int[]{android.R.attr.activityCloseEnterAnimation,
						android.R.attr.activityCloseExitAnimation});
		activityCloseEnterAnimation = a.getResourceId(0, 0);
		activityCloseExitAnimation = a.getResourceId(1, 0);
		a.recycle();
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
	}

	/**
	 * Applying the stored transition right after super.finish makes the screen close with the
	 * theme's activity-close animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
	}

	/**
	 * Each branch logs an analytics event tagged with pay_type; option taps and the pay button
	 * also add the sku.
	 */
	@Override
	public void onClick(View view) {
		Map<String, String> keyValueMap = new HashMap<String, String>();
		switch (view.getId()) {
			// Cancel does not finish directly; checkTryAndFinish decides whether a retention
			// dialog is shown first.
			case R.id.dialog25_cancel:
				keyValueMap.put("pay_type", String.valueOf(mPayType));
				AnalyticsUtils.trackEvent(this, "pay_no", keyValueMap);
				checkTryAndFinish();
				break;
			// Option taps store the row index, take the Goodx that showVipPrice put in the row's
			// tag, and post message 0 so the highlight is repainted.
			case R.id.dialog25_rl1:
				defaultSelected = 1;
				try {
					mGood = (Goodx) view.getTag();
				} catch (Exception e) {
				}
				handler.sendEmptyMessage(0);
				keyValueMap.put("pay_type", String.valueOf(mPayType));
				keyValueMap.put("pay_sku", mGood.getSku());
				AnalyticsUtils.trackEvent(this, "pay_select", keyValueMap);
				break;
			case R.id.dialog25_rl2:
				defaultSelected = 2;
				try {
					mGood = (Goodx) view.getTag();
				} catch (Exception e) {
				}
				handler.sendEmptyMessage(0);
				keyValueMap.put("pay_type", String.valueOf(mPayType));
				keyValueMap.put("pay_sku", mGood.getSku());
				AnalyticsUtils.trackEvent(this, "pay_select", keyValueMap);
				break;
			case R.id.dialog25_rl3:
				defaultSelected = 3;
				try {
					mGood = (Goodx) view.getTag();
				} catch (Exception e) {
				}
				handler.sendEmptyMessage(0);
				keyValueMap.put("pay_type", String.valueOf(mPayType));
				keyValueMap.put("pay_sku", mGood.getSku());
				AnalyticsUtils.trackEvent(this, "pay_select", keyValueMap);
				break;
			// The pay button buys whatever mGood holds; goPay reports a failure and closes when it
			// is null.
			case R.id.dialog25_zfb_ll:
				keyValueMap.put("pay_type", String.valueOf(mPayType));
				if (mGood != null) {
					keyValueMap.put("pay_sku", mGood.getSku());
				}
				AnalyticsUtils.trackEvent(this, "pay_submit", keyValueMap);
				goPay(mGood);
				break;
		}
	}

	/**
	 * Forwards the billing result so PayManagerGoogle can call back this activity as its
	 * PayListener.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PayManagerGoogle.getInstance().handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The toast and analytics happen for any sku, but the account is credited only when the sku
	 * matches mGood; kinds 1 and 2 also call MyUtils.onPayXOK before crediting.
	 */
	@Override
	public void onPaySuccess(String sku, String orderId) {
		Toast.makeText(this, R.string.pay_success, Toast.LENGTH_SHORT).show();
		Map<String, String> keyValueMap = new HashMap<String, String>();
		keyValueMap.put("pay_type", String.valueOf(mPayType));
		keyValueMap.put("pay_sku", sku);
		AnalyticsUtils.trackEvent(this, MyUtils.getAnalyticsOkKeyByPayType(mGood), keyValueMap);
		if (mGood != null && mGood.getSku().equals(sku)) {
			switch (mPayType) {
				case 1:
					MyUtils.onPayXOK(this, mGood);
					handVip(mGood, orderId);
					break;
				case 2:
					MyUtils.onPayXOK(this, mGood);
					handLike(mGood, orderId);
					break;
				case 3:
					handSuper(mGood, orderId);
					break;
				case 4:
					handJoin(mGood, orderId);
					break;
			}
		}
		// Returns RESULT_OK with a copy of the extras this screen was started with, so the caller
		// can tell which purchase was requested.
		Intent intent = new Intent();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			intent.putExtras(extras);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Also called directly by goPay with code -1 for local problems; it logs the error details,
	 * shows a toast and closes the screen.
	 */
	@Override
	public void onPayFail(String sku, String orderId, String errMsg, int errCode) {
		Map<String, String> keyValueMap = new HashMap<String, String>();
		keyValueMap.put("pay_type", String.valueOf(mPayType));
		keyValueMap.put("pay_sku", sku);
		keyValueMap.put("pay_msg", errMsg);
		keyValueMap.put("pay_code", String.valueOf(errCode));
		AnalyticsUtils.trackEvent(this, MyUtils.getAnalyticsErrKeyByPayType(mGood), keyValueMap);
		Toast.makeText(this, R.string.pay_error, Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * Calls Util.getOrder with the first ContentValues argument on a background thread and hands
	 * the result string back on the main thread.
	 */
	private class getOrderTask extends AsyncTask<ContentValues, Integer, String> {

		@Override
		protected String doInBackground(ContentValues... params) {
			String str = Util.getOrder(params[0]);
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!result.equals("0")) {
				if (result.equals("1")) {

				}
			}
		}
	}

	/**
	 * Passes the product's gvip value to MyUtils.updateVip for this user.
	 */
	private void handVip(Goodx mGood, String orderId) {
		MyUtils.updateVip(this, myInfo.getUid(), mGood.getGvip());
	}

	private void handLike(Goodx goodx, String orderId) {
		MyUtils.updateLike(this, myInfo.getUid(), goodx.getGvip());
	}

	/**
	 * Adds the product's gtype to the user's current count, e.g. a current count of 2 and a gtype
	 * of 5 stores 7.
	 */
	private void handSuper(Goodx goodx, String orderId) {
		int currentCount = myInfo.getvSuper();
		int newCount = currentCount + goodx.getGtype();
		MyUtils.updateSuper(this, myInfo.getUid(), newCount);
	}

	/**
	 * Adds gtype to the current join count the same way, then, in the join-my flow with a pending
	 * invitation kept in MyUtils, opens a chat with the stored user.
	 */
	private void handJoin(Goodx goodx, String orderId) {//处理加入支付成功的通知
		int currentCount = myInfo.getvJion();
		int newCount = currentCount + goodx.getGtype();
		MyUtils.updateJoin(this, myInfo.getUid(), newCount);
		if (mPayType_join_my) {
			if (MyUtils.payForJoinMyInvitation != null) {
				UserInfo ivInfo = MyUtils.payForJoinMyInfo;
				MyUtils.goChat(this, MyUtils.payForJoinMyInvitation, ivInfo);
			}
		}
	}

	/**
	 * Steps run in order: reject a null product, remember it in mGood, check billing support, log
	 * the start, call onPayXStart, then launch the purchase flow with a payload from MyUtils.
	 */
	private void goPay(Goodx goodx) {
		if (goodx == null) {
			onPayFail("pay", "pay", "Good is null", -1);
			return;
		}
		mGood = goodx;
		if (!PayManagerGoogle.getInstance().checkState()) {
			onPayFail("pay", "pay", "Pay not supported", -1);
			return;
		}
		Map<String, String> keyValueMap = new HashMap<String, String>();
		keyValueMap.put("pay_type", String.valueOf(mPayType));
		if (goodx != null) {
			keyValueMap.put("pay_sku", goodx.getSku());
		}
		AnalyticsUtils.trackEvent(this, MyUtils.getAnalyticsStartKeyByPayType(goodx), keyValueMap);
		MyUtils.onPayXStart(this, goodx);
		String sku = goodx.getSku();
		// An unknown kind only shows an error toast; the screen stays open.
		int payType = getGooglePayTypeFromGoodx();
		switch (payType) {
			case 1:
				PayManagerGoogle.getInstance().paySUBS(this, sku, MyUtils.getPayload(this), this);
				break;
			case 2:
				PayManagerGoogle.getInstance().payINAPP(this, sku, MyUtils.getPayload(this), this);
				break;
			default:
				Toast.makeText(this, R.string.pay_error, Toast.LENGTH_SHORT).show();
				break;
		}
	}

	/**
	 * 1 为订阅，2 为内购，其他为 -100
	 */
	private int getGooglePayTypeFromGoodx() {
		// Decided from mPayType alone, not from the product, e.g. PAY_TYPE 2 launches a
		// subscription and PAY_TYPE 4 an in-app purchase.
		int result = -100;
		switch (this.mPayType) {
			case 1:
			case 2:
				result = 1;
				break;
			case 3:
			case 4:
				result = 2;
		}
		return result;
	}

	/**
	 * Looks up every view that later methods touch and registers this activity as click listener
	 * for cancel, the three option rows and the pay button.
	 */
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.dialog25_viewpager);

		imgCancel = findViewById(R.id.dialog25_cancel);
		tvTips = (TextView) findViewById(R.id.dialog25_tips);
		rlZfb = findViewById(R.id.dialog25_zfb_ll);
		view_bg = findViewById(R.id.view_bg);
		// 底部小圆点
		llDots = (LinearLayout) findViewById(R.id.dialog_ll_dots);

		rlVip1 = (RelativeLayout) findViewById(R.id.dialog25_rl1);
		tv1Vip1 = (TextView) findViewById(R.id.dialog25_rl1_tv1);
		tv1Vip1.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		tv3Vip1 = (TextView) findViewById(R.id.dialog25_rl1_tv3);
		tv4Vip1 = (TextView) findViewById(R.id.dialog25_rl1_tv4);

		rlVip2 = (RelativeLayout) findViewById(R.id.dialog25_rl2);
		tv1Vip2 = (TextView) findViewById(R.id.dialog25_rl2_tv1);
		tv1Vip2.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		tv3Vip2 = (TextView) findViewById(R.id.dialog25_rl2_tv3);
		tv4Vip2 = (TextView) findViewById(R.id.dialog25_rl2_tv4);

		rlVip3 = (RelativeLayout) findViewById(R.id.dialog25_rl3);
		tv1Vip3 = (TextView) findViewById(R.id.dialog25_rl3_tv1);
		tv1Vip3.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		tv3Vip3 = (TextView) findViewById(R.id.dialog25_rl3_tv3);
		tv4Vip3 = (TextView) findViewById(R.id.dialog25_rl3_tv4);

		tvTag1 = (TextView) findViewById(R.id.dialog25_tag1);
		tvTag2 = (TextView) findViewById(R.id.dialog25_tag2);
		pay_zk_1 = (TextView) findViewById(R.id.pay_zk_1);
		pay_zk_2 = (TextView) findViewById(R.id.pay_zk_2);

		imgCancel.setOnClickListener(this);
		rlVip1.setOnClickListener(this);
		rlVip2.setOnClickListener(this);
		rlVip3.setOnClickListener(this);
		rlZfb.setOnClickListener(this);
		startAlphaAnimation(view_bg);
	}

	/**
	 * Fades from full to 0.1 alpha over 1000 ms and back, repeating forever because of REVERSE
	 * mode with INFINITE repeats.
	 */
	private void startAlphaAnimation(View view) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		view.startAnimation(alphaAnimation);
	}

	/**
	 * Builds one page per entry of the chosen title array; content and image arrays need at least
	 * as many entries, the background array is optional (kind 1 has none, so pages get 0), and
	 * title stays null unless mPayType is 1 to 4.
	 */
	private List<Fragment> createItem() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<GooglePayBean> datas = new ArrayList<GooglePayBean>();
		String[] title = null;
		String[] content = null;
		TypedArray imgs = null;
		TypedArray bgs = null;
		switch (mPayType) {
			case 1:
				title = getResources().getStringArray(R.array.pay_vip_titles);
				content = getResources().getStringArray(R.array.pay_vip_contents);
				imgs = getResources().obtainTypedArray(R.array.pay_vip_imgs);
				break;
			case 2:
				title = getResources().getStringArray(R.array.pay_like_titles);
				content = getResources().getStringArray(R.array.pay_like_contents);
				imgs = getResources().obtainTypedArray(R.array.pay_like_imgs);
				bgs = getResources().obtainTypedArray(R.array.pay_like_bgs);
				break;
			case 3:
				title = getResources().getStringArray(R.array.pay_super_titles);
				content = getResources().getStringArray(R.array.pay_super_contents);
				imgs = getResources().obtainTypedArray(R.array.pay_super_imgs);
				bgs = getResources().obtainTypedArray(R.array.pay_super_bgs);
				break;
			case 4:
				if (mPayType_join_my) {
					title = getResources().getStringArray(R.array.pay_join_titles_2);
					content = getResources().getStringArray(R.array.pay_join_contents_2);
				} else {
					title = getResources().getStringArray(R.array.pay_join_titles);
					content = getResources().getStringArray(R.array.pay_join_contents);
				}
				imgs = getResources().obtainTypedArray(R.array.pay_join_imgs);
				bgs = getResources().obtainTypedArray(R.array.pay_join_bgs);
				break;
		}
		for (int i = 0; i < title.length; i++) {
			int bg = 0;
			if (bgs != null) {
				bg = bgs.getResourceId(i, 0);
			}
			datas.add(new GooglePayBean(bg, title[i], imgs.getResourceId(i, 0), content[i], ""));//单个对象用于存放单个数据
		}
		// Typed arrays are recycled once all resource ids have been read.
		if (imgs != null) {
			imgs.recycle();
		}
		if (bgs != null) {
			bgs.recycle();
		}
		// Margins are raw pixel values, giving each indicator 10 px on both sides.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 10, 0);
		dotViews = new ImageView[datas.size()];//小图标数组内容
		for (int i = 0; i < datas.size(); i++) {
			fragments.add(GooglePayItem.newInstance(datas.get(i)));//向FragmentList写入碎片内容
			ImageView view = new ImageView(this);//小圆点
			view.setLayoutParams(params);
			view.setImageResource(R.drawable.selector_vip_dot);
			// The first indicator starts selected; initData then moves the selection to
			// currentItem.
			if (i == 0) {
				view.setSelected(true);
			} else {
				view.setSelected(false);
			}
			dotViews[i] = view;
			// Indicators are added to the layout only when there is more than one page, but the
			// array is filled in every case so selectedDot still works.
			if (datas.size() > 1) {
				llDots.addView(view);
			}
		}
		return fragments;
	}

	/**
	 * Sets the adapter before selectedDot and before posting message 1, so prices are filled after
	 * the pager and indicators exist.
	 */
	private void initData() {
		pagerAdapter = new PayFragmentPagerAdapter(getSupportFragmentManager(), createItem());
		viewPager.setAdapter(pagerAdapter);
		selectedDot(currentItem);
		handler.sendEmptyMessage(1);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// For kind 1 only, blends the pager background between a fixed color for the
				// current page and the next one as positionOffset moves from 0 to 1, e.g. offset
				// 0.5 on page 0 gives the midpoint of the first two colors; pages past 5 keep
				// their color.
				ArgbEvaluator argbEvaluator = new ArgbEvaluator();
				int evaluate;
				if (mPayType == 1) {
					switch (position) {
						case 0:
							evaluate = (int) argbEvaluator.evaluate(positionOffset, 0xFFF9973E, 0xFFF95B8B);
							viewPager.setBackgroundColor(evaluate);
							break;
						case 1:
							evaluate = (int) argbEvaluator.evaluate(positionOffset, 0xFFF95B8B, 0xFF5EE5E1);
							viewPager.setBackgroundColor(evaluate);
							break;
						case 2:
							evaluate = (int) argbEvaluator.evaluate(positionOffset, 0xFF5EE5E1, 0xFFBD6CED);
							viewPager.setBackgroundColor(evaluate);
							break;
						case 3:
							evaluate = (int) argbEvaluator.evaluate(positionOffset, 0xFFBD6CED, 0xFF00D7BD);
							viewPager.setBackgroundColor(evaluate);
							break;
						case 4:
							evaluate = (int) argbEvaluator.evaluate(positionOffset, 0xFF00D7BD, 0xFFFF926D);
							viewPager.setBackgroundColor(evaluate);
							break;
						case 5:
							evaluate = (int) argbEvaluator.evaluate(positionOffset, 0xFFFF926D, 0xFFFFCA7A);
							viewPager.setBackgroundColor(evaluate);
							break;
					}
				}
			}

			@Override
			public void onPageSelected(int position) {
				selectedDot(position);

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// State 0 is the idle state, so once a swipe settles on a kind-1 page the blended
				// color is replaced by that page's gradient drawable.
				if (state == 0 && mPayType == 1) {
					if (viewPager.getCurrentItem() == 0) {
						viewPager.setBackgroundResource(R.drawable.shape_gradient3);
					} else if (viewPager.getCurrentItem() == 1) {
						viewPager.setBackgroundResource(R.drawable.shape_gradient5);
					} else if (viewPager.getCurrentItem() == 2) {
						viewPager.setBackgroundResource(R.drawable.shape_gradient2);
					} else if (viewPager.getCurrentItem() == 3) {
						viewPager.setBackgroundResource(R.drawable.shape_gradient4);
					} else if (viewPager.getCurrentItem() == 4) {
						viewPager.setBackgroundResource(R.drawable.shape_gradient_6);
					} else if (viewPager.getCurrentItem() == 5) {
						viewPager.setBackgroundResource(R.drawable.shape_gradient_7);
					}
				}
			}
		});
	}

	/**
	 * Clears every indicator and then selects one; position must lie within dotViews.
	 */
	private void selectedDot(int position) {
		for (ImageView dotView : dotViews) {
			dotView.setSelected(false);
		}
		dotViews[position].setSelected(true);

	}

	/**
	 * Clears all three rows and labels first so exactly the chosen row ends up selected; row 3
	 * shows no tag or discount label.
	 */
	private void selectedVip() {
		tvTag1.setVisibility(View.INVISIBLE);
		tvTag2.setVisibility(View.INVISIBLE);
		pay_zk_1.setVisibility(View.INVISIBLE);
		pay_zk_2.setVisibility(View.INVISIBLE);
		rlVip1.setSelected(false);
		tv1Vip1.setSelected(false);
		tv3Vip1.setSelected(false);
		tv4Vip1.setSelected(false);

		rlVip2.setSelected(false);
		tv1Vip2.setSelected(false);
		tv3Vip2.setSelected(false);
		tv4Vip2.setSelected(false);

		rlVip3.setSelected(false);
		tv1Vip3.setSelected(false);
		tv3Vip3.setSelected(false);
		tv4Vip3.setSelected(false);

		switch (defaultSelected) {
			case 1:
				rlVip1.setSelected(true);
				tv1Vip1.setSelected(true);
				tv3Vip1.setSelected(true);
				tv4Vip1.setSelected(true);
				tvTag1.setVisibility(View.VISIBLE);
				pay_zk_1.setVisibility(View.VISIBLE);
				break;
			case 2:
				rlVip2.setSelected(true);
				tv1Vip2.setSelected(true);
				tv3Vip2.setSelected(true);
				tv4Vip2.setSelected(true);
				tvTag2.setVisibility(View.VISIBLE);
				pay_zk_2.setVisibility(View.VISIBLE);
				break;
			case 3:
				rlVip3.setSelected(true);
				tv1Vip3.setSelected(true);
				tv3Vip3.setSelected(true);
				tv4Vip3.setSelected(true);
				break;
		}
	}

	/**
	 * Fills the three option rows from the product list App holds for this kind, with a price
	 * template and units per kind, then selects row 2.
	 */
	private void showVipPrice() {
		List<Goodx> mGoods = App.getInstance().mGoodVip;
		String price = getString(R.string.pay_text_price);
		String pay_zk = getString(R.string.pay_zk);
		switch (mPayType) {
			case 1:
				mGoods = App.getInstance().mGoodVip;
				price = getString(R.string.pay_text_price);
				setUnit(1);
				break;
			case 2:
				mGoods = App.getInstance().mGoodLike;
				price = getString(R.string.pay_text_price);
				setUnit(1);
				break;
			case 3:
				mGoods = App.getInstance().mGoodSuper;
				price = getString(R.string.pay_text_count);
				setUnit(2);
				break;
			case 4:
				mGoods = App.getInstance().mGoodJoin;//获取加群约会的价格
				price = getString(R.string.pay_text_count);
				setUnit(2);
				break;
		}
		// Rows are filled by each product's gindex; products with an index outside 1 to 3 fill no
		// row.
		for (Goodx goodx : mGoods) {
			// If several products have gvip -1, the last one in the list is kept.
			if (goodx.getGvip() == -1) {
				mTestGoog = goodx;
			}
			switch (goodx.getGindex()) {
				case 1:
					rlVip1.setTag(goodx);
					tv1Vip1.setText(String.valueOf(goodx.getGtype()));
					// Shows the price per unit, with 0.0f forcing float division, e.g. an amount
					// of 30 over a gtype of 3 formats 10.0 into the template.
					tv4Vip1.setText(String.format(price, (0.0f + goodx.getMoneyFormat()) / goodx.getGtype()));
					break;
				case 2:
					// The index-2 product becomes mGood, so pressing pay without tapping a row
					// buys it, matching the default highlight set below.
					mGood = goodx;
					rlVip2.setTag(goodx);
					tv1Vip2.setText(String.valueOf(goodx.getGtype()));
					tv4Vip2.setText(String.format(price, (0.0f + goodx.getMoneyFormat()) / goodx.getGtype()));
					pay_zk_2.setText(String.format(pay_zk, 30));
					break;
				case 3:
					rlVip3.setTag(goodx);
					tv1Vip3.setText(String.valueOf(goodx.getGtype()));
					tv4Vip3.setText(String.format(price, (0.0f + goodx.getMoneyFormat()) / goodx.getGtype()));
					pay_zk_1.setText(String.format(pay_zk, 50));
					break;
			}
		}
		// After the tags are set, row 2 is marked and message 0 repaints the highlight.
		defaultSelected = 2;
		handler.sendEmptyMessage(0);
	}

	/**
	 * Type 1 labels rows in months and type 2 in counts; the first row uses the singular string
	 * and the other two the plural.
	 */
	private void setUnit(int type) {//设置单位
		switch (type) {
			case 1:
				tv3Vip1.setText(R.string.pay_month);
				tv3Vip2.setText(R.string.pay_months);
				tv3Vip3.setText(R.string.pay_months);
				break;
			case 2:
				tv3Vip1.setText(R.string.pay_count);
				tv3Vip2.setText(R.string.pay_counts);
				tv3Vip3.setText(R.string.pay_counts);
				break;
		}
	}

	/**
	 * Thresholds come from the server config when present and positive; if reading it throws, for
	 * example when mSConf is null, the constants are used instead.
	 */
	private void checkTryAndFinish() {
		int vco = MAX_SHOW_COUNT_VIP;
		try {
			if (App.getInstance().mSConf.getVco() > 0) {
				vco = App.getInstance().mSConf.getVco();
			}
		} catch (Exception e) {
		}
		int pco = MAX_SHOW_COUNT_VIP_PRO;
		try {
			if (App.getInstance().mSConf.getPco() > 0) {
				pco = App.getInstance().mSConf.getPco();
			}
		} catch (Exception e) {
		}
		int lco = MAX_SHOW_COUNT_LIKE;
		try {
			if (App.getInstance().mSConf.getLco() > 0) {
				lco = App.getInstance().mSConf.getLco();
			}
		} catch (Exception e) {
		}
		// Because && binds tighter than ||, kind 1 compares showCount with pco when the start page
		// is 0 and with vco otherwise; e.g. start page 2, vco 4 and showCount 4 show the dialog,
		// while showCount 3 just closes.
		if (mPayType == 1 && (currentItem == 0 && showCount >= pco || currentItem != 0 && showCount >= vco)) {
			// The dialog path does not finish; the dialog's submit or cancel callback decides what
			// happens next.
			new MyDialogPay(this, this).show();
		} else if (mPayType == 2 && showCount >= lco) {
			// For kind 2 past its threshold, MyUtils.payForLike_try runs before the screen closes.
			MyUtils.payForLike_try(this);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_HOME:
				Map<String, String> keyValueMap = new HashMap<String, String>();
				keyValueMap.put("pay_type", String.valueOf(mPayType));
				AnalyticsUtils.trackEvent(this, "pay_back", keyValueMap);
				checkTryAndFinish();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void submit() {//接口实现
		Goodx goodx = mTestGoog;
		Map<String, String> keyValueMap = new HashMap<String, String>();
		if (goodx != null) {
			keyValueMap.put("pay_type", String.valueOf(mPayType));
			keyValueMap.put("pay_sku", goodx.getSku());
		}
		AnalyticsUtils.trackEvent(this, "pay_dialog_ok", keyValueMap);
		goPay(goodx);
	}

	@Override
	public void cancel() {
		Map<String, String> keyValueMap = new HashMap<String, String>();
		keyValueMap.put("pay_type", String.valueOf(mPayType));
		AnalyticsUtils.trackEvent(this, "pay_dialog_close", keyValueMap);
		finish();
	}

	/**
	 * Pager page to show; set from PAY_item for kind 1 and left at 0 otherwise, applied in
	 * onResume, and it also chooses between pco and vco in checkTryAndFinish.
	 */
	private int currentItem = 0;

	/**
	 * Ignored unless the pager exists and the kind is 1; it records the page so onResume keeps it
	 * and scrolls there smoothly.
	 */
	public void setShowItem(int currentItem) {//设置显示项
		if (viewPager != null && mPayType == 1) {
			this.currentItem = currentItem;
			viewPager.setCurrentItem(this.currentItem, true);
		}
	}

	/**
	 * Serves the fixed list of pages built by createItem, one fragment per position.
	 */
	private class PayFragmentPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> fragmentList;

		public PayFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragmentList = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);//对应的碎片内容
		}

		@Override
		public int getCount() {
			return fragmentList.size();//数量
		}
	}
}
