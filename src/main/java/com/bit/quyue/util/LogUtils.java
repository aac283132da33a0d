/*
 * Writes error-level messages to the Android log under one fixed tag.
 */
package com.bit.quyue.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "quyue";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
