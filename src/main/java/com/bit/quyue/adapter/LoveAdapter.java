/*
 * Binds a mixed RecyclerView list of user cards and native ad slots, choosing the layout by
 * LikeBean item type. Cards take their height from the user info and show the first photo, blurred
 * unless the entry is shown or MyUtils.checkVLike() passes, plus the photo count. Once setAds
 * receives a non-empty list, a Runnable on mHandler reposts itself every 5000 ms and rebinds each
 * ad row, and every rebind takes the next ad in turn from getAd; stopAd removes all pending posts.
 */
package com.bit.quyue.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.cupid.R;
import com.bit.quyue.bean.LikeBean;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.util.MyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class LoveAdapter extends BaseMultiItemQuickAdapter<LikeBean, BaseViewHolder> {
    private Context mContext;

    private List<UnifiedNativeAd> ads;
    private Handler mHandler = new Handler();
    private int currentAdIndex;

    public LoveAdapter(Context context, List<LikeBean> data) {
        super(data);
        mContext = context;
        addItemType(LikeBean.TYPE_item, R.layout.home_item_a);
        addItemType(LikeBean.TYPE_ad, R.layout.pro_item_ad);
    }

    @Override
    protected void convert(BaseViewHolder helper, LikeBean item) {
        switch (helper.getItemViewType()) {
            case LikeBean.TYPE_item:
                showItem(helper, item.getUserInfo(), item);
                break;
            case LikeBean.TYPE_ad:
                showAd(helper, item);
                break;
        }
    }

    /**
     * 渲染用户信息
     */
    protected void showItem(BaseViewHolder helper, UserInfo userInfo, LikeBean likeBean) {
        // The height is written into the existing layout params, so each card takes the height
        // stored in its UserInfo rather than one from the layout.
        helper.itemView.getLayoutParams().height = userInfo.getHeight();
        ImageView image = helper.getView(R.id.pic);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (userInfo.getImg() != null && !userInfo.getImg().isEmpty()) {
            image.setVisibility(View.VISIBLE);
            if (likeBean.isShow() || MyUtils.checkVLike()) {
                Glide.with(mContext).load(userInfo.getImg().get(0))
                        .placeholder(R.drawable.no_img_bg)
                        .into(image);
            } else {
                Glide.with(mContext).load(userInfo.getImg().get(0))
                        .placeholder(R.drawable.no_img_bg)
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(20, 10)))
                        .into(image);
            }
            helper.setText(R.id.tv_hi_picnum, String.valueOf(userInfo.getImg().size()));
        } else {
            image.setVisibility(View.GONE);
        }
        TextView tv_online = helper.getView(R.id.name);
        MyUtils.setOnlineView(userInfo.getTime(), tv_online);

        helper.setText(R.id.name, userInfo.getNickname())
                .setText(R.id.age, String.valueOf(userInfo.getAge()));
    }

    private void showAd(BaseViewHolder helper, LikeBean likeBean) {
        //广告展示
        TemplateView adTemplateView = helper.getView(R.id.item_ad);
        // A null ad, before setAds or with no ads, leaves the template as last bound.
        UnifiedNativeAd ad = getAd();
        if (ad != null) {
            adTemplateView.setNativeAd(ad);
        }
    }


    public void setAds(List<UnifiedNativeAd> ads) {
        if (ads == null || ads.isEmpty()) {
            return;
        }
        this.ads = ads;
        initAd();
    }

    private void initAd() {
        // Each run posts the next one, so rotation continues until stopAd clears the handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeAd();
                initAd();
            }
        }, 5000);
    }

    /**
     * Ends the rotation. FragLove calls it when its view is destroyed.
     */
    public void stopAd() {
        mHandler.removeCallbacksAndMessages(null);
    }

    private synchronized UnifiedNativeAd getAd() {
        if (ads != null && !ads.isEmpty()) {
            // The index advances before reading and wraps to 0: with 3 ads and the start value 0,
            // successive calls return ads 1, 2, 0, 1.
            currentAdIndex++;
            if (currentAdIndex < 0 || currentAdIndex >= ads.size()) {
                currentAdIndex = 0;
            }
            return ads.get(currentAdIndex);
        }
        return null;
    }

    private void changeAd() {
        // Only ad rows are rebound, and each rebind calls getAd once, so with two ad rows one tick
        // advances currentAdIndex by two.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == LikeBean.TYPE_ad) {
                notifyItemChanged(i);
            }
        }
    }
}
