/*
 * Runs a one-off trial purchase screen: tapping the try button picks the first good in the app's
 * liked-goods list whose gvip is -1, and goPay starts a Google Play purchase for it with this
 * activity as the listener. Billing results reach the pay manager through onActivityResult and
 * come back as onPaySuccess or onPayFail. Both callbacks close the screen. mPayType, read once in
 * onCreate, decides whether a subscription or an in-app purchase is started, and which grant
 * follows a success. mGood carries the chosen good from goPay to onPaySuccess. Every path logs an
 * analytics event tagged with the pay type.
 */
package com.bit.quyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.bit.cupid.R;
import com.bit.quyue.bean.Goodx;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.util.AnalyticsUtils;
import com.bit.quyue.util.MyUtils;
import com.google.pays.util.PayManagerGoogle;

import java.util.HashMap;
import java.util.Map;

public class PayTryActivity extends BaseActivity implements PayManagerGoogle.PayListener, View.OnClickListener {

    /**
     * Taken from the PAY_TYPE extra and defaults to 2 when the extra is absent; it goes into every
     * analytics map as pay_type.
     */
    private int mPayType;

    /**
     * Stays null until goPay gets a non-null good; onPaySuccess compares its SKU with the returned
     * product id before granting anything.
     */
    private Goodx mGood;
    private UserInfo myInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_try);
        mPayType = getIntent().getIntExtra("PAY_TYPE", 2);
        // If fetching the user throws, the screen closes before any click listener is set, so
        // neither purchase path can run.
        try {
            myInfo = App.getInstance().getMyInfo();
        } catch (Exception e) {
            finish();
            return;
        }

        findViewById(R.id.pay_try).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        Map<String, String> map = new HashMap<>();
        map.put("pay_type", String.valueOf(mPayType));
        AnalyticsUtils.trackEvent(this, "pay_try_start", map);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs pay_try_back and closes without calling setResult, so the caller gets the default
        // cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            Map<String, String> map = new HashMap<>();
            map.put("pay_type", String.valueOf(mPayType));
            AnalyticsUtils.trackEvent(this, "pay_try_back", map);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                Map<String, String> map = new HashMap<>();
                map.put("pay_type", String.valueOf(mPayType));
                AnalyticsUtils.trackEvent(this, "pay_try_close", map);
                finish();
                break;
            case R.id.pay_try:
                doTry();
                break;
        }
    }

    /**
     * Searches mGoodLike in list order and keeps only the first match. If nothing matches,
     * pay_try_ok is still logged with an empty map, and goPay(null) routes to onPayFail, which
     * closes the screen.
     */
    private void doTry() {
        Goodx goodx = null;
        for (Goodx g : App.getInstance().mGoodLike) {
            if (g.getGvip() == -1) {
                goodx = g;
                break;
            }
        }
        Map<String, String> map = new HashMap<>();
        if (goodx != null) {
            map.put("pay_type", String.valueOf(mPayType));
            map.put("pay_sku", goodx.getSku());
        }
        AnalyticsUtils.trackEvent(this, "pay_try_ok", map);
        goPay(goodx);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the pay manager; the purchase calls in goPay registered this
        // activity as its listener.
        PayManagerGoogle.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPaySuccess(String productId, String developerPayload) {
        Toast.makeText(this, R.string.pay_success, Toast.LENGTH_SHORT).show();
        Map<String, String> map = new HashMap<>();
        map.put("pay_type", String.valueOf(mPayType));
        map.put("pay_sku", productId);
        AnalyticsUtils.trackEvent(this, MyUtils.getAnalyticsOkKeyByPayType(mGood), map);
        // A grant only happens when the returned product id equals mGood's SKU. With PAY_TYPE 2 it
        // calls onPayXOK then handLike; with 1 it calls handVip instead. Types 3 and 4 match no
        // case, so only the toast, the analytics event and the result are produced.
        if (null != mGood && mGood.getSku().equals(productId)) {
            switch (mPayType) {
                case 2:
                    MyUtils.onPayXOK(this, mGood);
                    handLike(mGood, developerPayload);
                    break;
                case 1:
                    MyUtils.onPayXOK(this, mGood);
                    handVip(mGood, developerPayload);
                    break;
            }
        }

        // Copies the incoming extras, PAY_TYPE among them, into the result. RESULT_OK is set even
        // when no grant branch ran.
        Intent intent = new Intent();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPayFail(String productId, String orderId, String message, int payXEventErrCode) {
        Map<String, String> map = new HashMap<>();
        map.put("pay_type", String.valueOf(mPayType));
        map.put("pay_sku", productId);
        map.put("pay_msg", message);
        map.put("pay_code", String.valueOf(payXEventErrCode));
        AnalyticsUtils.trackEvent(this, MyUtils.getAnalyticsErrKeyByPayType(mGood), map);
        Toast.makeText(this, R.string.pay_error, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void handVip(Goodx good, String developerPayload) {
        MyUtils.updateVip(this, myInfo.getUid(), good.getGvip());
    }

    private void handLike(Goodx good, String developerPayload) {
        MyUtils.updateLike(this, myInfo.getUid(), good.getGvip());
    }

    /**
     * mGood is stored before the billing check, so later callbacks can compare against it; the
     * start event and onPayXStart happen only once billing is available.
     */
    private void goPay(Goodx goodx) {
        if (null == goodx) {
            onPayFail("try", "try", "Good is null", -1);
            return;
        }
        mGood = goodx;

        if (!PayManagerGoogle.getInstance().checkState()) {
            onPayFail("try", "try", "Pay not supported", -1);
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("pay_type", String.valueOf(mPayType));
        if (null != goodx) {
            map.put("pay_sku", goodx.getSku());
        }
        AnalyticsUtils.trackEvent(this, MyUtils.getAnalyticsStartKeyByPayType(goodx), map);
        MyUtils.onPayXStart(this, goodx);

        String sku = goodx.getSku();
        // Example: with the default PAY_TYPE 2 the mapping below returns 1, so paySUBS runs with
        // the good's SKU and a fresh payload.
        switch (getGooglePayTypeFromGoodx()) {
            case 1:
                PayManagerGoogle.getInstance().paySUBS(this, sku, MyUtils.getPayload(this), this);
                break;
            case 2:
                PayManagerGoogle.getInstance().payINAPP(this, sku, MyUtils.getPayload(this), this);
                break;
            default:
                // For an unmapped pay type only a toast is shown, and the screen stays open with
                // no callback pending.
                Toast.makeText(this, R.string.pay_error, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    // 1 = subscription, 2 = in-app purchase, -100 = unknown pay type
    private int getGooglePayTypeFromGoodx() {
        // Pay types 1 and 2 become 1, which starts paySUBS; types 3 and 4 become 2, which starts
        // payINAPP.
        switch (mPayType) {
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
                return 2;
            default:
                return -100;
        }
    }
}
