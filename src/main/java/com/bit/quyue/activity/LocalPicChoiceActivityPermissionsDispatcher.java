/*
 * Runs the image scan behind a runtime check for reading and writing external storage.
 * getImagesWithPermissionCheck calls getImages at once when both are held, and otherwise requests
 * them with code 1. onRequestPermissionsResult calls getImages only for that code and only when
 * every permission was granted.
 */
package com.bit.quyue.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LocalPicChoiceActivityPermissionsDispatcher {

    private static final int REQUEST_GETIMAGES = 1;

    private static final String[] PERMISSION_GETIMAGES = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private LocalPicChoiceActivityPermissionsDispatcher() {
    }

    static void getImagesWithPermissionCheck(@NonNull LocalPicChoiceActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETIMAGES)) {
            target.getImages();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GETIMAGES, REQUEST_GETIMAGES);
        }
    }

    static void onRequestPermissionsResult(@NonNull LocalPicChoiceActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETIMAGES:
                // A denial does nothing here, so the picture grid stays without an adapter.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getImages();
                }
                break;
            default:
                break;
        }
    }
}
