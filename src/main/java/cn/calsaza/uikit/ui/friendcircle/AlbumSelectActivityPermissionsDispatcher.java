/*
 * Gates two AlbumSelectActivity actions behind Android runtime permissions. Each check method runs
 * its action at once when every permission in its set is already held; otherwise it asks the
 * system with that set's request code. The activity must forward its permission results to
 * onRequestPermissionsResult, which maps the code back to the set and then either runs the action
 * or reports a permanent or ordinary denial.
 */
package cn.calsaza.uikit.ui.friendcircle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class AlbumSelectActivityPermissionsDispatcher {
   private static final int REQUEST_REQUESTCAMERAPERMISSION = 1;

   /**
    * If any one of these four is missing, the whole set is requested again, not only the missing
    * ones.
    */
   private static final String[] PERMISSION_REQUESTCAMERAPERMISSION = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

   private static final int REQUEST_REQUESTREADALBUMPERMISSION = 2;

   private static final String[] PERMISSION_REQUESTREADALBUMPERMISSION = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

   private AlbumSelectActivityPermissionsDispatcher() {
   }

   static void requestCameraPermissionWithPermissionCheck(@NonNull AlbumSelectActivity target) {
      if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
         target.requestCameraPermission();
      } else {
         ActivityCompat.requestPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION, REQUEST_REQUESTCAMERAPERMISSION);
      }
   }

   static void requestReadAlbumPermissionWithPermissionCheck(@NonNull AlbumSelectActivity target) {
      if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTREADALBUMPERMISSION)) {
         target.requestReadAlbumPermission();
      } else {
         ActivityCompat.requestPermissions(target, PERMISSION_REQUESTREADALBUMPERMISSION, REQUEST_REQUESTREADALBUMPERMISSION);
      }
   }

   /**
    * Request codes other than 1 and 2 are ignored. verifyPermissions succeeds only when every
    * entry in grantResults is granted.
    */
   static void onRequestPermissionsResult(@NonNull AlbumSelectActivity target, int requestCode, @NonNull int[] grantResults) {
      switch (requestCode) {
         case REQUEST_REQUESTCAMERAPERMISSION:
            if (PermissionUtils.verifyPermissions(grantResults)) {
               target.requestCameraPermission();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
               target.showCameraPermissionNeverAskAgain();
            } else {
               target.showCameraPermissionDenied();
            }
            break;

         case REQUEST_REQUESTREADALBUMPERMISSION:
            if (PermissionUtils.verifyPermissions(grantResults)) {
               target.requestReadAlbumPermission();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTREADALBUMPERMISSION)) {
               target.showAlbumPermissionNeverAskAgain();
            } else {
               target.showAlbumPermissionDenied();
            }

         default:
            break;
      }
   }
}
