/*
 * Wraps a UserInfo as a row for the adapter library's multi-type lists, tagged with one of four
 * kinds at construction; a native ad and the isShow flag are set afterwards, and getList builds
 * plain item rows from a user list.
 */
package com.bit.quyue.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class ProBean implements MultiItemEntity {

    /**
     * TYPE_card, TYPE_ad and TYPE_like rows exist only through the two-argument constructor;
     * getList and the one-argument constructor always use TYPE_item.
     */
    public static final int TYPE_item = 1;
    public static final int TYPE_card = 2;
    public static final int TYPE_ad = 3;
    public static final int TYPE_like = 4;

    private int itemType;

    private UserInfo userInfo;
    private UnifiedNativeAd ad;
    private boolean isShow;

    public ProBean(UserInfo userInfo) {
        this(TYPE_item, userInfo);
    }

    public ProBean(int itemType, UserInfo userInfo) {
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
     * Null or empty input gives a new empty list rather than null; otherwise one TYPE_item row per
     * user, in order.
     */
    public static List<ProBean> getList(List<UserInfo> infolist) {
        List<ProBean> beans = new ArrayList<>();
        if (infolist != null && !infolist.isEmpty()) {
            for (UserInfo userInfo : infolist) {
                ProBean proBean = new ProBean(userInfo);
                beans.add(proBean);
            }
        }
        return beans;
    }
}
