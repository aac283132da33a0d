package com.bit.quyue.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bit.cupid.R;

/**
 * Full-screen "please wait" popup showing a message over a dimmed screen. Touches behind it are
 * blocked until the caller dismisses it.
 */
public class MyPopWin6 extends PopupWindow {

	public MyPopWin6(Context context, String message) {
		View view = LayoutInflater.from(context).inflate(R.layout.loaddialog, null);
		((TextView) view.findViewById(R.id.tv)).setText(message);
		// The message box sits in the middle of a full-screen frame.
		FrameLayout frame = new FrameLayout(context);
		frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(frame);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}
