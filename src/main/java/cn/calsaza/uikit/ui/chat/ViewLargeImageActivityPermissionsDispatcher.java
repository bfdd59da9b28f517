/*
 * Runs the large-image activity's write-storage action directly when WRITE_EXTERNAL_STORAGE is
 * already held, and asks the system for it otherwise. The activity has to pass its permission
 * result to onRequestPermissionsResult. That method repeats the action if the permission was
 * granted, or picks a denial handler.
 */
package cn.calsaza.uikit.ui.chat;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ViewLargeImageActivityPermissionsDispatcher {
  /**
   * Only results that carry code 33 reach the handling branch. Any other code goes to the default
   * branch.
   */
  private static final int REQUEST_REQUESTWRITESTORAGEPERMISSION = 33;

  private static final String[] PERMISSION_REQUESTWRITESTORAGEPERMISSION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private ViewLargeImageActivityPermissionsDispatcher() {
  }

  static void requestWriteStoragePermissionWithPermissionCheck(ViewLargeImageActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTWRITESTORAGEPERMISSION)) {
      target.requestWriteStoragePermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTWRITESTORAGEPERMISSION, REQUEST_REQUESTWRITESTORAGEPERMISSION);
    }
  }

  static void onRequestPermissionsResult(ViewLargeImageActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTWRITESTORAGEPERMISSION:
        // The action runs again only if every requested permission was granted.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestWriteStoragePermission();
        } else {
          // A refusal with no rationale to show counts as permanent. A refusal where a rationale
          // can still be shown counts as retryable.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTWRITESTORAGEPERMISSION)) {
            target.showWriteStoragePermissionNeverAskAgain();
          } else {
            target.showWriteStoragePermissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }
}
