/*
 * Gates two MessagesActivity actions, sending an image and setting up voice, behind runtime
 * permission checks. Each ...WithPermissionCheck call runs its action at once when every listed
 * permission is already held, and otherwise asks the system for the whole set under its own
 * request code. The activity must pass its permission result callback on to
 * onRequestPermissionsResult, which maps the code back to the action and runs it only when
 * verifyPermissions accepts the results; a denial or an unknown code does nothing.
 */
package com.bit.quyue.ct;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MessagesActivityPermissionsDispatcher {
    /**
     * Request codes must differ so the result callback can tell the flows apart: 2 leads back to
     * initVoice and 3 to sendImage.
     */
    private static final int REQUEST_INITVOICE = 2;
    private static final String[] PERMISSION_INITVOICE = new String[] {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final int REQUEST_SENDIMAGE = 3;
    private static final String[] PERMISSION_SENDIMAGE = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private MessagesActivityPermissionsDispatcher() {
    }

    static void sendImageWithPermissionCheck(@NonNull MessagesActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SENDIMAGE)) {
            target.sendImage();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SENDIMAGE, REQUEST_SENDIMAGE);
        }
    }

    static void initVoiceWithPermissionCheck(@NonNull MessagesActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITVOICE)) {
            target.initVoice();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_INITVOICE, REQUEST_INITVOICE);
        }
    }

    static void onRequestPermissionsResult(@NonNull MessagesActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_INITVOICE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.initVoice();
                }
                break;
            case REQUEST_SENDIMAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.sendImage();
                }
                break;
            default:
                break;
        }
    }
}
