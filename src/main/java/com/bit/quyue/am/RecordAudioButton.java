/*
 * Turns the button's touch stream into four recording callbacks and changes its label to match.
 * Touches are handled this way only once a callback is set. ACTION_DOWN starts recording, moves
 * across the top edge switch between will-cancel and continue, and up or cancel stop it. Whether
 * to discard is left to the callback, which gets onStopRecord in both cases.
 */
package com.bit.quyue.am;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.bit.cupid.R;

/**
 * Hold to talk. Pressing starts a recording, sliding the finger up out of the button asks to
 * cancel, sliding back continues, and lifting the finger stops.
 */
public class RecordAudioButton extends AppCompatButton {
    private OnVoiceButtonCallBack mCallBack;
    /**
     * Holds the last state reported, so crossing the edge fires each callback once rather than on
     * every move.
     */
    private boolean isWillCancel;

    public RecordAudioButton(Context context) {
        super(context);
        setText(R.string.voice_hold_to_talk);
    }

    public RecordAudioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.voice_hold_to_talk);
    }

    public void setOnVoiceButtonCallBack(OnVoiceButtonCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a callback it behaves as an ordinary button.
        if (mCallBack == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                setText(R.string.voice_release_to_send);
                // Reset on each press so a cancel state from an earlier gesture does not carry
                // over.
                isWillCancel = false;
                mCallBack.onStartRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                // Above the button's top edge means the user is moving away to cancel.
                boolean out = event.getY() < 0;
                if (out && !isWillCancel) {
                    isWillCancel = true;
                    setText(R.string.voice_release_to_cancel);
                    mCallBack.onWillCancelRecord();
                } else if (!out && isWillCancel) {
                    isWillCancel = false;
                    setText(R.string.voice_release_to_send);
                    mCallBack.onContinueRecord();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                setText(R.string.voice_hold_to_talk);
                mCallBack.onStopRecord();
                break;
        }
        // Consumes every event so the button keeps getting the gesture through to up or cancel.
        return true;
    }

    public interface OnVoiceButtonCallBack {
        void onStartRecord();

        void onStopRecord();

        void onWillCancelRecord();

        void onContinueRecord();
    }
}
