/*
 * Extends chatkit's DialogsListAdapter with a rotating set of native ads. Constructors pass a
 * layout (item_dialog by default) and a holder class to the base adapter, and onCreateViewHolder
 * gives holders of the app's com.bit.quyue.ct.DialogViewHolder type a reference to this adapter.
 * After setAds receives a non-empty list, a Runnable on mHandler reposts itself every 5000 ms and
 * rebinds the whole list until stopAd clears it.
 */
package com.bit.quyue.adapter;

import android.os.Handler;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.bit.cupid.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IDialog;
import com.stfalcon.chatkit.dialogs.DialogsListAdapter;

import java.util.List;

public class MyDialogsAdapter<DIALOG extends IDialog> extends DialogsListAdapter<DIALOG> {


    private List<UnifiedNativeAd> ads;
    private Handler mHandler = new Handler();
    private int currentAdIndex;

    public MyDialogsAdapter( ImageLoader imageLoader) {
        super(R.layout.item_dialog, DialogsListAdapter.DialogViewHolder.class, imageLoader);
    }

    public MyDialogsAdapter(@LayoutRes int itemLayoutId, ImageLoader imageLoader) {
        super(itemLayoutId, DialogsListAdapter.DialogViewHolder.class, imageLoader);
    }

    public MyDialogsAdapter(@LayoutRes int itemLayoutId, Class<? extends BaseDialogViewHolder> holderClass, ImageLoader imageLoader) {
        super(itemLayoutId, holderClass, imageLoader);
    }

    @Override
    public BaseDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseDialogViewHolder dialogViewHolder = super.onCreateViewHolder(parent,viewType);
        // Holders of other classes receive no adapter reference; the instanceof test alone already
        // rules out null.
        if(dialogViewHolder != null && dialogViewHolder instanceof com.bit.quyue.ct.DialogViewHolder){
            ((com.bit.quyue.ct.DialogViewHolder)dialogViewHolder).setAdapter(this);
        }
        return dialogViewHolder;
    }

    public void setAds(List<UnifiedNativeAd> ads) {
        if (ads == null || ads.isEmpty()) {
            return;
        }
        this.ads = ads;
        initAd();
    }

    private void initAd() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeAd();
                initAd();
            }
        }, 5000);
    }

    /**
     * Ends the rotation. FragDialog calls it when its view is destroyed.
     */
    public void stopAd() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取一个广告位
     * @return
     */
    public synchronized UnifiedNativeAd getAd() {
        if (ads != null && !ads.isEmpty()) {
            currentAdIndex++;
            if (currentAdIndex < 0 || currentAdIndex >= ads.size()) {
                currentAdIndex = 0;
            }
            return ads.get(currentAdIndex);
        }
        return null;
    }

    private void changeAd() {
        // Rebinds every row, not only ad rows, since this adapter keeps no record of which rows
        // show ads.
        notifyDataSetChanged();
    }


}
