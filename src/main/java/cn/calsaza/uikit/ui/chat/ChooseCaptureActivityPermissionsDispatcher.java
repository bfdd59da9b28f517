/*
 * Makes ChooseCaptureActivity's camera action wait for both the CAMERA and RECORD_AUDIO
 * permissions. requestCameraPermissionWithPermissionCheck runs the action at once when both are
 * granted, and otherwise asks the system using request code 5. The activity must pass its
 * onRequestPermissionsResult calls here so that a grant, a denial or a never-ask-again case
 * reaches the matching activity method.
 */
package cn.calsaza.uikit.ui.chat;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ChooseCaptureActivityPermissionsDispatcher {
  private static final int REQUEST_REQUESTCAMERAPERMISSION = 5;

  private static final String[] PERMISSION_REQUESTCAMERAPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

  private ChooseCaptureActivityPermissionsDispatcher() {
  }

  static void requestCameraPermissionWithPermissionCheck(ChooseCaptureActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
      target.requestCameraPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION, REQUEST_REQUESTCAMERAPERMISSION);
    }
  }

  static void onRequestPermissionsResult(ChooseCaptureActivity target, int requestCode, int[] grantResults) {
    // Other request codes belong to other requests and are ignored.
    switch (requestCode) {
      case REQUEST_REQUESTCAMERAPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestCameraPermission();
      } else {
        // After a denial, a false rationale flag means the user chose never ask again, so the
        // never-ask-again handler runs instead of the plain denial one.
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
