/*
 * Feeds a grid list with three row kinds: user profile cells, a full-width card, and native ad
 * cells. convert picks a binder by view type, and getSpanSize makes the card take two spans while
 * every other row takes one. Profile cells are shown plainly or blurred with their text hidden,
 * depending on the item's show flag, the VIP check and the row's position. Once setAds is given a
 * non-empty list, a Handler loop rebinds every ad row each five seconds, and each rebind takes the
 * next ad in turn until stopAd clears the loop.
 */
package com.bit.quyue.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bit.cupid.R;
import com.bit.quyue.activity.FragPro;
import com.bit.quyue.bean.ProBean;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.util.MyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ProAdapter extends BaseMultiItemQuickAdapter<ProBean, BaseViewHolder>
        implements BaseQuickAdapter.SpanSizeLookup {

    private Context mContext;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * adapter; the ad loop runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Set only by setAds and read by getAd; while null or empty, ad rows stay as they are.
     */
    private List<UnifiedNativeAd> ads;
    /**
     * Starts at 0 but getAd increments before reading, so with three ads the order served is 1, 2,
     * 0, 1, …
     */
    private int currentAdIndex;

    public ProAdapter(final Context context, List<ProBean> datas) {
        super(datas);
        mContext = context;
        addItemType(ProBean.TYPE_item, R.layout.pro_item);
        addItemType(ProBean.TYPE_card, R.layout.pro_item_card);
        addItemType(ProBean.TYPE_ad, R.layout.pro_item_ad);
        setSpanSizeLookup(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProBean item) {
        switch (helper.getItemViewType()) {
            case ProBean.TYPE_item:
                showItem(helper, item.getUserInfo(), item);
                break;
            case ProBean.TYPE_card:
                showCard(helper);
                break;
            case ProBean.TYPE_ad:
                showAd(helper, item);
                break;
        }
    }

    @Override
    public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
        // Looked up by adapter position, so it matches the item that convert will bind for the
        // same row.
        ProBean proBean = getItem(position);
        if (proBean.getItemType() == ProBean.TYPE_card) {
            return 2;
        } else {
            return 1;
        }
    }

    private void showItem(final BaseViewHolder helper, UserInfo userInfo, ProBean proBean) {
        if (userInfo == null) {
            return;
        }
        // Each cell takes its own pixel height from the user data, which gives the grid uneven
        // rows.
        helper.itemView.getLayoutParams().height = userInfo.getHeight();
        boolean showData = true;
        // Data is hidden only when all three hold: the item is not flagged as shown,
        // MyUtils.checkVIP() is false, and the row's layout position is greater than
        // FragPro.SHOW_COUNT. Positions up to and including SHOW_COUNT always show.
        if (!proBean.isShow() && !MyUtils.checkVIP() && helper.getLayoutPosition() > FragPro.SHOW_COUNT) {
            showData = false;
        }
        if (userInfo.getImg() != null && !userInfo.getImg().isEmpty()) {
            ImageView mPic = helper.getView(R.id.pic);
            mPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (showData) {
                // The picture count is set only for visible cells; hidden cells hide its whole
                // layout_num container further down.
                helper.setText(R.id.tv_hi_picnum, String.valueOf(userInfo.getImg().size()));
                Glide.with(mContext).load(userInfo.getImg().get(0))
                        .placeholder(R.drawable.no_img_bg)
                        .into(mPic);
            } else {
                // Hidden cells still load the first picture, but blurred (radius 20, sampled down
                // by 10), so nothing recognisable shows.
                Glide.with(mContext).load(userInfo.getImg().get(0))
                        .placeholder(R.drawable.no_img_bg)
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(20, 10)))
                        .into(mPic);
            }
        } else {
            // Clears any request left on a recycled view, so a user with no pictures doesn't show
            // the previous user's image.
            Glide.with(mContext).clear((ImageView) helper.getView(R.id.pic));
        }

        if (showData) {
            TextView mName = helper.getView(R.id.name);

            MyUtils.setOnlineView(userInfo.getTime(), mName);
            helper.setVisible(R.id.layout_num, true)
                    .setVisible(R.id.layout_info, true)
                    .setText(R.id.name, String.format("%s, %d", userInfo.getNickname(), userInfo.getAge()))
                    .setText(R.id.distance, userInfo.getDistance());
        } else {
            helper.setVisible(R.id.layout_num, false)
                    .setVisible(R.id.layout_info, false);
        }
    }

    private void showCard(BaseViewHolder helper) {
        TextView tvTrial = helper.getView(R.id.tv3);
        // setFlags replaces every paint flag with the underline flag alone, which is why
        // anti-aliasing is set again on the next line.
        tvTrial.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvTrial.getPaint().setAntiAlias(true);//抗锯齿
    }

    private void showAd(BaseViewHolder helper, ProBean proBean) {
        TemplateView adView = helper.getView(R.id.item_ad);
        UnifiedNativeAd nativeAd = getAd();
        // With no ad available the view keeps whatever ad it showed before.
        if (nativeAd != null) {
            adView.setNativeAd(nativeAd);
        }
    }

    /**
     * 设置并转播广告
     */
    public void setAds(List<UnifiedNativeAd> unifiedNativeAds) {
        if (unifiedNativeAds == null || unifiedNativeAds.isEmpty()) {
            return;
        }
        // Keeps the caller's list itself, and getAd reads from it on every bind.
        ads = unifiedNativeAds;
        initAd();
    }

    /**
     * 启动广告
     */
    private void initAd() {
        // Reposts itself after each run, so changeAd fires every 5000 ms until stopAd removes the
        // callbacks.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeAd();
                initAd();
            }
        }, 5 * 1000);
    }

    /**
     * Ends the rotation. FragPro calls it when its view is destroyed.
     */
    public void stopAd() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取广告
     */
    private synchronized UnifiedNativeAd getAd() {
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        // Advances on every call, so each bind of an ad row, including scroll-driven rebinds,
        // moves to the next ad. With one ad the index goes to 1, fails the size check and resets
        // to 0.
        currentAdIndex += 1;
        if (currentAdIndex < 0 || currentAdIndex >= ads.size()) {
            currentAdIndex = 0;
        }
        return ads.get(currentAdIndex);
    }

    /**
     * 改变广告
     */
    private void changeAd() {
        // notifyItemChanged makes convert call showAd for each ad row, and that call pulls the
        // next ad through getAd.
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == ProBean.TYPE_ad) {
                notifyItemChanged(i);
            }
        }
    }
}
