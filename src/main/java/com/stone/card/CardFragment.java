/*
 * Shows a swipeable stack of user cards and reacts to swipes, taps, a super-like button and a
 * rewarded-ad event. Cards are fetched page by page on an executor through getDataTask; isGetData
 * keeps loads from overlapping, and onShow asks for the next page once fewer than ten cards
 * remain. A right swipe stores a follow in the local database on a background thread, then opens a
 * VIP payment screen or may post a delayed match screen, depending on VIP status and the like
 * count kept on App. Super-like handling goes through handleSuper, and a top-bar loader polls
 * super progress every 30 seconds on mHandler, which onDestroy clears.
 */
package com.stone.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bit.cupid.R;
import com.bit.quyue.activity.App;
import com.bit.quyue.activity.BaseFragment_EventBus;
import com.bit.quyue.activity.MainActivity;
import com.bit.quyue.bean.Follow;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.db.DBService;
import com.bit.quyue.event.Ev_ad_ok;
import com.bit.quyue.event.Ev_adm_show;
import com.bit.quyue.util.AnalyticsUtils;
import com.bit.quyue.util.DensityUtil;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.Util;
import com.mikhaellopez.circularfillableloaders.CircularFillableLoaders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardFragment extends BaseFragment_EventBus implements
        CardSlidePanel.CardSwitchListener, View.OnClickListener {

    /**
     * Sent with every data request; it becomes -1 when message 3 arrives on mHandler, which is
     * handed to Util.getDynamicList2.
     */
    private int next = 1;
    /**
     * Page number of the last request, raised before each follow-up load.
     */
    private int page = 1;
    /**
     * Every card loaded so far, in order; onShow compares its size with the shown index to decide
     * when to prefetch.
     */
    private List<UserInfo> list = new ArrayList<UserInfo>();
    private UserInfo myInfo;
    /**
     * True while a page load is in flight. It is set under the fragment lock in initDynamic and
     * getDynamicNext and cleared in onPostExecute, so at most one request runs at a time.
     */
    private boolean isGetData;
    private CardSlidePanel mSlidePanel;
    private ImageView layout_ignore, layout_like, layout_super;
    private Context mContext;
    private double longitude, latitude;
    /**
     * Set by the one-argument constructor and set again in onCreate from getActivity.
     */
    private MainActivity mActivity;

    private Random mRandom = new Random();

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Message 3 resets paging: next becomes -1 and page becomes 1, so the following
            // getDynamicNext asks for page 2.
            if (msg.what == 3) {
                next = -1;
                page = 1;
            }
        }
    };


    /**
     * super相关
     */
    private CircularFillableLoaders top_right_loader;
    /**
     * True while a 30-second poll is scheduled, so onResume does not start a second poll chain.
     */
    private boolean isSuperAniRunning;


    public CardFragment() {
    }


    public CardFragment(MainActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Without the current user's info no request can be built, so the host activity is
            // closed instead.
            myInfo = App.getInstance().getMyInfo();
        } catch (Exception e) {
            getActivity().finish();
            return;
        }

        mContext = getActivity();
        // Also set when the system recreates this fragment through the no-argument constructor.
        mActivity = (MainActivity) getActivity();
        // Location is read once here and reused for every page request.
        longitude = App.getInstance().longitude;
        latitude = App.getInstance().latitude;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The super poll and a pending match screen end with the fragment.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_layout, null);
        initView(view);
        initData();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the super loader each time the fragment comes back into view.
        updateSuperAni();
    }

    private void initView(View view) {
        mSlidePanel = view.findViewById(R.id.image_slide_panel);
        mSlidePanel.setCardSwitchListener(this);
        layout_ignore = view.findViewById(R.id.layout_ignore);
        layout_like = view.findViewById(R.id.layout_like);
        layout_super = view.findViewById(R.id.layout_super);
        layout_ignore.setOnClickListener(this);
        layout_like.setOnClickListener(this);
        layout_super.setOnClickListener(this);

        initTop(view);
    }

    private void initTop(View view) {
        ((TextView) view.findViewById(R.id.top_title)).setText(R.string.app_title);

        top_right_loader = view.findViewById(R.id.top_right_loader);
        top_right_loader.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = top_right_loader.getLayoutParams();
        // The loader and the icon drawn over it share a 40 dp square, converted to pixels.
        lp.width = DensityUtil.dip2px(mContext, 40);
        lp.height = lp.width;

        ImageView top_right = view.findViewById(R.id.top_right);
        top_right.setVisibility(View.VISIBLE);
        top_right.setImageResource(R.drawable.card_super_open);
        top_right.setAlpha(0.8f);
        ViewGroup.LayoutParams imgP = top_right.getLayoutParams();
        imgP.width = lp.width;
        imgP.height = lp.width;
        top_right.setOnClickListener(this);
    }


    /**
     * Reads the super progress (0 to 100) from MyUtils. Below 100 the loader waves and fills to
     * that level over 3 s; otherwise it is drawn full and flat. The ratio is returned so the poll
     * can decide whether to go on.
     */
    private int showSuperAni() {
        int ratio = MyUtils.getVSuperRatio(mContext);
        if (ratio < 100) {
            top_right_loader.setAmplitudeRatio(0.07f);
            top_right_loader.setProgress(ratio, 3000);

        } else {
            hideSuperAni();
        }

        return ratio;
    }

    private void hideSuperAni() {
        top_right_loader.setAmplitudeRatio(0);
        top_right_loader.setProgress(100, 3000);
    }


    private void updateSuperAni() {
        updateSuperAni(false);
    }

    /**
     * A non-loop call refreshes the loader at once and starts a poll only if none is running. A
     * loop call comes from the poll itself and always schedules the next check. Each check runs
     * after 30 s and stops, clearing isSuperAniRunning, once the ratio reaches 100.
     */
    private synchronized void updateSuperAni(boolean loop) {
        if (!loop) {
            showSuperAni();
        }
        if (!loop && isSuperAniRunning) {
            return;
        }

        isSuperAniRunning = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showSuperAni() < 100) {
                    updateSuperAni(true);
                } else {
                    isSuperAniRunning = false;
                }
            }
        }, 30 * 1000);
    }


    private void initData() {
        initDynamic();
    }

    @Override
    public void onShow(int index, UserInfo data) {
        // Prefetch rule: with 20 cards loaded and card 11 showing, 20 - 11 = 9 < 10, so the next
        // page is requested. While that page loads, isGetData makes repeated calls do nothing.
        int size = list.size();
        if (size - index < 10) {
            getDynamicNext();
        }

    }

    @Override
    public void onCardLeft(int index, UserInfo data) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", data.getUid());
        AnalyticsUtils.trackEvent(mContext, "home_nolike_slid", params);
    }

    @Override
    public void onCardRight(int index, final UserInfo data) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", data.getUid());
        AnalyticsUtils.trackEvent(mContext, "home_like_slid", params);

        // The follow is written on a plain thread so the database call stays off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Follow follow = new Follow(data.getUid(), null, data.getNickname(), data.getSex(), data.getAge(), "si");
                DBService.addFollow(myInfo.getUid(), follow);

            }
        }).start();

        App app = App.getInstance();
        // The like count lives on App, so it carries across fragment instances within the process.
        app.mSlidLikeCount++;
        if (!MyUtils.checkVIP()) { // 不是vip
            // Past the configured free limit, odd counts open the VIP screen and even counts can
            // still match. With a limit of 10, like 11 shows payment and like 12 goes to
            // postMatch.
            if (app.mSlidLikeCount > app.mSConf.getSlidecount()) { // 超过了数量限制
                if (app.mSlidLikeCount % 2 == 1) {  // 每两次出一次充值界面
                    MyUtils.payForVIP(mContext, 2);
                } else {
                    postMatch(app.mSlidLikeCount, data);
                }
            } else {
                postMatch(app.mSlidLikeCount, data);
            }
        } else {  // 是vip没有限制
            // A count of -1 tells postMatch the user is a VIP.
            postMatch(-1, data);
        }
    }

    /**
     * Decides whether to open the match screen after 1 s. VIPs (count < 0) roll 1 in 10. Others
     * always match on likes 2, 5 and 8; otherwise they roll 1 in 8, which becomes 1 in 7 from the
     * 10th like on. The delay runs on mHandler, so onDestroy cancels a pending screen.
     */
    private void postMatch(int count, final UserInfo data) {
        boolean can = false;
        int num = 8;
        if (count < 0) { // 是vip
            num = 10;
        } else {
            can = (count == 2 || count == 5 || count == 8); // 特定次数
            if (count >= 10) { // 次数多的时候弹出聊天机率稍微大一点
                num = 7;
            }
        }
        int roll = mRandom.nextInt(num);
        if (can || roll == 1) { // 只有1/N 的机率弹出聊天界面
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyUtils.toMatched(mContext, data);
                }
            }, 1000);
        }
    }

    @Override
    public void onItemClick(View view, int index, UserInfo data) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", data.getUid());
        // Reads the first image, so each card needs a non-empty image list.
        params.put("img", data.getImg().get(0));
        AnalyticsUtils.trackEvent(mContext, "home_to_detail", params);

        // Cards flagged by MyUtils.checkPro switch the main activity to its pro screen. Others
        // open the profile page, which can send back a swipe choice through onActivityResult.
        if (MyUtils.checkPro(data)) {
            try {
                mActivity.setfg_pro();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MyUtils.toSpaceOther(getActivity(), data, view);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; any other result leaves the card in place.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case MyUtils.REQUEST_CODE_toSpace:
                // changeCard 0 swipes left and 1 swipes right; any other value, or a missing extra
                // (-1), leaves the stack as it is.
                int changeCard = data.getIntExtra("changeCard", -1);
                if (changeCard == 0) { // 向左滑动
                    mSlidePanel.changeCard(0);
                } else if (changeCard == 1) { // 向右滑动
                    mSlidePanel.changeCard(1);
                }
                break;
            // Request code 1001 refreshes the super state as a non-click, so no cooldown toast or
            // payment screen appears.
            case 1001:
                handleSuper(false);
                break;
        }
    }

    /********************************************* 初始化和更换数据 ***********************************************/


    private synchronized void initDynamic() {
        // Runs only while no load is in flight; it fills the panel with page 1 instead of
        // appending.
        if (isGetData) {
            return;
        }
        isGetData = true;
        getDynamic(page, false);
    }

    private synchronized void getDynamicNext() {
        if (isGetData) {
            return;
        }
        // Advances to the following page, whose cards are appended to the panel.
        ++page;
        isGetData = true;
        getDynamic(page, true);
    }

    /**
     * Builds the request from the signed-in user, the current paging state and an empty city. It
     * runs the task on App.myExecutor rather than AsyncTask's default serial executor.
     */
    private void getDynamic(int page, boolean isAdd) {

        ContentValues values = new ContentValues();
        values.put("uid", myInfo.getUid());
        values.put("sex", myInfo.getSex());
        values.put("next", next);
        values.put("page", page);
        values.put("country", myInfo.getCountry());
        values.put("city", "");
        new getDataTask(mContext, isAdd).executeOnExecutor(App.myExecutor, values);

    }

    /**
     * Loads one page. It shows a non-cancelable progress dialog, fetches cards in the background
     * using the fragment's location, then on the main thread clears isGetData and hands any
     * non-empty result to the panel.
     */
    private class getDataTask extends AsyncTask<ContentValues, Integer, List<UserInfo>> {
        private Context mContext;
        private ProgressDialog mDialog;
        private boolean isAdd;

        public getDataTask(Context context, boolean add) {
            isAdd = add;
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            // Errors while showing the dialog are swallowed so the load still runs.
            try {
                mDialog = new ProgressDialog(mContext);
                mDialog.setCancelable(false);
                mDialog.setMessage(mContext.getString(R.string.loading));
                mDialog.show();
            } catch (Exception e) {
            }
        }

        @Override
        protected List<UserInfo> doInBackground(ContentValues... params) {
            return Util.getDynamicList2(params[0], mContext, mHandler, longitude, latitude);
        }

        @Override
        protected void onPostExecute(List<UserInfo> result) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
            }
            // isGetData is cleared before the empty check, so an empty or failed page does not
            // block later loads.
            isGetData = false;
            if (result == null || result.isEmpty()) {
                return;
            }

            // The list grows in both modes, which keeps onShow's index arithmetic in step with the
            // panel.
            list.addAll(result);
            // Follow-up pages are appended, while the first page replaces the panel's contents.
            if (isAdd) {
                mSlidePanel.addData(result);
            } else {
                mSlidePanel.fillData(result);
            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_super:
            case R.id.top_right:
                // getShowingData can be null when no card is on screen, and an empty uid is logged
                // then.
                UserInfo data = mSlidePanel.getShowingData();
                Map<String, String> params = new HashMap<>();
                params.put("uid", data == null ? "" : data.getUid());
                AnalyticsUtils.trackEvent(mContext, "home_super", params);
                handleSuper(true);
                break;
            case R.id.layout_ignore:
                AnalyticsUtils.trackEvent(mContext, AnalyticsUtils.KEY_home_nolike);
                mSlidePanel.changeCard(0);
                break;
            case R.id.layout_like:
                AnalyticsUtils.trackEvent(mContext, AnalyticsUtils.KEY_home_like);
                mSlidePanel.changeCard(1);
                break;
            default:

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event_ad(Ev_ad_ok ev_ad_ok) {
        // Only ad events of type 1001 grant a super like here; other types are ignored by this
        // subscriber.
        if (ev_ad_ok.getType() != 1001) {
            return;
        }
        // 用广告播放完成的事件来添加到vsuper
        MyUtils.addVSuperOne();
        // Refreshed as a non-click, so no toast or payment screen appears.
        handleSuper(false);
    }

    /**
     * 更新super,如果是点击,当时间不满足的时候，给提示,
     * 不是的话，只是单纯的更新
     */
    private void handleSuper(boolean isClick) {
        // Three outcomes. During the cooldown, a click only gets a toast. If MyUtils.handleVSuper
        // grants a use, the time is stored under "sush" and the loader restarts. Otherwise, a
        // click leads to a rewarded ad or to the super payment screen.
        if (MyUtils.checkVSuperTime(mContext)) { // 超级喜欢冷却时间
            if (isClick) {
                Toast.makeText(mContext, R.string.vsuper_ing, Toast.LENGTH_SHORT).show();
            }
        } else if (MyUtils.handleVSuper(mContext, myInfo.getUid())) { // 超级喜欢更新数据
            // 记录超级免费使用喜欢的时间
            MyUtils.getSharedPre_user(mContext).edit().putLong("sush", System.currentTimeMillis()).apply();
            // 超级喜欢更新loading
            updateSuperAni();
        } else { // 次数显示完以后,判断是否是点击情况
            if (isClick) {
                // An ad is offered only when the 1001 ad is loaded and this count exceeds the
                // threshold. With scoa 3, a count of 4 shows the ad and a count of 3 goes to
                // payment.
                int numm = MyUtils.computCountMem("mn_s");
                int adco = 1; // 默认1次
                try {
                    // A missing or non-positive config keeps the default of 1, and any exception
                    // while reading it is ignored.
                    if (App.getInstance().mSConf.getScoa() > 0) {
                        adco = App.getInstance().mSConf.getScoa();
                    }
                } catch (Exception e) {
                }
                if (MainActivity.isAdLoaded(1001) && (numm > adco)) { // 广告加载完成且超过
                    EventBus.getDefault().post(new Ev_adm_show(1001));
                } else {
                    MyUtils.payForSuper(getActivity());
                }
            }
        }
    }

}
