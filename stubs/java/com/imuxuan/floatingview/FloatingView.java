// Stand-in for imuxuan FloatingView: one small floating button (R.layout.floating_view) over an activity's content.
package com.imuxuan.floatingview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bit.cupid.R;

public class FloatingView {
    private static FloatingView sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FrameLayout mContainer;
    private View mView;
    private String mText;
    private int mDelayClose;

    private final Runnable mClose = new Runnable() {
        @Override
        public void run() {
            remove();
        }
    };

    public static synchronized FloatingView get() {
        if (sInstance == null) {
            sInstance = new FloatingView();
        }
        return sInstance;
    }

    public FloatingView setText(String text) {
        mText = text;
        if (mView != null) {
            ((TextView) mView.findViewById(R.id.float_btn)).setText(text);
        }
        return this;
    }

    /** The button removes itself this many milliseconds after add(); 0 keeps it. */
    public FloatingView setDelayClose(int millis) {
        mDelayClose = millis;
        return this;
    }

    public FloatingView attach(Activity activity) {
        mContainer = activity.findViewById(android.R.id.content);
        if (mView != null) {
            place();
        }
        return this;
    }

    public FloatingView detach(Activity activity) {
        if (mContainer != null && mContainer == activity.findViewById(android.R.id.content)) {
            remove();
            mContainer = null;
        }
        return this;
    }

    public FloatingView add() {
        if (mContainer == null) {
            return this;
        }
        if (mView == null) {
            mView = LayoutInflater.from(mContainer.getContext()).inflate(R.layout.floating_view, mContainer, false);
            if (mText != null) {
                ((TextView) mView.findViewById(R.id.float_btn)).setText(mText);
            }
        }
        place();
        mHandler.removeCallbacks(mClose);
        if (mDelayClose > 0) {
            mHandler.postDelayed(mClose, mDelayClose);
        }
        return this;
    }

    public View getView(int id) {
        return mView == null ? null : mView.findViewById(id);
    }

    private void place() {
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        // The button is pinned to the bottom end corner here, while the library's floating view
        // can be dragged and snaps to a screen side.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        int margin = (int) (16 * mContainer.getResources().getDisplayMetrics().density);
        lp.setMargins(margin, margin, margin, margin * 5);
        mContainer.addView(mView, lp);
    }

    private void remove() {
        mHandler.removeCallbacks(mClose);
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
    }
}
