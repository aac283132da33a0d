// Stand-in for LQR audio's IAudioPlayListener: playback start/stop/complete callbacks.
package com.lqr.audio;

import android.net.Uri;

public interface IAudioPlayListener {
    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);
}
