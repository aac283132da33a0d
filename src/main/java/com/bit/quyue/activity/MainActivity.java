/*
 * Hosts the main tabs as six fragments that are added once and switched by hiding and showing, and
 * keeps the chat and like badges. onCreate builds the fragments, handing the intent's profile
 * extras to the invitation tab, adds them hidden and capped at STARTED, and showTab raises the
 * chosen one to RESUMED. The unread chat count lives in mAllNum and is changed by upAllnum,
 * upAllnum_del and message events, while the like badge is re-read from user preferences on each
 * broadcast. Rewarded ads of three types are created for non-VIP users, shown on Ev_adm_show
 * events and queried statically through sMain. Activity results are forwarded to the tab that
 * started the activity.
 */
package com.bit.quyue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.bit.cupid.R;
import com.bit.quyue.ct.FragDialog;
import com.bit.quyue.ct.model.CDialog;
import com.bit.quyue.db.DBService;
import com.bit.quyue.event.Ev_adm_show;
import com.bit.quyue.event.Ev_msg_num;
import com.bit.quyue.util.AnalyticsUtils;
import com.bit.quyue.util.MyUtils;
import com.bit.quyue.util.RewardedAdUtils;
import com.stone.card.CardFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面: six tabs (cards, invitations, pro, likes, chats, me) in the order of the main_* keys of
 * AnalyticsUtils, with the unread chat badge and the "who liked me" badge.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * TAB_IDS and TAB_KEYS are parallel, and their indexes also index mFragments; TAB_PRO and
     * TAB_LIKE are positions in these arrays.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_yue, R.id.tab_pro, R.id.tab_like, R.id.tab_chat, R.id.tab_my};
    private static final String[] TAB_KEYS = {AnalyticsUtils.KEY_main_home, AnalyticsUtils.KEY_main_yue, AnalyticsUtils.KEY_main_pro,
            AnalyticsUtils.KEY_main_like, AnalyticsUtils.KEY_main_chat, AnalyticsUtils.KEY_main_my};
    private static final int TAB_PRO = 2;
    private static final int TAB_LIKE = 3;

    /**
     * The live main screen, for the static isAdLoaded.
     */
    private static MainActivity sMain;
    // 激励广告: 1001 首页, 1002 pro, 1003 喜欢我的; VIPs get none
    private RewardedAdUtils ad_home, ad_pro, ad_like;

    private Fragment[] mFragments;
    /**
     * Stays -1 until the first showTab, so that first call has no previous tab to hide.
     */
    private int mCurrent = -1;
    /**
     * The tab shown when the last activity for result was started; its result goes back to it.
     */
    private int mRequestTab = -1;
    private TextView tab_chat_num, tab_like_num;
    // 未读消息总数
    private int mAllNum;

    /**
     * Every broadcast matching the filter refreshes the like badge; only ACTION_love also shows a
     * toast built from the name extra.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MyUtils.ACTION_love.equals(intent.getAction())) {
                Toast.makeText(context, getString(R.string.main_liked_you, intent.getStringExtra("name")), Toast.LENGTH_SHORT).show();
            }
            upAllnumLove();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: the tabs are made anew below, with this intent's data.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        tab_chat_num = findViewById(R.id.tab_chat_num);
        tab_like_num = findViewById(R.id.tab_like_num);

        Intent intent = getIntent();
        FragMentInvitation invitation = new FragMentInvitation();
        invitation.my_id = intent.getStringExtra("my_id");
        invitation.my_icon = intent.getStringExtra("my_icon");
        invitation.my_name = intent.getStringExtra("my_name");
        invitation.my_age = intent.getIntExtra("my_age", 0);
        invitation.my_sex = intent.getIntExtra("my_sex", 0);
        invitation.my_city = intent.getStringExtra("my_city");
        // The order must match TAB_IDS: cards, invitation, pro, likes, dialogs, me.
        mFragments = new Fragment[]{new CardFragment(this), invitation, new FragPro(), new FragLove(), new FragDialog(), new FragMy()};

        // Hidden tabs stop at STARTED, so only the shown one is resumed (FragLove clears its badge on resume).
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : mFragments) {
            ft.add(R.id.main_content, f).hide(f).setMaxLifecycle(f, Lifecycle.State.STARTED);
        }
        // commitNow finishes the adds before showTab starts its own transaction on the same
        // fragments.
        ft.commitNow();
        showTab(0);
        // Sets the like badge from the stored count at start.
        upAllnumLove();

        // isAdLoaded reads the ads through this static reference.
        sMain = this;
        initAd();
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter(MyUtils.ACTION_love);
        filter.addAction(MyUtils.ACTION_inv);
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mReceiver);
        // Cleared only if it still points here, so a newer MainActivity that has already set it
        // stays reachable.
        if (sMain == this) {
            sMain = null;
        }
    }

    private void initAd() {
        // VIP users get no ad objects, so getAd returns null for every type and isAdLoaded is
        // false.
        if (!MyUtils.checkVIP()) {
            ad_home = new RewardedAdUtils(this, getString(R.string.ad_id_r_home));
            ad_pro = new RewardedAdUtils(this, getString(R.string.ad_id_r_pro));
            ad_like = new RewardedAdUtils(this, getString(R.string.ad_id_r_like));
        }
    }

    private RewardedAdUtils getAd(int type) {
        switch (type) {
            case 1001:
                return ad_home;
            case 1002:
                return ad_pro;
            case 1003:
                return ad_like;
            default:
                return null;
        }
    }

    /**
     * True when the rewarded ad of that type (1001 cards, 1002 pro, 1003 likes) is loaded.
     */
    public static boolean isAdLoaded(int type) {
        MainActivity main = sMain;
        RewardedAdUtils ad = main == null ? null : main.getAd(type);
        // VIP status is checked again at call time, so a loaded ad is not reported once checkVIP
        // returns true.
        return ad != null && !MyUtils.checkVIP() && ad.isAdLoaded();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event_adm(Ev_adm_show event) {
        // Other types (1004) belong to MessagesActivity.
        RewardedAdUtils ad = getAd(event.getType());
        if (ad == null) {
            return;
        }
        ad.showAd(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event_num(Ev_msg_num event) {
        // A message read as it came, in its open conversation, isn't counted.
        CDialog dialog = DBService.getDialog(event.getMessage().getDid());
        // A message whose dialog is unknown (null) is counted; a known dialog with zero unread
        // messages is skipped.
        if (dialog != null && dialog.getUnreadCount() == 0) {
            return;
        }
        // Adds one message at a time; upAllnum instead recomputes the total from a list of
        // dialogs.
        mAllNum++;
        upBadge(tab_chat_num, mAllNum);
    }

    private void showTab(int index) {
        // Selecting the tab that is already shown does nothing.
        if (index == mCurrent) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mCurrent >= 0) {
            // The previous tab is hidden and capped at STARTED so it pauses, and its button is
            // dimmed to half opacity.
            ft.hide(mFragments[mCurrent]).setMaxLifecycle(mFragments[mCurrent], Lifecycle.State.STARTED);
            findViewById(TAB_IDS[mCurrent]).setAlpha(0.5f);
        }
        ft.show(mFragments[index]).setMaxLifecycle(mFragments[index], Lifecycle.State.RESUMED);
        // Allowing state loss means a tab switch made after the activity's state is saved does not
        // throw.
        ft.commitNowAllowingStateLoss();
        findViewById(TAB_IDS[index]).setAlpha(1f);
        mCurrent = index;
    }

    @Override
    public void onClick(View v) {
        // Scans every id; a clicked view matching none is ignored.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                AnalyticsUtils.trackEvent(this, TAB_KEYS[i]);
                showTab(i);
            }
        }
    }

    /**
     * 切换到喜欢我的
     */
    public void setfg_like() {
        showTab(TAB_LIKE);
    }

    /**
     * 切换到pro
     */
    public void setfg_pro() {
        showTab(TAB_PRO);
    }

    /**
     * Sets the chat badge to the unread messages of all dialogs.
     */
    public void upAllnum(List<CDialog> list) {
        mAllNum = 0;
        for (CDialog dialog : list) {
            mAllNum += dialog.getUnreadCount();
        }
        upBadge(tab_chat_num, mAllNum);
    }

    public void upAllnum_del(int n) {
        // Clamped at 0 so the badge never shows a negative count; for example, 3 minus 5 gives 0.
        mAllNum = Math.max(0, mAllNum - n);
        upBadge(tab_chat_num, mAllNum);
    }

    public void upAllnumLove() {
        upBadge(tab_like_num, MyUtils.getSharedPre_user(this).getInt("lovecount", 0));
    }

    private void upBadge(TextView badge, int num) {
        badge.setText(String.valueOf(num));
        // A count of zero hides the badge.
        badge.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The tabs start activities through this activity, so the results come back here.
        mRequestTab = mCurrent;
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays -1 until something is started for a result, so earlier results reach no fragment.
        if (mRequestTab >= 0) {
            mFragments[mRequestTab].onActivityResult(requestCode, resultCode, data);
        }
    }
}
