/*
 * Gates seven LoadActivity actions behind Android runtime permissions. Each ...WithPermissionCheck
 * method checks its permission group. If every permission in the group is already held, it calls
 * the matching action on the activity at once; otherwise it asks the system using that group's
 * request code. The activity must pass its permission results to onRequestPermissionsResult here,
 * which maps the code back to its group and either runs the action or reports never-ask-again or
 * denied. The class keeps no state; only the constant tables link the two halves.
 */
package cn.calsaza.uikit.ui;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LoadActivityPermissionsDispatcher {
  /**
   * Request codes 12 to 18 each name one permission group. They must stay distinct from each other
   * and from any other code the activity requests, or the result switch would run the wrong
   * branch.
   */
  private static final int REQUEST_REQUESTCAMERAPERMISSION = 12;

  /**
   * The camera group also asks for audio and both storage permissions, so the camera action runs
   * only once all four are held.
   */
  private static final String[] PERMISSION_REQUESTCAMERAPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_REQUESTLIVEPERMISSION = 13;

  private static final String[] PERMISSION_REQUESTLIVEPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

  private static final int REQUEST_REQUESTLOCATIONPERMISSION = 14;

  private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

  private static final int REQUEST_REQUESTRECORDPERMISSION = 15;

  private static final String[] PERMISSION_REQUESTRECORDPERMISSION = new String[] {"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_REQUESTSCANPERMISSION = 16;

  private static final String[] PERMISSION_REQUESTSCANPERMISSION = new String[] {"android.permission.CAMERA"};

  private static final int REQUEST_REQUESTSENDMSGPERMISSION = 17;

  private static final String[] PERMISSION_REQUESTSENDMSGPERMISSION = new String[] {"android.permission.SEND_SMS"};

  private static final int REQUEST_REQUESTWRITESTORAGEPERMISSION = 18;

  private static final String[] PERMISSION_REQUESTWRITESTORAGEPERMISSION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * The private constructor keeps the class from being instantiated, since every member is static.
   */
  private LoadActivityPermissionsDispatcher() {
  }

  /**
   * If SEND_SMS is already held, the action runs synchronously. Otherwise it waits until
   * onRequestPermissionsResult sees code 17 with a grant.
   */
  static void requestSendMsgPermissionWithPermissionCheck(LoadActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSENDMSGPERMISSION)) {
      target.requestSendMsgPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSENDMSGPERMISSION, REQUEST_REQUESTSENDMSGPERMISSION);
    }
  }

  /**
   * Example: with CAMERA granted but RECORD_AUDIO not, hasSelfPermissions fails for the pair. The
   * system prompt is then shown with code 13, and the live action waits for the result.
   */
  static void requestLivePermissionWithPermissionCheck(LoadActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLIVEPERMISSION)) {
      target.requestLivePermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLIVEPERMISSION, REQUEST_REQUESTLIVEPERMISSION);
    }
  }

  static void requestWriteStoragePermissionWithPermissionCheck(LoadActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTWRITESTORAGEPERMISSION)) {
      target.requestWriteStoragePermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTWRITESTORAGEPERMISSION, REQUEST_REQUESTWRITESTORAGEPERMISSION);
    }
  }

  static void requestCameraPermissionWithPermissionCheck(LoadActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
      target.requestCameraPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTCAMERAPERMISSION, REQUEST_REQUESTCAMERAPERMISSION);
    }
  }

  static void requestRecordPermissionWithPermissionCheck(LoadActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTRECORDPERMISSION)) {
      target.requestRecordPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTRECORDPERMISSION, REQUEST_REQUESTRECORDPERMISSION);
    }
  }

  static void requestScanPermissionWithPermissionCheck(LoadActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSCANPERMISSION)) {
      target.requestScanPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSCANPERMISSION, REQUEST_REQUESTSCANPERMISSION);
    }
  }

  static void requestLocationPermissionWithPermissionCheck(LoadActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
      target.requestLocationPermission();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
    }
  }

  /**
   * Routes a permission result by its request code; codes not listed fall through to default and
   * are ignored. grantResults must come from the same system callback so that it lines up with the
   * permissions that were requested.
   */
  static void onRequestPermissionsResult(LoadActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTCAMERAPERMISSION:
      // verifyPermissions must find every entry granted before the action is retried, so a partial
      // grant takes the refusal branch.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestCameraPermission();
      } else {
        // After a refusal, a group for which the system no longer asks for a rationale is routed
        // to the never-ask-again handler; otherwise the plain denied handler runs.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
          target.showCameraPermissionNeverAskAgain();
        } else {
          target.showCameraPermissionDenied();
        }
      }
      break;
      case REQUEST_REQUESTLIVEPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestLivePermission();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLIVEPERMISSION)) {
          target.showLivePermissionNeverAskAgain();
        } else {
          target.showLivePermissionDenied();
        }
      }
      break;
      // The location handlers are named showLocationNeverAskAgain and showLocationDenied, without
      // the Permission suffix the other groups use.
      case REQUEST_REQUESTLOCATIONPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestLocationPermission();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
          target.showLocationNeverAskAgain();
        } else {
          target.showLocationDenied();
        }
      }
      break;
      case REQUEST_REQUESTRECORDPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestRecordPermission();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTRECORDPERMISSION)) {
          target.showRecordPermissionNeverAskAgain();
        } else {
          target.showRecordPermissionDenied();
        }
      }
      break;
      case REQUEST_REQUESTSCANPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestScanPermission();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSCANPERMISSION)) {
          target.showScanPermissionNeverAskAgain();
        } else {
          target.showScanPermissionDenied();
        }
      }
      break;
      case REQUEST_REQUESTSENDMSGPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestSendMsgPermission();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSENDMSGPERMISSION)) {
          target.showSendMsgPermissionNeverAskAgain();
        } else {
          target.showSendMsgPermissionDenied();
        }
      }
      break;
      // Code 18 handles write storage. On a grant it calls the same action that the check method
      // calls when the permission is already held.
      case REQUEST_REQUESTWRITESTORAGEPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestWriteStoragePermission();
      } else {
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
