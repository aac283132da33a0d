/*
 * Calls getImages at once when both storage permissions are held; otherwise it requests them with
 * code 0. When the result arrives, it calls getImages only if every permission was granted, so a
 * denial leaves the grid unloaded.
 */
package com.bit.quyue.activity;

import androidx.annotation.NonNull;

import permissions.dispatcher.PermissionUtils;

/**
 * Wrapper class for auto generated methods
 */
final class Fragment_photosPermissionsDispatcher {
  private static final int REQUEST_GETIMAGES = 0;

  private static final String[] PERMISSION_GETIMAGES = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private Fragment_photosPermissionsDispatcher() {
  }

  static void getImagesWithPermissionCheck(@NonNull Fragment_photos target) {
    if (PermissionUtils.hasSelfPermissions(target.requireActivity(), PERMISSION_GETIMAGES)) {
      target.getImages();
    } else {
      target.requestPermissions(PERMISSION_GETIMAGES, REQUEST_GETIMAGES);
    }
  }

  static void onRequestPermissionsResult(@NonNull Fragment_photos target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETIMAGES:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getImages();
      }
      break;
      default:
      break;
    }
  }
}
