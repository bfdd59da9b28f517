/*
 * Routes runtime permission requests for PageLoadFragment through six fixed groups, each with its
 * own request code and permission array. A method ending in WithPermissionCheck calls the
 * fragment's matching action at once when every permission in its group is already granted.
 * Otherwise it asks the fragment to request them under that group's code. The fragment must
 * forward its permission result to onRequestPermissionsResult, which uses the code to pick the
 * group and then calls the action on grant or one of two denial handlers. Codes 19 to 24 must stay
 * distinct, or results would reach the wrong group.
 */
package cn.calsaza.uikit.ui.home;

import permissions.dispatcher.PermissionUtils;

final class PageLoadFragmentPermissionsDispatcher {
  /**
   * Codes 19 to 24 are matched in the switch of onRequestPermissionsResult; each pairs with the
   * permission array of the same suffix.
   */
  private static final int REQUEST_REQUESTCAMERAPERMISSION = 19;

  private static final int REQUEST_REQUESTLIVEPERMISSION = 20;

  private static final int REQUEST_REQUESTRECORDPERMISSION = 21;

  private static final int REQUEST_REQUESTSCANPERMISSION = 22;

  private static final int REQUEST_REQUESTSENDMSGPERMISSION = 23;

  private static final int REQUEST_REQUESTWRITESTORAGEPERMISSION = 24;

  /**
   * The camera group also asks for audio and both storage permissions, so all four must be granted
   * before requestCameraPermission runs.
   */
  private static final String[] PERMISSION_REQUESTCAMERAPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_REQUESTLIVEPERMISSION = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

  private static final String[] PERMISSION_REQUESTRECORDPERMISSION = new String[] {"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_REQUESTSCANPERMISSION = new String[] {"android.permission.CAMERA"};

  private static final String[] PERMISSION_REQUESTSENDMSGPERMISSION = new String[] {"android.permission.SEND_SMS"};

  private static final String[] PERMISSION_REQUESTWRITESTORAGEPERMISSION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Holds only static methods and is never instantiated.
   */
  private PageLoadFragmentPermissionsDispatcher() {
  }

  /**
   * Example: with SEND_SMS already granted, requestSendMsgPermission runs now; without it, the
   * system dialog opens and the result comes back with code 23.
   */
  static void requestSendMsgPermissionWithPermissionCheck(PageLoadFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTSENDMSGPERMISSION)) {
      target.requestSendMsgPermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTSENDMSGPERMISSION, REQUEST_REQUESTSENDMSGPERMISSION);
    }
  }

  static void requestLivePermissionWithPermissionCheck(PageLoadFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTLIVEPERMISSION)) {
      target.requestLivePermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTLIVEPERMISSION, REQUEST_REQUESTLIVEPERMISSION);
    }
  }

  static void requestCameraPermissionWithPermissionCheck(PageLoadFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTCAMERAPERMISSION)) {
      target.requestCameraPermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTCAMERAPERMISSION, REQUEST_REQUESTCAMERAPERMISSION);
    }
  }

  static void requestRecordPermissionWithPermissionCheck(PageLoadFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTRECORDPERMISSION)) {
      target.requestRecordPermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTRECORDPERMISSION, REQUEST_REQUESTRECORDPERMISSION);
    }
  }

  static void requestScanPermissionWithPermissionCheck(PageLoadFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTSCANPERMISSION)) {
      target.requestScanPermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTSCANPERMISSION, REQUEST_REQUESTSCANPERMISSION);
    }
  }

  static void requestWriteStoragePermissionWithPermissionCheck(PageLoadFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTWRITESTORAGEPERMISSION)) {
      target.requestWriteStoragePermission();
    } else {
      target.requestPermissions(PERMISSION_REQUESTWRITESTORAGEPERMISSION, REQUEST_REQUESTWRITESTORAGEPERMISSION);
    }
  }

  /**
   * The request code selects the group, and any code not issued here falls to default. The
   * permission names in the result are not read; the group's own array is checked instead.
   */
  static void onRequestPermissionsResult(PageLoadFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_REQUESTCAMERAPERMISSION:
      // verifyPermissions counts the request as granted only when every entry in grantResults is
      // granted, so one refusal within a group is treated as a denial.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.requestCameraPermission();
      } else {
        // After a denial, no rationale for any permission in the group is taken to mean the system
        // will not ask again, so the never-ask-again handler runs; otherwise the plain denial
        // handler runs.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTCAMERAPERMISSION)) {
        target.showCameraPermissionNeverAskAgain();
        } else {
        target.showCameraPermissionDenied();
        }
      }
      break;
      case REQUEST_REQUESTLIVEPERMISSION:
      // For the live group, CAMERA and RECORD_AUDIO must both be granted to reach
      // requestLivePermission.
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
      case REQUEST_REQUESTWRITESTORAGEPERMISSION:
      // Uses the same grant-or-deny routing as the other groups, here for code 24 and
      // WRITE_EXTERNAL_STORAGE alone.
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
      // Results carrying any other code, such as those from other requests the fragment makes, are
      // left untouched.
      default:
      break;
    }
  }
}
