/*
 * Makes sure the video activity's write-storage action runs only once WRITE_EXTERNAL_STORAGE has
 * been granted. The activity calls the check method. If the permission is missing, the system's
 * reply must be passed to onRequestPermissionsResult. That method either runs the action or calls
 * one of two denial handlers.
 */
package cn.calsaza.uikit.ui.chat;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ViewChatVideoActivityPermissionsDispatcher {
  /**
   * Request code 32 links the system's reply to this request. The large-image dispatcher uses 33.
   */
  private static final int REQUEST_REQUESTWRITESTORAGEPERMISSION = 32;

  private static final String[] PERMISSION_REQUESTWRITESTORAGEPERMISSION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private ViewChatVideoActivityPermissionsDispatcher() {
  }

  static void requestWriteStoragePermissionWithPermissionCheck(ViewChatVideoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTWRITESTORAGEPERMISSION)) {
      target.requestWriteStoragePermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTWRITESTORAGEPERMISSION, REQUEST_REQUESTWRITESTORAGEPERMISSION);
    }
  }

  static void onRequestPermissionsResult(ViewChatVideoActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTWRITESTORAGEPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestWriteStoragePermission();
        } else {
          // If the permission was refused and no rationale should be shown, the refusal is treated
          // as "never ask again". Otherwise it is handled as an ordinary denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTWRITESTORAGEPERMISSION)) {
            target.showWriteStoragePermissionNeverAskAgain();
          } else {
            target.showWriteStoragePermissionDenied();
          }
        }
        break;
      // Results with other request codes are left unhandled.
      default:
        break;
    }
  }
}
