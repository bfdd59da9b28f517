/*
 * Drives the in-app update flow through a loaded member page. The page's bridge asks for an update
 * check, and the dialog shows the server's version. Confirming downloads the APK behind a progress
 * dialog, asks for the unknown-sources permission, then hands the saved file to the installer. The
 * second test builds a forced version by hand whose download fails. It checks that the dialog
 * cannot be dismissed and that nothing reaches the installer. Both tests poll with the inherited
 * waitUntil helper instead of assuming background work has finished.
 */
package cn.calsaza.uikit.ui.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.calsaza.business.model.AppVersion;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.WebTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

public class UpdateJobsTest extends WebTest {

    /**
     * Looks for the update dialog among the activity's fragments and returns null when none is
     * attached, so the tests can wait for it to appear and, after install, to go away.
     */
    private static UpdateDialogFragment dialog(LoadActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof UpdateDialogFragment) {
                return (UpdateDialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void aNewerServerVersionIsDownloadedWithItsProgressAndHandedToTheInstaller() throws Exception {
        LoadActivity screen = load(site("/member"));
        page(screen).call("checkAppUpdate", null);
        // The check finishes asynchronously, so the test waits for the fragment instead of idling
        // the looper once.
        waitUntil(() -> dialog(screen) != null);
        android.app.Dialog shown = dialog(screen).getDialog();
        assertEquals("最新版本：1.0.8", ((TextView) shown.findViewById(R.id.tv_latest_version_info)).getText().toString());
        // A non-forced update keeps the cancel button visible, unlike the forced version in the
        // next test.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_cancel).getVisibility());

        shown.findViewById(R.id.tv_confirm).performClick();
        // The newest dialog right after confirming is the download's progress dialog; its progress
        // is read only after the download has ended.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Intent[] asked = new Intent[1];
        // The one-element array lets the lambda keep the started intent; the first intent started
        // must be the request to allow installing unknown apps.
        waitUntil(() -> (asked[0] = next(screen)) != null);
        // Idling the main looper delivers the last progress update before it is checked for 100.
        ShadowLooper.idleMainLooper();
        assertEquals(100, progress.getProgress());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked[0].getAction());
        assertEquals("package:" + screen.getPackageName(), asked[0].getDataString());

        // Answering the permission request with RESULT_OK is what makes the app start the install
        // intent.
        shadowOf(screen).receiveResult(asked[0], Activity.RESULT_OK, null);
        Intent install = next(screen);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The uri comes from the app's file provider for the external "apk" folder, which is the
        // same file read back next.
        assertEquals("content://com.lanremex.portal.fileprovider/external_files/apk/com.lanremex.portal.apk", install.getDataString());
        File apk = new File(screen.getExternalFilesDir("apk"), "com.lanremex.portal.apk");
        // The saved APK must equal the served bytes exactly, so a truncated or altered download
        // fails here.
        assertArrayEquals(Base64.decode("UEsDBAABAgMEBQYHCAkKCwwNDg8QERITFBUWFxgZGhscHR4fICEiIyQlJicoKSorLC0uLzAxMjM0NTY3ODk6Ow==", 0),
                Files.readAllBytes(apk.toPath()));
        // Once the installer has the file, the update dialog is dismissed.
        waitUntil(() -> dialog(screen) == null);
    }

    @Test
    public void aFailedDownloadInstallsNothing() {
        LoadActivity screen = load(site("/member"));
        // The version is built in the test rather than fetched, and its path is one the server
        // answers with 404.
        AppVersion version = new AppVersion();
        version.setVersionName("2.0");
        version.setApkUrl("/uploads/missing.apk");
        version.setForceUpdate(true);
        UpdateDialogFragment.newInstance(version).show(screen.getSupportFragmentManager(), "");
        // show() commits the fragment asynchronously; idling lets it attach before it is looked
        // up.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, dialog(screen).getDialog().findViewById(R.id.tv_cancel).getVisibility());
        // Back is pressed on the dialog itself, which a forced update must ignore.
        dialog(screen).getDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue("a forced update stays up on back", dialog(screen).getDialog().isShowing());

        dialog(screen).getDialog().findViewById(R.id.tv_confirm).performClick();
        // The 404 shows up in the network client's log; waiting for it proves the request has
        // failed before the aftermath is checked.
        waitUntil(() -> ShadowLog.getLogsForTag("BaseServerClient").stream().anyMatch(log -> log.msg.startsWith("<-- 404")));
        // After the failure, the progress dialog has to close.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // No intent was started at all, neither the permission request nor the installer.
        assertNull(next(screen));
        assertTrue("the update dialog stays for another try", dialog(screen).getDialog().isShowing());
    }
}
