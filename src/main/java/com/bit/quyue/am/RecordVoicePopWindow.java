package com.bit.quyue.am;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bit.cupid.R;

/**
 * The box in the middle of the chat while a voice message is recorded: a volume bar or the
 * seconds left, above a tip.
 */
public class RecordVoicePopWindow extends PopupWindow {
    private ProgressBar pb_volume;
    private TextView tv_timer;
    private TextView tv_tip;

    public RecordVoicePopWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.record_voice_pop, null);
        pb_volume = view.findViewById(R.id.pb_rvp_volume);
        tv_timer = view.findViewById(R.id.tv_rvp_timer);
        tv_tip = view.findViewById(R.id.tv_rvp_tip);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The finger stays on the record button, so the popup must not take touches.
        setTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Centred over the anchor's window rather than below it.
     */
    @Override
    public void showAsDropDown(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public void showRecordingTipView() {
        show(true, R.string.voice_slide_up_cancel);
    }

    public void showRecordTooShortTipView() {
        show(false, R.string.voice_too_short);
    }

    public void showCancelTipView() {
        show(false, R.string.voice_release_to_cancel);
    }

    /**
     * The recording stops by itself when secondsLeft reaches 0.
     */
    public void showTimeOutTipView(int secondsLeft) {
        show(false, R.string.voice_slide_up_cancel);
        tv_timer.setVisibility(View.VISIBLE);
        tv_timer.setText(String.valueOf(secondsLeft));
    }

    /**
     * db is the recorder's amplitude / 600, about 0 to 54.
     */
    public void updateCurrentVolume(int db) {
        pb_volume.setProgress(db);
    }

    private void show(boolean volume, int tip) {
        pb_volume.setVisibility(volume ? View.VISIBLE : View.GONE);
        tv_timer.setVisibility(View.GONE);
        tv_tip.setText(tip);
    }
}
