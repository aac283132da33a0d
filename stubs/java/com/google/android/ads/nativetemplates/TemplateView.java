// Stand-in for the native-ad TemplateView: shows a UnifiedNativeAd's icon, headline and body (R.layout.nativetemplates_view).
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.cupid.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class TemplateView extends FrameLayout {
    private UnifiedNativeAdView mAdView;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        // The ad view is built on the first ad only, so rows that never get an ad stay plain.
        if (mAdView == null) {
            mAdView = (UnifiedNativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.nativetemplates_view, this, false);
            addView(mAdView);
            mAdView.setIconView(mAdView.findViewById(R.id.nativetemplates_icon));
            mAdView.setHeadlineView(mAdView.findViewById(R.id.nativetemplates_headline));
            mAdView.setBodyView(mAdView.findViewById(R.id.nativetemplates_body));
        }
        ((TextView) mAdView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) mAdView.getBodyView()).setText(ad.getBody());
        ImageView icon = (ImageView) mAdView.getIconView();
        icon.setVisibility(ad.getIcon() == null ? View.GONE : View.VISIBLE);
        icon.setImageDrawable(ad.getIcon() == null ? null : ad.getIcon().getDrawable());
        mAdView.setNativeAd(ad);
    }
}
