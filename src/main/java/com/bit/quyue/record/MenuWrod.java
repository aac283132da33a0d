/*
 * Popup for typing a caption and picking its color. When it is built, the edit text takes focus
 * and the soft keyboard is toggled. The color picker tints the text as the color changes, and OK
 * passes the text and chosen color to MenuWrodCallBack. Closing the popup reports isDismiss
 * through the same callback.
 */
package com.bit.quyue.record;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bit.cupid.R;

/**
 * 拍照打字
 *
 */
public class MenuWrod extends PopupWindow {

    private View view;
    private EditText mEditText;
    private ImageView mOk;
    private ColorChoice mChoice;

    /**
     * White matches ColorChoice's default selection, index 0, so pressing OK without a tap still
     * reports the color the picker shows.
     */
    private int mColor = Color.WHITE;

    public interface MenuWrodCallBack {
        void menuwordOk(String str, int color);

        void isDismiss();
    }

    public MenuWrod(Context context, final MenuWrodCallBack callBack) {
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.menuword, null);

        mOk = view.findViewById(R.id.menuword_ok);
        mEditText = view.findViewById(R.id.menuword_et);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        mChoice = view.findViewById(R.id.menuword_choice);
        mChoice.setBack(new ColorChoice.ChoiceCallBack() {
            @Override
            public void setColor(int color) {
                mColor = color;
                // Tinting the field shows the caption in the same color that OK will report.
                mEditText.setTextColor(color);
            }
        });

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it to show.
        inputMethodManager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);

        mOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty text does nothing and the popup stays open; OK never dismisses the popup
                // by itself.
                if (!mEditText.getText().toString().equals("")) {
                    callBack.menuwordOk(mEditText.getText().toString(), mColor);
                }
            }
        });


        this.setContentView(view);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x40000000));
        this.setAnimationStyle(R.style.take_photo_anim);
        // callBack is used from listeners after the constructor returns, so it must not be null.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                callBack.isDismiss();
            }
        });

    }
}
