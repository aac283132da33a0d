// Stand-in for CircularFillableLoaders: a round view filled from the bottom up to its progress, with a wavy surface.
package com.mikhaellopez.circularfillableloaders;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CircularFillableLoaders extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final Path mClip = new Path();
    private float mLevel;
    private float mAmplitudeRatio = 0.05f;
    private ValueAnimator mAnimator;

    public CircularFillableLoaders(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fill level in percent, shown at once. */
    public void setProgress(int progress) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mLevel = progress;
        invalidate();
    }

    /** Fill level in percent, reached over the given milliseconds. */
    public void setProgress(int progress, int milliseconds) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mLevel, progress);
        mAnimator.setDuration(milliseconds);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLevel = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    /** Wave height as a share of the view's height; 0 is a flat surface. */
    public void setAmplitudeRatio(float amplitudeRatio) {
        mAmplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = Math.min(w, h) / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x33FFFFFF);
        canvas.drawCircle(w / 2f, h / 2f, r, mPaint);

        float surface = h - h * Math.max(0, Math.min(100, mLevel)) / 100f;
        float amp = h * mAmplitudeRatio;
        mPath.reset();
        mPath.moveTo(0, h);
        // The wave is drawn at one fixed phase, so its surface stays still between progress
        // changes; the library instead keeps shifting its wave sideways in an endless animation.
        for (int x = 0; x <= w; x += 2) {
            mPath.lineTo(x, surface + amp * (float) Math.sin(2 * Math.PI * x / w));
        }
        mPath.lineTo(w, h);
        mPath.close();
        canvas.save();
        mClip.reset();
        mClip.addCircle(w / 2f, h / 2f, r, Path.Direction.CW);
        canvas.clipPath(mClip);
        mPaint.setColor(0xFFE64A7F);
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(0xFFE64A7F);
        canvas.drawCircle(w / 2f, h / 2f, r - 1, mPaint);
    }
}
