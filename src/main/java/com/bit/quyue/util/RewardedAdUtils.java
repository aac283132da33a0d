/*
 * Keeps one rewarded ad loaded for an activity and shows it on request. Each load creates a fresh
 * RewardedAd; a failed load retries, and a success resets the retry counter. After an ad closes or
 * fails to show, the next one is loaded. A closed ad posts Ev_ad_ok on EventBus only if the user
 * earned the reward.
 */
package com.bit.quyue.util;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.bit.quyue.event.Ev_ad_ok;
import com.bit.quyue.event.Ev_adm_show;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RewardedAdUtils extends RewardedAdLoadCallback {

    private Activity mActivity;
    private String adid;
    private RewardedAd rewardedAd;
    private Ev_adm_show showEvent;

    /**
     * Counts consecutive load failures; it resets to 0 on a successful load.
     */
    private int retry;

    public RewardedAdUtils(Activity mActivity, String adid) {
        this.mActivity = mActivity;
        this.adid = adid;
        this.loadAd();
    }

    /**
     * Each call replaces rewardedAd with a new instance, so isAdLoaded reflects only the newest
     * request.
     */
    private void loadAd() {
        rewardedAd = new RewardedAd(mActivity, adid);
        rewardedAd.loadAd(new AdRequest.Builder().build(), new XRewardedAdLoadCallback());
    }

    /**
     * VIP users never see the ad. If no ad is loaded yet, the call does nothing and the event is
     * dropped.
     */
    public void showAd(Ev_adm_show adm) {
        if (MyUtils.checkVIP()) {
            return;
        }
        if (rewardedAd.isLoaded()) {
            this.showEvent = adm;
            rewardedAd.show(mActivity, new XRewardedAdCallback());
        }

    }

    public boolean isAdLoaded() {
        return rewardedAd == null ? false : rewardedAd.isLoaded();
    }

    private class XRewardedAdLoadCallback extends RewardedAdLoadCallback {
        @Override
        public void onRewardedAdLoaded() {
            LogUtils.e("AdLoaded");

            Map params = new HashMap();
            params.put("uid", adid);
            AnalyticsUtils.trackEvent(mActivity, "ad_j_loaded", params);

            retry = 0;
        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            // Reload, giving up after 100 consecutive failures
            if (retry > 100) {
                return;
            }
            retry++;
            loadAd();

        }
    }

    private class XRewardedAdCallback extends RewardedAdCallback {

        /**
         * A new callback is created for every show, so this flag starts false each time. An
         * earlier reward cannot trigger a later post.
         */
        private boolean isOk;

        @Override
        public void onRewardedAdOpened() {
            Map params = new HashMap();
            params.put("uid", adid);
            AnalyticsUtils.trackEvent(mActivity, "ad_j_open", params);
        }

        @Override
        public void onRewardedAdClosed() {
            // The reward flag set in onUserEarnedReward is checked only here. Ev_ad_ok is built
            // from the stored show event, so it is sent after the ad has closed.
            if (isOk) {
                Map params = new HashMap();
                params.put("uid", adid);
                AnalyticsUtils.trackEvent(mActivity, "ad_j_earned", params);

                if (showEvent != null) {
                    EventBus.getDefault().post(Ev_ad_ok.createFromShow(showEvent));
                }
            }

            // Reloads after every close, rewarded or not, so the next showAd call has an ad ready.
            loadAd();
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            LogUtils.e("adEarned");
            isOk = true;


        }

        @Override
        public void onRewardedAdFailedToShow(int errorCode) {
            loadAd();
        }
    }
}
