/*
 * Gates the takeout home fragment's location work behind the fine and coarse location permissions.
 * requestLocationPermissionWithPermissionCheck runs requestLocationPermission directly or prompts
 * the user. The fragment forwards its permission callback to onRequestPermissionsResult, which
 * picks the granted, denied or never-ask-again handler.
 */
package cn.calsaza.uikit.ui.takeout;

import permissions.dispatcher.PermissionUtils;

final class TakeOutHomeFragmentPermissionsDispatcher {
    private static final int REQUEST_REQUESTLOCATIONPERMISSION = 30;

    private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private TakeOutHomeFragmentPermissionsDispatcher() {
    }

    static void requestLocationPermissionWithPermissionCheck(TakeOutHomeFragment target) {
        // The check uses the hosting activity as context, but the prompt below goes through the
        // fragment itself so the result reaches the fragment's own callback.
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTLOCATIONPERMISSION)) {
            target.requestLocationPermission();
        } else {
            target.requestPermissions(PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
        }
    }

    static void onRequestPermissionsResult(TakeOutHomeFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTLOCATIONPERMISSION:
                // Proceeds only when every entry in grantResults is granted; any refusal falls to
                // the handlers below.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocationPermission();
                } else {
                    // No rationale to show after a refusal means further prompts will not appear.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
                        target.showLocationNeverAskAgain();
                    } else {
                        target.showLocationDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
