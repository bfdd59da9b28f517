/*
 * Sits between ChooseAlbumActivity and the runtime-permission system for the camera and storage
 * actions. Each WithPermissionCheck method runs the activity's action at once if the permission is
 * already held, or else asks the system with its own request code. The activity must forward
 * onRequestPermissionsResult here. That call then either runs the action or routes a refusal to
 * the activity's "denied" or "never ask again" handler.
 */
package cn.calsaza.uikit.ui.album;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ChooseAlbumActivityPermissionsDispatcher {
  /**
   * Codes 3 and 4 only tell the two permission prompts apart in onRequestPermissionsResult; they
   * are separate from the activity-result codes.
   */
  private static final int REQUEST_REQUESTCAMERAPERMISSION = 3;

  private static final String[] PERMISSION_REQUESTCAMERAPERMISSION = new String[] {"android.permission.CAMERA"};

  private static final int REQUEST_REQUESTSTORAGEPERMISSION = 4;

  private static final String[] PERMISSION_REQUESTSTORAGEPERMISSION = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private ChooseAlbumActivityPermissionsDispatcher() {
  }

  /**
   * When the permission is missing, the action waits until onRequestPermissionsResult sees the
   * grant.
   */
  static void requestCameraPermissionWithPermissionCheck(ChooseAlbumActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
      target.requestCameraPermission();
    } else {
        ActivityCompat.requestPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION, REQUEST_REQUESTCAMERAPERMISSION);
    }
  }

  static void requestStoragePermissionWithPermissionCheck(ChooseAlbumActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSION)) {
      target.requestStoragePermission();
    } else {
        ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSION, REQUEST_REQUESTSTORAGEPERMISSION);
    }
  }

  /**
   * The action runs only if the grant results verify. On refusal, if the system would no longer
   * show a rationale, the "never ask again" handler runs; otherwise the "denied" handler runs.
   * Unknown request codes are ignored.
   */
  static void onRequestPermissionsResult(ChooseAlbumActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTCAMERAPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestCameraPermission();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
            target.showCameraPermissionNeverAskAgain();
          } else {
            target.showCameraPermissionDenied();
          }
        }
        break;
      case REQUEST_REQUESTSTORAGEPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestStoragePermission();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSTORAGEPERMISSION)) {
            target.showStoragePermissionNeverAskAgain();
          } else {
            target.showStoragePermissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }
}
