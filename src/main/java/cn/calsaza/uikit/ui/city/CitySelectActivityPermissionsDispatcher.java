/*
 * Runs the activity's location request only once both fine and coarse location are granted. If
 * they are already held, it calls the activity at once; otherwise it asks the system with request
 * code 6. The activity must pass its permission result to onRequestPermissionsResult, which either
 * retries the same handler or reports the denial.
 */
package cn.calsaza.uikit.ui.city;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CitySelectActivityPermissionsDispatcher {
  private static final int REQUEST_REQUESTLOCATIONPERMISSION = 6;

  private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private CitySelectActivityPermissionsDispatcher() {
  }

  static void requestLocationPermissionWithPermissionCheck(CitySelectActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
      target.requestLocationPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
    }
  }

  static void onRequestPermissionsResult(CitySelectActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTLOCATIONPERMISSION:
      // A grant calls the same handler as the already-granted path, so the activity sees one entry
      // point either way.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.requestLocationPermission();
      } else {
          // After a denial, a false rationale flag is read as the user having chosen not to be
          // asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
            target.showLocationNeverAskAgain();
          }
              else {
          target.showLocationDenied(); }
        }
      break;
      // Results for other request codes are ignored.
      default:
      break;
    }
  }
}
