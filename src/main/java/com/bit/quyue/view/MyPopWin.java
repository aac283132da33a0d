/*
 * Full-width popup built from a layout with a cancel text and two action texts; the action texts
 * share the caller's listener, while cancel dismisses. In edit mode the first action gets a fixed
 * label and the second is hidden. Releasing a touch above the ll_pp panel also dismisses.
 */
package com.bit.quyue.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bit.cupid.R;

public class MyPopWin extends PopupWindow {
	private TextView tv_pp_cancel, tv_pp_bt1, tv_pp_bt2;
	private View view;
	private Context mContext;

	public MyPopWin(Context context, View.OnClickListener listener, boolean isEdit) {
		view = LayoutInflater.from(context).inflate(R.layout.popuwindow, null);
		tv_pp_cancel = view.findViewById(R.id.tv_pp_cancel);
		tv_pp_bt1 = view.findViewById(R.id.tv_pp_bt1);
		tv_pp_bt2 = view.findViewById(R.id.tv_pp_bt2);
		if (isEdit) {
			tv_pp_bt1.setText("编辑资料");
			tv_pp_bt2.setVisibility(View.GONE);
		}
		tv_pp_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_pp_bt1.setOnClickListener(listener);
		tv_pp_bt2.setOnClickListener(listener);
		setOutsideTouchable(true);
		// Consumes every touch on the root and dismisses on ACTION_UP above ll_pp's top edge.
		// Example: with the top at 600, a release at y 400 closes and one at y 700 does not.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int top = view.findViewById(R.id.ll_pp).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top)
						dismiss();
				}
				return true;
			}
		});
		setContentView(view);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		setAnimationStyle(R.style.take_photo_anim);
	}

}
