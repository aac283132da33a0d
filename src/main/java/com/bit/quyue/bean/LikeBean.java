/*
 * Wraps one UserInfo as a row for the adapter library's multi-type lists; getItemType reports the
 * kind fixed at construction, while the ad and isShow fields are set afterwards.
 */
package com.bit.quyue.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class LikeBean implements MultiItemEntity {

    /**
     * A TYPE_ad row needs the two-argument constructor; the one-argument form and getList always
     * use TYPE_item.
     */
    public static final int TYPE_item = 1;
    public static final int TYPE_ad = 3;

    private int itemType;
    private boolean isShow;

    private UserInfo userInfo;
    private UnifiedNativeAd ad;

    public LikeBean(UserInfo userInfo) {
        this(TYPE_item, userInfo);
    }

    public LikeBean(int itemType, UserInfo userInfo) {
        this.itemType = itemType;
        this.userInfo = userInfo;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public UnifiedNativeAd getAd() {
        return ad;
    }

    public void setAd(UnifiedNativeAd ad) {
        this.ad = ad;
    }

    /**
     * Null or empty input yields a new empty list, never null; otherwise one TYPE_item row per
     * user, in input order.
     */
    public static List<LikeBean> getList(List<UserInfo> likes) {
        List<LikeBean> likeBeans = new ArrayList<>();
        if (likes != null && !likes.isEmpty()) {
            for (UserInfo userInfo : likes) {
                LikeBean likeBean = new LikeBean(userInfo);
                likeBeans.add(likeBean);
            }
        }
        return likeBeans;
    }
}
