package com.bit.quyue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bit.cupid.R;

/**
 * A list with a "loading more" footer. When a scroll stops with the last item in view,
 * onLoadingMore is called once, and the footer shows until completeRefresh or changeState. The
 * finger's direction is reported through OnVisibleListener.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	private View mFooter;
	private boolean isLoadingMore;
	private OnRefreshListener mRefreshListener;
	private OnVisibleListener mVisibleListener;
	private int mTouchSlop;
	private float mLastY;
	// 1 while the finger moves up, -1 while it moves down, 0 before it has moved.
	private int mDirection;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View footer = LayoutInflater.from(context).inflate(R.layout.refresh_list_footer, this, false);
		mFooter = footer.findViewById(R.id.ll_rlv_footer);
		// Not selectable, so a tap on the footer never reaches the item click listener.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnVisibleListener(OnVisibleListener listener) {
		mVisibleListener = listener;
	}

	/**
	 * The page has arrived: hides the footer and allows the next load.
	 */
	public void completeRefresh() {
		isLoadingMore = false;
		mFooter.setVisibility(View.GONE);
	}

	/**
	 * Drops a pending load, for a list that is about to be replaced.
	 */
	public void changeState() {
		completeRefresh();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mVisibleListener != null && scrollState == SCROLL_STATE_FLING) {
			mVisibleListener.onFling();
		}
		if (scrollState != SCROLL_STATE_IDLE || isLoadingMore || mRefreshListener == null) {
			return;
		}
		int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		if (dataCount > 0 && getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
			isLoadingMore = true;
			mFooter.setVisibility(View.VISIBLE);
			mRefreshListener.onLoadingMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mVisibleListener != null) {
			mVisibleListener.onScroll();
			if (firstVisibleItem == 0) {
				mVisibleListener.OnTop();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			if (Math.abs(dy) > mTouchSlop) {
				int direction = dy < 0 ? 1 : -1;
				// Reported once per change of direction.
				if (direction != mDirection && mVisibleListener != null) {
					if (direction == 1) {
						mVisibleListener.OnhideAni();
					} else {
						mVisibleListener.onPressFling();
					}
				}
				mDirection = direction;
				mLastY = ev.getY();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onPullRefresh();

		void onLoadingMore();
	}

	public interface OnVisibleListener {
		void OnhideAni();

		void OnTop();

		void onFling();

		void onPressFling();

		void onToritght();

		void onScroll();
	}
}
