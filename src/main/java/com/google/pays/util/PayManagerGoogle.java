/*
 * Drives Google Play billing through one IabHelper held by a lazily created singleton. initPay
 * sets up a helper asynchronously and stores it in mPayHelper only after setup succeeds, retrying
 * with a delay up to a try limit. payINAPP, paySUBS, handleActivityResult, consume and inventory
 * all call that stored helper, so initPay must have succeeded first, which checkState reports.
 * Purchase outcomes come back through IabPurchaseFinishedListener, which posts the order to
 * MyUtils, consumes "inapp" items and relays success or failure to the caller's PayListener.
 */
package com.google.pays.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bit.quyue.util.AnalyticsUtils;
import com.bit.quyue.util.MyUtils;

import java.util.List;

/**
 * Description: google支付管理类
 */
public class PayManagerGoogle {

    /**
     * Created on the first getInstance call and kept in a static field after that.
     */
    private static PayManagerGoogle mInstance;
    /**
     * Assigned only in the setup callback after a successful setup, so null means billing is not
     * ready yet.
     */
    private IabHelper mPayHelper;
    /**
     * Counts setup attempts in the current round; it resets to 0 on success, on a final failure,
     * or when the limit is hit.
     */
    private int mTryCount;

    private static final String GooglePayKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
    /**
     * Used for both product kinds, and the helper matches results forwarded through
     * handleActivityResult against this code.
     */
    private static final int REQUEST_CODE_PAY = 9999;

    public static PayManagerGoogle getInstance() {

        if (mInstance == null) {
            mInstance = new PayManagerGoogle();
        }

        return mInstance;
    }

    /**
     * 判断是否初始化了
     *
     * @return
     */
    public boolean checkState() {
        if (mPayHelper != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 初始化
     *
     * @param context
     */
    public synchronized void initPay(Context context) {
        // Once a helper is stored, later calls do nothing.
        if (mPayHelper == null) {
            // The count is checked before each attempt: calls 1 to 3 go ahead, and the fourth sees
            // 3, resets the count and gives up, so a later call starts a fresh round of three.
            if (mTryCount >= 3) {
                mTryCount = 0;
                Log.e("XA", "GPay init fail. try max");
                return;
            } else {
                mTryCount++;
            }

            // Each attempt gets a new helper, kept in a local and published to mPayHelper only on
            // success, so callers never see a helper whose setup has not finished.
            final IabHelper payHelper = new IabHelper(context, GooglePayKey);
            payHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {

                    if (result.isSuccess()) {
                        mPayHelper = payHelper;
                        mTryCount = 0;
                        Log.e("XA", "GPay init success.");
                    } else {

                        // A failed setup is retried only when this helper reports subscription
                        // support; otherwise the round ends, the count resets and the failure is
                        // tracked as an analytics event.
                        if (payHelper.subscriptionsSupported()) {
                            // 延迟一秒后重试初始化
                            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The retry runs on the main looper after 1000 ms and
                                    // re-enters initPay, so it counts against the three-attempt
                                    // limit.
                                    initPay(context);
                                }
                            }, 1000);
                        } else {
                            mPayHelper = null;
                            mTryCount = 0;
                            Log.e("XA", "GPay init fail.");
                            AnalyticsUtils.trackEvent(context, "pay_init_err");
                        }
                    }

                }
            });


        }

    }

    /**
     * 重要！！！ 给activity提供一个处理返回的接口
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the helper, which completes a flow started with REQUEST_CODE_PAY
        // and then calls its IabPurchaseFinishedListener.
        mPayHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 店内物品的支付
     *
     * @param goodid  物品的id
     * @param payLoad 自定义参数，在listener的返回里会带回来
     */
    public synchronized void payINAPP(Activity activity, String goodid, String payLoad, PayListener listener) {

        // A null activity or an empty SKU returns at once and the listener is not called.
        if (activity == null || TextUtils.isEmpty(goodid)) {
            return;
        }

        try {
            // The listener keeps the requested SKU and payload so that a failure without order
            // data can still be reported against them.
            IabPurchaseFinishedListener finishedListener = new IabPurchaseFinishedListener(goodid, payLoad, listener);
            mPayHelper.launchPurchaseFlow(activity, goodid, REQUEST_CODE_PAY, finishedListener, payLoad);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();

        }
    }

    /**
     * 订阅的支付
     *
     * @param subId   物品id
     * @param payload 自定义参数，在listener里会带回来
     */
    public synchronized void paySUBS(Activity activity, String subId, String payload, PayListener listener) {
        if (activity == null || TextUtils.isEmpty(subId)) {
            return;
        }

        try {
            IabPurchaseFinishedListener finishedListener = new IabPurchaseFinishedListener(subId, payload, listener);
            // Uses the helper's overload that takes an item type, here "subs", and null for the
            // extra argument.
            mPayHelper.launchPurchaseFlow(activity, subId, "subs", null, REQUEST_CODE_PAY, finishedListener, payload);
        } catch (Exception e) {
            e.printStackTrace();
            // 发起失败时通知调用方
            if (listener != null) {
                listener.onPayFail(subId, payload, "SystemErr", -1);
            }
        }

    }


    /**
     * 消费商品
     *
     * @param purchase
     */
    private void consume(Purchase purchase) {
        try {
            // Consumption runs asynchronously, and its result goes to ConsumeFinishedListener.
            mPayHelper.consumeAsync(purchase, new ConsumeFinishedListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找订单
     */
    private void inventory() {
        // Starts an async query of owned purchases, handled by QueryInventoryFinishedListener, and
        // is skipped if another helper operation is in progress.
        try {
            mPayHelper.queryInventoryAsync(new QueryInventoryFinishedListener());
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消费商品的回调
     */
    private class ConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            result.isSuccess();
        }

    }

    /**
     * For each purchase result the helper delivers, one of these two methods is called.
     */
    public interface PayListener {

        void onPaySuccess(String sku, String payLoad);

        /**
         * errCode is the billing response code, or -1 when paySUBS could not launch the flow.
         */
        void onPayFail(String sku, String payLoad, String errMsg, int errCode);
    }

    /**
     * 购买结果的回调
     */
    private class IabPurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
        /**
         * May be null, in which case neither callback is made.
         */
        private PayListener listener;
        private String mSku;
        private String mPayLoad;

        IabPurchaseFinishedListener(String sku, String payLoad, PayListener listener) {
            this.listener = listener;
            mSku = sku;
            mPayLoad = payLoad;
        }


        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {


            // Any returned order, successful or not, goes to MyUtils.postPurchase before the
            // caller is told.
            if (info != null) {
                MyUtils.postPurchase(info);
            }

            // These default to the requested values and are replaced by the order's own SKU and
            // payload when an order came back.
            String tempSku = mSku;
            String tempPayLoad = mPayLoad;
            if (result.isSuccess()) {
                // On success, the reported SKU and payload come from the returned order, not from
                // the request.
                String sku = info.getSku();
                String payLoad = info.getDeveloperPayload();

                // Only one-time "inapp" items are consumed, which lets them be bought again;
                // subscriptions stay owned.
                if (info.getItemType().equals("inapp")) {
                    consume(info);
                }

                if (listener != null) {
                    listener.onPaySuccess(sku, payLoad);
                }
            } else {
                if (info != null) { // 有订单信息时以订单信息为准
                    tempSku = info.getSku();
                    tempPayLoad = info.getDeveloperPayload();
                }
                if (listener != null) {
                    // The message already includes IabHelper's description of the response code,
                    // as IabResult builds it.
                    listener.onPayFail(tempSku, tempPayLoad, result.getMessage(), result.getResponse());
                }
            }
        }

    }


    /**
     * 查找消费物品的回调
     */
    private class QueryInventoryFinishedListener implements IabHelper.QueryInventoryFinishedListener {


        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (result.isSuccess()) {
                List<Purchase> list = inv.getAllPurchases();

                for (Purchase t : list) {
                }
            }
        }

    }

}
