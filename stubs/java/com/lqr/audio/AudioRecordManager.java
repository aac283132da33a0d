// Stand-in for LQR audio's AudioRecordManager: records AMR with MediaRecorder into the save path, reporting through IAudioRecordListener.
package com.lqr.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

public class AudioRecordManager {
    private static final int TICK_MS = 150;
    private static final int COUNTDOWN_S = 10;
    private static AudioRecordManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mSavePath;
    private int mMaxDuration = 60;
    private IAudioRecordListener mListener;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;
    private boolean mCancel;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mRecorder == null) {
                return;
            }
            long elapsed = SystemClock.uptimeMillis() - mStartTime;
            if (elapsed >= mMaxDuration * 1000L) {
                finish(false);
                return;
            }
            mListener.onAudioDBChanged(mRecorder.getMaxAmplitude() / 600);
            int left = (int) ((mMaxDuration * 1000L - elapsed + 999) / 1000);
            if (left <= COUNTDOWN_S && !mCancel) {
                mListener.setTimeoutTipView(left);
            }
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    /**
     * The context is ignored here, while the library uses it to reach system services.
     */
    public static synchronized AudioRecordManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioRecordManager();
        }
        return sInstance;
    }

    public void setAudioSavePath(String path) {
        mSavePath = path;
    }

    /** Longest recording in seconds; it ends by itself there. */
    public void setMaxVoiceDuration(int seconds) {
        mMaxDuration = seconds;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        mListener = listener;
    }

    public void startRecord() {
        if (mRecorder != null || mListener == null) {
            return;
        }
        mFile = new File(mSavePath, System.currentTimeMillis() + "temp.voice");
        // Recording starts without asking for audio focus, which the library does to quiet other
        // playback.
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            mFile.delete();
            return;
        }
        mStartTime = SystemClock.uptimeMillis();
        mCancel = false;
        mListener.initTipView();
        mListener.setRecordingTipView();
        mListener.onStartRecord();
        mHandler.postDelayed(mTick, TICK_MS);
    }

    /** Finger lifted: a cancelled recording is thrown away, any other is finished. */
    public void stopRecord() {
        if (mRecorder != null) {
            finish(mCancel);
        }
    }

    public void willCancelRecord() {
        if (mRecorder != null) {
            mCancel = true;
            mListener.setCancelTipView();
        }
    }

    public void continueRecord() {
        if (mRecorder != null) {
            mCancel = false;
            mListener.setRecordingTipView();
        }
    }

    private void finish(boolean cancel) {
        mHandler.removeCallbacks(mTick);
        long elapsed = SystemClock.uptimeMillis() - mStartTime;
        boolean failed = false;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any audio was written
            failed = true;
        }
        mRecorder.release();
        mRecorder = null;
        if (cancel || failed || elapsed < 1000) {
            mFile.delete();
        }
        if (!cancel && elapsed < 1000) {
            // Too short: the tip shows for a moment, then closes.
            mListener.setAudioShortTipView();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListener.destroyTipView();
                }
            }, 500);
            return;
        }
        mListener.destroyTipView();
        if (!cancel && !failed) {
            mListener.onFinish(Uri.fromFile(mFile), (int) Math.min(elapsed / 1000, mMaxDuration));
        }
    }
}
