/*
 * Tests WelcomeActivity, the launcher, through three paths: location granted, location refused,
 * and a server that cannot be reached. The launcher asks for location permission once its start-up
 * work is done. answer replays that request with a chosen result, and the system properties set in
 * the first test supply the location fix. In every path Skip must become visible; after a
 * successful locate, Skip starts HomeActivity with the home fragment the fetched skin selects.
 */
package cn.calsaza.uikit.ui.splash;

import static cn.calsaza.uikit.ui.ModuleJobsBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import cn.calsaza.business.API;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.server.StandInTest;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.helper.SkinHelper;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.home.HomeAFragment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The launcher: config from the server, location permission, city from the location fix, Skip to the home screen. */
public class HomeStartJobsTest extends StandInTest {

    @After
    public void clearFix() {
        // Removes the fix so a test that sets none really has no location.
        System.clearProperty("portal.location.lat");
        System.clearProperty("portal.location.lng");
        System.clearProperty("portal.location.city");
    }


    private static void answer(WelcomeActivity welcome, int result) {
        // Reuses the last request's code and permission list, so the screen matches the answer to
        // its own request.
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{result, result});
    }

    @Test
    public void launcherLocatesTheCityAndSkipOpensTheConfiguredHome() {
        System.setProperty("portal.location.lat", "39.9");
        System.setProperty("portal.location.lng", "116.4");
        System.setProperty("portal.location.city", "北京市");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View skip = welcome.findViewById(R.id.tv_skip);
        // The permission request comes only after the config has been fetched, which the skin
        // check then confirms.
        waitFor(() -> shadowOf(welcome).getLastRequestedPermission() != null);
        assertEquals("skin1", SkinHelper.getSKinConfig(welcome));

        // The permissions are granted in the shadow before answering, so later permission checks
        // agree with the result.
        shadowOf(welcome.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        answer(welcome, PackageManager.PERMISSION_GRANTED);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        // The fix names "北京市", while the stored city is "北京", without its last character.
        assertEquals("北京", SiteCityUtils.getAppCityName(welcome));

        skip.performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The "skin1" config selects HomeAFragment as the home content.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frameLayout_home) instanceof HomeAFragment);
    }

    @Test
    public void refusedLocationStillOffersSkipAndExplainsThePermission() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> shadowOf(welcome).getLastRequestedPermission() != null);
        answer(welcome, PackageManager.PERMISSION_DENIED);

        assertEquals(View.VISIBLE, welcome.findViewById(R.id.tv_skip).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // With location refused, no city name is stored, and the empty string is what is read
        // back.
        assertEquals("", SiteCityUtils.getAppCityName(welcome));
    }

    @Test
    public void configFetchFailingStillOffersSkip() throws Exception {
        // Port 1 on the loopback address gives a base URL that the config fetch cannot reach.
        System.setProperty("portal.api", "http://127.0.0.1:1");
        Field instance = API.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the cached API instance so it is built again after the property change.
        instance.set(null, null);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Skip must still appear when the config fetch fails.
        waitFor(() -> welcome.findViewById(R.id.tv_skip).getVisibility() == View.VISIBLE);
        welcome.findViewById(R.id.tv_skip).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
