/*
 * Gives emotion grids a shared click handler that edits one attached EditText. getInstance keeps a
 * single object but replaces the static context on every call. attachToEditText must run before
 * the first click, because the listener reads mEditText and mContext only when a click happens. A
 * click on the adapter's last cell sends a delete key; any other cell inserts that item's name at
 * the cursor and re-renders the whole text through SpanStringUtils, so bracketed names show as
 * images.
 */
package com.ax.emotionkeyboard.utils;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ax.emotionkeyboard.adapter.EmotionGridViewAdapter;

public class GlobalOnItemClickManagerUtils {
    private static GlobalOnItemClickManagerUtils instance = null;

    private EditText mEditText;

    private static Context mContext;

    public static GlobalOnItemClickManagerUtils getInstance(Context context) {
        // Set before the null check, so even calls that reuse the instance replace the context
        // that every listener uses at click time.
        mContext = context;
        if (instance == null) {
            synchronized (GlobalOnItemClickManagerUtils.class) {
                if (instance == null) {
                    instance = new GlobalOnItemClickManagerUtils();
                }
            }
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        // Listeners already handed out read this field when clicked, so reattaching redirects them
        // as well.
        mEditText = editText;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener(final int emotionType) {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                if (adapter instanceof EmotionGridViewAdapter) {
                    EmotionGridViewAdapter emotionGridViewAdapter = (EmotionGridViewAdapter) adapter;
                    // The last position works as a delete key: with 21 items, position 20 sends a
                    // DEL key-down instead of inserting text.
                    if (position == emotionGridViewAdapter.getCount() - 1) {
                        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    }
                    else {
                        String name = emotionGridViewAdapter.getItem(position);
                        int index = mEditText.getSelectionStart();
                        Editable editable = mEditText.getText();
                        // The whole text is rebuilt so every token gets spans again: "ab|c" with
                        // "[f1]" becomes "ab[f1]c", and the cursor moves to 2 + 4 = 6, just past
                        // the inserted name.
                        StringBuilder stringBuilder = new StringBuilder(editable.toString());
                        stringBuilder.insert(index, name);
                        mEditText.setText(SpanStringUtils.getEmotionContent(mContext, mEditText, stringBuilder.toString()));
                        mEditText.setSelection(index + name.length());
                    }
                }
            }
        };
    }
}
