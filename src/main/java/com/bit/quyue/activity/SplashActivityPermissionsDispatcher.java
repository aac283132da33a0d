/*
 * Connects SplashActivity to the runtime permission API for fine location. When the permission is
 * already held it runs the activity's granted action directly. Otherwise it requests the
 * permission and later routes the answer to one of three activity callbacks.
 */
package com.bit.quyue.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {
  /**
   * Marks this request so onRequestPermissionsResult can recognize its answer; any other request
   * code is ignored.
   */
  private static final int REQUEST_CHECKPERMISSION = 4;

  private static final String[] PERMISSION_CHECKPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private SplashActivityPermissionsDispatcher() {
  }

  static void checkPermissionWithPermissionCheck(@NonNull SplashActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKPERMISSION)) {
      target.checkPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CHECKPERMISSION, REQUEST_CHECKPERMISSION);
    }
  }

  static void onRequestPermissionsResult(@NonNull SplashActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.checkPermission();
        } else {
          // After a refusal, a false rationale flag means the system will not prompt again, so the
          // settings dialog is used instead of the retry dialog.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKPERMISSION)) {
          target.permissionDeniedNeverAsk();
          } else {
          target.permissionDenied();
          }
        }
      break;
      default:
      break;
    }
  }
}
