/*
 * Gates the welcome screen's location work behind the fine and coarse location permissions. The
 * activity calls requestLocationPermissionWithPermissionCheck, which either runs
 * requestLocationPermission at once or asks the system. The activity must then forward its
 * permission callback to onRequestPermissionsResult, which matches the request code and picks the
 * granted, denied or never-ask-again handler.
 */
package cn.calsaza.uikit.ui.splash;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class WelcomeActivityPermissionsDispatcher {
    /**
     * Sent with the system prompt and matched when the result comes back; results with any other
     * code are ignored.
     */
    private static final int REQUEST_REQUESTLOCATIONPERMISSION = 34;

    private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private WelcomeActivityPermissionsDispatcher() {
    }

    static void requestLocationPermissionWithPermissionCheck(WelcomeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
            target.requestLocationPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
        }
    }

    static void onRequestPermissionsResult(WelcomeActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTLOCATIONPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocationPermission();
                } else {
                    // A refusal with no rationale left to show is treated as the user having
                    // chosen never to be asked again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
                        target.showLocationPermissionNeverAskAgain();
                    } else {
                        target.showLocationPermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
