/*
 * Image view that plays and stops a frame animation set as its drawable. The drawable must be an
 * AnimationDrawable, or the cast throws ClassCastException.
 */
package com.bit.quyue.am;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class VoiceImageView extends AppCompatImageView {
    private Context mContext;

    public VoiceImageView(Context context) {
        super(context);
    }

    public VoiceImageView(Context context,
                          AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceImageView(Context context,
                          AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startPlay() {
        AnimationDrawable drawable = (AnimationDrawable) getDrawable();
        if (drawable != null) {
            drawable.start();
        }
    }

    public void stopPlay() {
        AnimationDrawable drawable = (AnimationDrawable) getDrawable();
        if (drawable != null) {
            drawable.stop();
            // Returns to the first frame so a stopped view shows its resting image, not the frame
            // where it stopped.
            drawable.selectDrawable(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animation before detaching so it doesn't keep running on a view that is no
        // longer shown.
        stopPlay();
        super.onDetachedFromWindow();
    }
}
