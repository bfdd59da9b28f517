/*
 * Runs each of three chat actions (location, audio recording, storage) only after its runtime
 * permission group is granted. A caller uses one of the WithPermissionCheck methods. If the
 * activity already holds every permission in the group, the matching activity method runs at once.
 * Otherwise the system is asked, and the activity must pass its permission result to
 * onRequestPermissionsResult. That call either runs the same method or shows a denied or
 * never-ask-again message.
 */
package cn.calsaza.uikit.ui.chat;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class KumanChatActivityPermissionsDispatcher {

    /**
     * Request codes tie a system result back to its permission group, so the three values must
     * stay distinct from each other and from any other request code the activity uses.
     */
    private static final int REQUEST_REQUESTLOCATIONPERMISSION = 9;
    private static final int REQUEST_REQUESTRECORDPERMISSION = 10;
    private static final int REQUEST_REQUESTSTORAGEPERMISSION = 11;
    private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Recording needs storage access as well as the microphone, so all three permissions must be
     * granted before requestRecordPermission runs.
     */
    private static final String[] PERMISSION_REQUESTRECORDPERMISSION = new String[]{"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] PERMISSION_REQUESTSTORAGEPERMISSION = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private KumanChatActivityPermissionsDispatcher() {
    }

    /**
     * A false check can happen when only some of the three are granted; the whole group is then
     * requested again, and the system prompts only for the missing ones.
     */
    static void requestRecordPermissionWithPermissionCheck(KumanChatActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTRECORDPERMISSION)) {
            target.requestRecordPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTRECORDPERMISSION, REQUEST_REQUESTRECORDPERMISSION);
        }
    }

    static void requestStoragePermissionWithPermissionCheck(KumanChatActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSION)) {
            target.requestStoragePermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSTORAGEPERMISSION, REQUEST_REQUESTSTORAGEPERMISSION);
        }
    }

    static void requestLocationPermissionWithPermissionCheck(KumanChatActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
            target.requestLocationPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
        }
    }

    /**
     * grantResults is matched to a group by requestCode alone; verifyPermissions passes only when
     * every result is granted, and an empty array counts as denied.
     */
    static void onRequestPermissionsResult(KumanChatActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTLOCATIONPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocationPermission();
                } else {
                    // A false rationale flag after a denial means the system will no longer
                    // prompt, so the user is sent to the never-ask-again message rather than the
                    // plain denial.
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
            // Results for request codes this class did not issue are ignored, so the activity can
            // forward every result here.
            default:
                break;
        }
    }
}
