package com.bit.quyue.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Pulling down while scrolled to the top stretches the title view; on release it springs back to
 * its own height.
 */
public class DropZoomScrollView extends ScrollView {
	private View mTitleView;
	private int mTitleHeight;
	private float mStartY;
	private boolean isZooming;

	public DropZoomScrollView(Context context) {
		super(context);
	}

	public DropZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitleView(View titleView) {
		mTitleView = titleView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTitleView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (!isZooming) {
					if (getScrollY() != 0) {
						break;
					}
					mStartY = ev.getY();
					// Taken once, so a pull during the spring-back keeps the first height.
					if (mTitleHeight == 0) {
						mTitleHeight = mTitleView.getHeight();
					}
					isZooming = true;
				}
				// Half the finger's travel, so the header stretches slower than the pull.
				int dy = (int) ((ev.getY() - mStartY) / 2);
				if (dy > 0) {
					setTitleHeight(mTitleHeight + dy);
					return true;
				}
				if (dy < 0) {
					setTitleHeight(mTitleHeight);
					isZooming = false;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isZooming) {
					isZooming = false;
					ValueAnimator animator = ValueAnimator.ofInt(mTitleView.getHeight(), mTitleHeight);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							setTitleHeight((Integer) animation.getAnimatedValue());
						}
					});
					animator.setDuration(200).start();
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setTitleHeight(int height) {
		ViewGroup.LayoutParams lp = mTitleView.getLayoutParams();
		lp.height = height;
		mTitleView.setLayoutParams(lp);
	}
}
