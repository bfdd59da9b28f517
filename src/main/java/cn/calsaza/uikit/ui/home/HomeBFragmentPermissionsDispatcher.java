/*
 * Runs HomeBFragment's camera action only when the CAMERA runtime permission is held.
 * requestCameraPermissionWithPermissionCheck either runs the action at once or asks the system for
 * the permission. The fragment must pass its permission result to onRequestPermissionsResult,
 * which runs the action on a grant or calls the denied or never-ask-again callback.
 */
package cn.calsaza.uikit.ui.home;

import android.Manifest;

import androidx.annotation.NonNull;

import permissions.dispatcher.PermissionUtils;

final class HomeBFragmentPermissionsDispatcher {

  private HomeBFragmentPermissionsDispatcher() {}

  /**
   * Request code that links the system's answer back to this camera request;
   * onRequestPermissionsResult ignores any other code.
   */
  private static final int REQUEST_REQUESTCAMERAPERMISSION = 8;

  private static final String[] PERMISSION_REQUESTCAMERAPERMISSION = new String[] {Manifest.permission.CAMERA};

  static void requestCameraPermissionWithPermissionCheck(@NonNull HomeBFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTCAMERAPERMISSION)) {
      target.requestCameraPermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTCAMERAPERMISSION, REQUEST_REQUESTCAMERAPERMISSION);
    }
  }

  static void onRequestPermissionsResult(@NonNull HomeBFragment target, int requestCode, @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTCAMERAPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestCameraPermission();
        } else {
          // A denial with no rationale left to show is treated as "never ask again"; any other
          // denial is a plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
            target.showCameraPermissionNeverAskAgain();
          } else {
            target.showCameraPermissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }
}
