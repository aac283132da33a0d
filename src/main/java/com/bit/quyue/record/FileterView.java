/*
 * Popup that shows a horizontal list of filters backed by FilterAdapter. Tapping an item passes
 * its list position to FileterBack.Change, and closing the popup calls FileterBack.isDismiss.
 */
package com.bit.quyue.record;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.bit.cupid.R;
import com.bit.quyue.adapter.FilterAdapter;
import com.bit.quyue.view.HorizontalListView;

/**
 * 滤镜popupWindow
 *
 */
public class FileterView extends PopupWindow {

    private HorizontalListView mListView;
    private FilterAdapter mfAdapter;
    private View view;
    /**
     * Called from both the item click and the dismiss listener without a null check, so the
     * constructor's back must not be null.
     */
    private FileterBack mBack;

    public interface FileterBack {
        void Change(int filter);
        void isDismiss();
    }

    public FileterView(Context context, FileterBack back) {
        mBack = back;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.filter, null);
        mListView = view.findViewById(R.id.hl_filter);
        mfAdapter = new FilterAdapter(context);
        mListView.setAdapter(mfAdapter);
        filterItemClick();
        this.setContentView(view);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A focusable popup receives key events, so the back key can close it.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.take_photo_anim);
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                mBack.isDismiss();
            }
        });
    }

    private void filterItemClick() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The raw position is passed on unchanged, so the adapter's item order decides
                // which index each item sends.
                mBack.Change(position);
            }
        });
    }
}
