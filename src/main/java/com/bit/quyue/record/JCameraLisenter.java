/*
 * Camera screen callbacks: quit, a captured photo bitmap, or a finished recording given as a url
 * string plus its first frame.
 */
package com.bit.quyue.record;

import android.graphics.Bitmap;

/**
 * 相机操作回调
 *
 */
public interface JCameraLisenter {
    void quit();

    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
