/*
 * Routes four PostActivity actions (image, location, audio record and video) through Android
 * runtime permission checks. Each ...WithPermissionCheck method calls the action on the activity
 * at once when every listed permission is held; otherwise it asks for the permissions under that
 * action's own request code. PostActivity must pass its onRequestPermissionsResult to this class.
 * The class maps the code back to the action and runs it on a grant, or calls the matching denied
 * or never-ask-again method.
 */
package cn.calsaza.uikit.ui.post;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PostActivityPermissionsDispatcher {
  /**
   * Request codes 25 to 28 are distinct, so onRequestPermissionsResult can tell the four requests
   * apart; they must also not clash with other request codes the activity uses.
   */
  private static final int REQUEST_REQUESTIMAGEPERMISSION = 25;

  private static final String[] PERMISSION_REQUESTIMAGEPERMISSION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private static final int REQUEST_REQUESTLOCATIONPERMISSION = 26;

  private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private static final int REQUEST_REQUESTRECORDPERMISSION = 27;

  /**
   * Recording asks for storage as well as the microphone, and video adds the camera to that set,
   * so granting one group does not cover another.
   */
  private static final String[] PERMISSION_REQUESTRECORDPERMISSION = new String[] {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  private static final int REQUEST_REQUESTVIDEOPERMISSION = 28;

  private static final String[] PERMISSION_REQUESTVIDEOPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * Static helpers only; never instantiated.
   */
  private PostActivityPermissionsDispatcher() {
  }

  static void requestImagePermissionWithPermissionCheck(PostActivity target) {
    // hasSelfPermissions requires every listed permission, so one missing permission triggers a
    // request for the whole set.
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTIMAGEPERMISSION)) {
      target.requestImagePermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTIMAGEPERMISSION, REQUEST_REQUESTIMAGEPERMISSION);
    }
  }

  static void requestLocationPermissionWithPermissionCheck(PostActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
      target.requestLocationPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
    }
  }

  static void requestRecordPermissionWithPermissionCheck(PostActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTRECORDPERMISSION)) {
      target.requestRecordPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTRECORDPERMISSION, REQUEST_REQUESTRECORDPERMISSION);
    }
  }

  static void requestVideoPermissionWithPermissionCheck(PostActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTVIDEOPERMISSION)) {
      target.requestVideoPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTVIDEOPERMISSION, REQUEST_REQUESTVIDEOPERMISSION);
    }
  }

  static void onRequestPermissionsResult(PostActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTIMAGEPERMISSION:
      // Runs the action only when every returned result is a grant.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestImagePermission();
      } else {
        // After a denial, a false rationale result is read as never-ask-again and routes to that
        // callback; otherwise the plain denied callback runs.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTIMAGEPERMISSION)) {
          target.showImageNeverAskAgain();
        } else {
          target.showImageDenied();
        }
      }
      break;
      case REQUEST_REQUESTLOCATIONPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestLocationPermission();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
          target.showLocationPermissionNeverAskAgain();
        } else {
          target.showLocationPermissionDenied();
        }
      }
      break;
      case REQUEST_REQUESTRECORDPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestRecordPermission();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTRECORDPERMISSION)) {
          target.showRecordNeverAskAgain();
        } else {
          target.showRecordDenied();
        }
      }
      break;
      case REQUEST_REQUESTVIDEOPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestVideoPermission();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTVIDEOPERMISSION)) {
          target.showVideoPermissionNeverAskAgain();
        } else {
          target.showVideoPermissionDenied();
        }
      }
      break;
      // Unknown request codes are ignored.
      default:
      break;
    }
  }
}
