/*
 * Callback for recording failures: onError for a general failure, and AudioPermissionError when
 * audio may not be recorded.
 */
package com.bit.quyue.record;

public interface ErrorLisenter {
    void onError();
    // 录制音频无权限
    void AudioPermissionError();
}
