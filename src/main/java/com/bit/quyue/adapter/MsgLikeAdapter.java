/*
 * Binds ProBean message-list entries to two registered layouts, one for user items and one for the
 * like entry. For user items it loads the first photo of the entry's user with Glide, sharp when
 * the entry is shown or MyUtils.checkVIP() passes, blurred otherwise.
 */
package com.bit.quyue.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bit.cupid.R;
import com.bit.quyue.bean.ProBean;
import com.bit.quyue.bean.UserInfo;
import com.bit.quyue.util.MyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class MsgLikeAdapter extends BaseMultiItemQuickAdapter<ProBean, BaseViewHolder> {
    private Context mContext;

    public MsgLikeAdapter(Context context, List<ProBean> data) {
        super(data);
        mContext = context;
        addItemType(ProBean.TYPE_item, R.layout.pro_item_msg);
        addItemType(ProBean.TYPE_like, R.layout.pro_item_msg_like);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProBean item) {
        switch (helper.getItemViewType()) {
            case ProBean.TYPE_item:
                showItem(helper, item.getUserInfo(), item);
                break;
            case ProBean.TYPE_ad:
                showAd(helper, item);
                break;
            case ProBean.TYPE_like:
                showLike(helper);
                break;
        }
    }

    /**
     * 渲染用户信息
     */
    private void showItem(BaseViewHolder holder, UserInfo info, ProBean proBean) {
        // Rows whose ProBean carries no user info get no image binding at all.
        if (info == null) {
            return;
        }
        // isOpen is true when either check passes, e.g. an entry not shown still loads the sharp
        // photo when checkVIP() is true.
        boolean isOpen = proBean.isShow() || MyUtils.checkVIP();
        // Without images an earlier load is cleared, so no other user's photo stays.
        if (info.getImg() != null && !info.getImg().isEmpty()) {
            ImageView icon = holder.getView(R.id.icon);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (isOpen) {
                Glide.with(mContext).load(info.getImg().get(0))
                        .placeholder(R.drawable.no_img_bg)
                        .into(icon);
            } else {
                Glide.with(mContext).load(info.getImg().get(0))
                        .placeholder(R.drawable.no_img_bg)
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(20, 10)))
                        .into(icon);
            }
        } else {
            Glide.with(mContext).clear((ImageView) holder.getView(R.id.icon));
        }
    }

    private void showAd(BaseViewHolder helper, ProBean item) {
    }

    private void showLike(BaseViewHolder holder) {
    }
}
