/*
 * A scroll listener checks after each real scroll whether the last item is visible. It calls back
 * only when that changes from false to true, so the list has to leave the end before another load
 * fires. mLoadMoreEnable and the listener must both be set for any call.
 */
package com.bit.quyue.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore once each time a scroll brings the last item into view while loading is
 * enabled. Works with linear (either orientation), grid and staggered grid layout managers.
 */
public class RecyclerViewUtil {
    private RecyclerViewLoadMoreListener mListener;
    private boolean mLoadMoreEnable = true;
    /**
     * The end state seen on the last real scroll; comparing against it turns repeated scrolls at
     * the bottom into one call.
     */
    private boolean mAtEnd;

    public RecyclerViewUtil(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Layout passes report (0,0). Only a real scroll counts as reaching the end.
                if (dx == 0 && dy == 0) {
                    return;
                }
                boolean atEnd = isAtEnd(recyclerView);
                if (atEnd && !mAtEnd && mLoadMoreEnable && mListener != null) {
                    mListener.onLoadMore();
                }
                mAtEnd = atEnd;
            }
        });
    }

    private boolean isAtEnd(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // With no layout manager or no items, the list never counts as at its end.
        if (manager == null || manager.getItemCount() == 0) {
            return false;
        }
        int last = -1;
        // GridLayoutManager is a LinearLayoutManager, so this branch also covers grids.
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span, and the largest of them is taken.
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        }
        // With 20 items, a last visible position of 19 satisfies 19 >= 19. Unknown managers keep
        // -1 and never fire.
        return last >= manager.getItemCount() - 1;
    }

    public void setRecyclerViewLoadMoreListener(RecyclerViewLoadMoreListener listener) {
        mListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    public interface RecyclerViewLoadMoreListener {
        void onLoadMore();
    }
}
