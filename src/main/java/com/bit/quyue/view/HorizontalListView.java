/*
 * Lays adapter items out in a row from left to right and scrolls them sideways. A GestureDetector
 * turns drags into changes of mFirstLeft and then asks for a new layout. onLayout turns mFirstPos
 * and mFirstLeft back into a valid start, clamping at both ends, and rebuilds every child from
 * scratch. Views from each layout go into mRecycled and come back as convertViews. itemWidth
 * borrows views from the same queue to measure items that are not on screen.
 */
package com.bit.quyue.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.LinkedList;

/**
 * A list laid out from left to right that scrolls sideways. Only the items in view are attached,
 * and views that scroll out are handed back to the adapter for reuse.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	// Adapter position of the first attached child and its left edge (0 or less).
	private int mFirstPos;
	private int mFirstLeft;
	/**
	 * Holds views taken off in onLayout or borrowed for measuring. Each getView call polls one as
	 * its convertView, which is null when the queue is empty, and measuring offers it back
	 * afterwards.
	 */
	private LinkedList<View> mRecycled = new LinkedList<View>();
	private GestureDetector mGesture;

	/**
	 * onChanged keeps the scroll position and only lays out again; onInvalidated also returns to
	 * the first item at offset 0.
	 */
	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mFirstPos = 0;
			mFirstLeft = 0;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event is what lets the detector go on to report the scroll or
				// tap that follows it.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so the row moves left. For
				// example, a 30 px move left takes mFirstLeft from -10 to -40, and onLayout then
				// decides which item comes first.
				mFirstLeft -= (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// Children are added in position order starting at mFirstPos, so child i
						// shows adapter position mFirstPos + i.
						int position = mFirstPos + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mFirstPos = 0;
		mFirstLeft = 0;
		// Old views are dropped and the queue is cleared, so a view from the previous adapter is
		// never handed to the new one as a convertView.
		removeAllViewsInLayout();
		mRecycled.clear();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event goes to the detector and none reach the children, so items respond only
		// through onSingleTapUp.
		return mGesture.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without an exact height the list is as tall as its first item.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			View child = mAdapter.getView(0, mRecycled.poll(), this);
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			mRecycled.offer(child);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.offer(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count == 0) {
			return;
		}
		if (mFirstPos >= count) {
			mFirstPos = 0;
			mFirstLeft = 0;
		}
		int width = getWidth();
		// The second pass runs only after the end clamp below has moved the row right, so the
		// first loop can bring earlier items back into view.
		for (int pass = 0; pass < 2; pass++) {
			// Steps back over items that a scroll to the right has brought into view.
			while (mFirstLeft > 0 && mFirstPos > 0) {
				mFirstPos--;
				// For example, mFirstLeft 40 at position 3, with item 2 being 100 px wide, gives
				// position 2 at -60.
				mFirstLeft -= itemWidth(mFirstPos);
			}
			if (mFirstLeft > 0) {
				mFirstLeft = 0;
			}
			// Skips items that have scrolled out on the left.
			while (mFirstPos < count - 1) {
				int w = itemWidth(mFirstPos);
				// Stops at the first item whose right edge lies past 0; the loop bound always
				// keeps the last item.
				if (mFirstLeft + w > 0) {
					break;
				}
				mFirstLeft += w;
				mFirstPos++;
			}
			int x = mFirstLeft;
			int position = mFirstPos;
			while (position < count && x < width) {
				x += itemWidth(position++);
			}
			// Past the last item: slide back so the list ends at the right edge, then lay out again.
			if (position == count && x < width && (mFirstPos > 0 || mFirstLeft < 0)) {
				// For example, a width of 480 with the row ending at x = 400 adds 80. A row
				// already at position 0 with offset 0 stays put, even when it is shorter than the
				// view.
				mFirstLeft += width - x;
				continue;
			}
			break;
		}
		int x = mFirstLeft;
		for (int position = mFirstPos; position < count && x < width; position++) {
			View child = mAdapter.getView(position, mRecycled.poll(), this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
			measureItem(child);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	private int itemWidth(int position) {
		View child = mAdapter.getView(position, mRecycled.poll(), this);
		measureItem(child);
		mRecycled.offer(child);
		return child.getMeasuredWidth();
	}

	private void measureItem(View child) {
		LayoutParams lp = child.getLayoutParams();
		// WRAP_CONTENT and MATCH_PARENT are negative, so only a fixed pixel width is applied
		// exactly and any other item takes its own width. The height is always the list's height
		// inside its padding.
		int widthSpec = lp != null && lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
