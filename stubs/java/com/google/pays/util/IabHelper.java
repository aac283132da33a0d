// Stand-in for the Play in-app billing v3 helper: setup succeeds, every purchase ends unpaid (Play billing can't be had here).
package com.google.pays.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mSetupDone;
    private String mAsyncOperation;
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * The key is ignored, so no purchase signature is ever checked against it.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Setup succeeds at once, on the caller's thread. The real helper binds to the Play
        // billing service and can report failure.
        mSetupDone = true;
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    public boolean subscriptionsSupported() {
        // This only tracks whether setup ran. The real helper asks Play whether subscriptions are
        // supported.
        return mSetupDone;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, "inapp", null, requestCode, listener, extraData);
    }

    /**
     * No purchase screen exists here: the flow ends on the main looper with the outcome of
     * {@link #purchaseOutcome}, which is no purchase (cancelled) in this stand-in.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // There is no setup check here, while the real helper throws IllegalStateException when
        // called before setup.
        flagStartAsync("launchPurchaseFlow");
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        final Purchase purchase = purchaseOutcome(itemType, sku, extraData);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                finishPurchase(purchase);
            }
        });
    }

    /** What a started purchase comes back with; null means the user cancelled. Unpaid here. */
    protected Purchase purchaseOutcome(String itemType, String sku, String extraData) {
        return null;
    }

    /** A result for a pending purchase's request code ends it unpaid (no Play screen answers here). */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        finishPurchase(null);
        return true;
    }

    private void finishPurchase(Purchase purchase) {
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        if (listener == null) {
            return;
        }
        mPurchaseListener = null;
        mAsyncOperation = null;
        if (purchase == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        }
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAsyncOperation = null;
                // Consuming succeeds for any purchase without contacting Play.
                listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAsyncOperation = null;
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
            }
        });
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation ("
                    + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
    }

    public static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "0:OK";
            case IABHELPER_USER_CANCELLED: return "-1005:User cancelled";
            // Only these two codes have text, and every other code reads Unknown, where the real
            // helper names each one.
            default: return code + ":Unknown";
        }
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }
}
