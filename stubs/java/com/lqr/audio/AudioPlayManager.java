// Stand-in for LQR audio's AudioPlayManager: plays one clip at a time with MediaPlayer, reporting through IAudioPlayListener.
package com.lqr.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

public class AudioPlayManager {
    private static AudioPlayManager sInstance;
    private MediaPlayer mPlayer;
    private Uri mPlayingUri;
    private IAudioPlayListener mListener;

    public static synchronized AudioPlayManager getInstance() {
        if (sInstance == null) {
            sInstance = new AudioPlayManager();
        }
        return sInstance;
    }

    /** The clip playing now, or null. */
    public Uri getPlayingUri() {
        return mPlayingUri;
    }

    public void startPlay(Context context, final Uri uri, IAudioPlayListener listener) {
        stopPlay();
        mListener = listener;
        // This is plain MediaPlayer playback, with no audio focus request and no proximity-sensor
        // switch to the earpiece, both of which the library does.
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                IAudioPlayListener l = mListener;
                release();
                if (l != null) {
                    l.onComplete(uri);
                }
            }
        });
        try {
            mPlayer.setDataSource(context, uri);
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            if (listener != null) {
                listener.onStop(uri);
            }
            return;
        }
        mPlayingUri = uri;
        if (listener != null) {
            listener.onStart(uri);
        }
    }

    public void stopPlay() {
        if (mPlayer == null) {
            return;
        }
        Uri uri = mPlayingUri;
        IAudioPlayListener l = mListener;
        mPlayer.stop();
        release();
        if (l != null && uri != null) {
            l.onStop(uri);
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;
        mPlayingUri = null;
        mListener = null;
    }
}
