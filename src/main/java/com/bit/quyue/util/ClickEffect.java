/*
 * Gives views a pressed look by installing a touch listener that sets alpha to 0.5 on finger down
 * and back to 1 on up or cancel. The two-argument overload fades a second view while touches land
 * on the first.
 */
package com.bit.quyue.util;

import android.view.MotionEvent;
import android.view.View;

public class ClickEffect {

    /**
     * 点击效果
     * @param view
     */
    public static void setEffect(View view) {

        // Replaces any touch listener already set on the view, so a listener installed elsewhere
        // before this call is discarded.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setAlpha(1f);
                }

                // Returning false leaves the event unconsumed, so the view still gets its normal
                // press and click handling.
                return false;
            }
        });
    }

    /**
     * Touches on view dim animView instead, for example an icon inside a larger touch area.
     */
    public static void setEffect(View view,View animView){

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animView.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    animView.setAlpha(1f);
                }

                return false;
            }
        });
    }
}
