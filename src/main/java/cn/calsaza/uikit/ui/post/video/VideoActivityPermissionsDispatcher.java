/*
 * Runs VideoActivity.requestVideoPermission only once external storage read and write access are
 * granted. The activity calls requestVideoPermissionWithPermissionCheck: if both permissions are
 * already held, the action runs at once; otherwise the system prompt opens. The activity must then
 * pass its onRequestPermissionsResult here, which matches the request code and sends the outcome
 * to the granted, denied or never-ask-again callback.
 */
package cn.calsaza.uikit.ui.post.video;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class VideoActivityPermissionsDispatcher {
    private static final String[] PERMISSION_REQUESTVIDEOPERMISSION = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };

    /**
     * Ties the system result back to this check; results with any other request code are ignored.
     */
    private static final int REQUEST_REQUESTVIDEOPERMISSION = 31;

    private VideoActivityPermissionsDispatcher() {

    }

    static void requestVideoPermissionWithPermissionCheck(VideoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTVIDEOPERMISSION)) {
            target.requestVideoPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTVIDEOPERMISSION, REQUEST_REQUESTVIDEOPERMISSION);
        }
    }

    static void onRequestPermissionsResult(VideoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTVIDEOPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestVideoPermission();
                } else {
                    // After a denial, false here means the system will not prompt again, so the
                    // never-ask-again callback runs instead of the plain denial one.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTVIDEOPERMISSION)) {
                        target.showVideoPermissionNeverAskAgain();
                    } else {
                        target.showVideoPermissionDenied();
                    }
                }
                break;
        }
    }
}
