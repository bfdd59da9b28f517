/*
 * Tests the home screen's city label, the city-select screen and the map screens. The device
 * location comes from system properties and each pick arrives as an EventOnSelectCity through the
 * default EventBus. Setup grants location permissions, sets a fix in Beijing and registers the
 * test, so every event posted during a test lands in `picked`; teardown unregisters it. Each test
 * opens a screen with openWith, follows started activities with next(), and checks views, the
 * stored app city id and the received events.
 */
package cn.calsaza.uikit.ui.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.calsaza.business.API;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.map.BaiduMapActivity;
import cn.calsaza.nativeui.map.GaoDeMapActivity;
import cn.calsaza.nativeui.map.GoogleMapActivity;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.ModuleJobsBase;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uiplatform.webview.BridgeWebView;
import cn.calsaza.uiplatform.webview.PageSide;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** City choice against the stand-in server and location, and the map screens by map type. */
public class CityJobsTest extends ModuleJobsBase {
    /**
     * Holds events in the order they were posted, so index 0 is the first pick of the current
     * test; each test instance starts with an empty list.
     */
    private final List<EventOnSelectCity> picked = new ArrayList<>();

    /**
     * EventBus calls this only between register in device() and unregister in off().
     */
    @Subscribe
    public void onSelectCity(EventOnSelectCity event) {
        picked.add(event);
    }

    @Before
    public void device() {
        // Both location permissions are granted before any screen opens, so the location lookup is
        // not refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // This is the default fix for every test; a test that needs a different fix, or none,
        // overrides or clears these properties after setup.
        fix("39.9", "北京市");
        // Registration comes before any screen opens so early events are not missed; off() pairs
        // it with unregister so a finished test's instance stops collecting events.
        EventBus.getDefault().register(this);
    }

    @After
    public void off() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only latitude and city vary; longitude is always 116.4. The properties persist in the JVM
     * until overwritten or cleared.
     */
    private static void fix(String lat, String city) {
        System.setProperty("portal.location.lat", lat);
        System.setProperty("portal.location.lng", "116.4");
        System.setProperty("portal.location.city", city);
    }

    private ActivityController<CitySelectActivity> citySelect(Intent intent) {
        // A wrong navigation fails here, at the intent, rather than later as a confusing screen.
        assertEquals(CitySelectActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CitySelectActivity.class, intent).setup();
    }

    @Test
    public void theHomeCityLabelLocatesListsSearchesAndPicksACityAndTheHomeReloads() throws Exception {
        openWith(caller -> HomeActivity.open(caller, "", "house"));
        tap(root.findViewById(R.id.tv_site_city));
        ActivityController<CitySelectActivity> city = citySelect(next());
        View screen = city.get().getWindow().getDecorView();
        TextView located = screen.findViewById(R.id.tv_current_city);
        // The label shows "北京" while fix() gave "北京市", and the wait also needs the server's list
        // to have arrived.
        waitFor(() -> "北京".equals(located.getText().toString()) && find(screen, "上海") != null);
        assertTrue(located.isEnabled());
        // 按字母分组的城市列表：热门在前
        assertTrue(texts(screen.findViewById(R.id.recycler_city)), texts(screen.findViewById(R.id.recycler_city))
                .matches("\\|+热门\\|+北京\\|+上海\\|+B\\|+北京\\|+S\\|+上海\\|+"));
        assertTrue(find(screen, "上海").isShown());

        ((EditText) screen.findViewById(R.id.et_city_search)).setText("shang");
        // Typing "shang" must find 上海; settle(2) gives the search time to run before the results
        // are read.
        settle(2);
        View results = screen.findViewById(R.id.recycler_city_search_result);
        // While a search is active, the full list is hidden and only the result list shows.
        assertFalse(screen.findViewById(R.id.recycler_city).isShown());
        assertEquals("上海", texts(results).replace("|", ""));
        tap(find(results, "上海"));
        assertTrue(city.get().isFinishing());
        // The app city id moves from "1", the value the second test sees unchanged, to "2".
        assertEquals("2", SiteCityUtils.getAppCityId(app));
        // Opened from the home screen, so the event is not flagged as coming from a post.
        assertFalse(picked.get(0).isFromPost());
        waitFor(() -> "上海".equals(((TextView) root.findViewById(R.id.tv_site_city)).getText().toString()));
        city.destroy();
    }

    @Test
    public void withoutAFixOrWithACityTheServerLacksTheLocatedCityCannotBePicked() throws Exception {
        // Only latitude is cleared, which leaves longitude and city set but removes the fix.
        System.clearProperty("portal.location.lat");
        // Passing true makes picks go out flagged as from a post, as the later assertions show.
        openWith(caller -> CitySelectActivity.open(caller, true));
        TextView located = root.findViewById(R.id.tv_current_city);
        waitFor(() -> find(root, "上海") != null);
        // Even after extra settling passes the label stays disabled, because no fix ever arrives.
        settle(5);
        assertFalse(located.isEnabled());   // 还在定位中

        // The server's list has no city with this name, so relocating ends in "city not found"
        // with the label still disabled.
        fix("22.3", "Atlantis");
        tap(root.findViewById(R.id.tv_relocate));
        waitFor(() -> "city not found".equals(located.getText().toString()));
        assertFalse(located.isEnabled());

        // 从发布页来：选的城市只交给发布页，不改 app 的城市
        tap(find(root.findViewById(R.id.recycler_city), "上海"));
        assertTrue(picked.get(0).isFromPost());
        assertEquals("上海", picked.get(0).getSiteCity().getChineseName());
        assertEquals("1", SiteCityUtils.getAppCityId(app));
    }

    /**
     * Reads the app configs, changes the map type and writes them back, so the next bridge call
     * sees the new type.
     */
    private void mapType(String type) {
        AppConfigModel config = AppInfoUtils.getAppConfigs(app);
        config.setCurrentMapType(type);
        AppInfoUtils.updateAppConfigs(app, config);
    }

    @Test
    public void skipAppMapOpensTheMapOfTheConfiguredTypeWhichOffersTheInstalledNavigationApps() throws Exception {
        // Each pair is a map type and the activity expected for it.
        String[][] runs = {{"google", GoogleMapActivity.class.getName()}, {"baidu", BaiduMapActivity.class.getName()},
                {"amap", GaoDeMapActivity.class.getName()}};
        for (String[] run : runs) {
            mapType(run[0]);
            // Every run loads a fresh /member page and makes the skipAppMap bridge call with the
            // same place.
            openWith(caller -> LoadActivity.open(caller, API.getInstance().getBaseUrl() + "/member"));
            new PageSide((BridgeWebView) root.findViewById(R.id.bwv_content)).loaded().call("skipAppMap",
                    "{\"latitude\":\"30.25\",\"longitude\":\"120.16\",\"locationName\":\"West Lake\",\"locationAddress\":\"1 Lake Rd\"}");
            Intent intent = next();
            // The web page is torn down before the map screen opens, so afterwards page and root
            // refer to the map screen.
            page.pause().stop().destroy();
            assertEquals(run[1], intent.getComponent().getClassName());
            openWith(caller -> caller.startActivity(intent));
            assertShown("West Lake", "1 Lake Rd");
        }
        // The loop ends with "amap", so root is the GaoDeMapActivity screen, and its first marker
        // must sit at the coordinates passed in.
        LatLng marked = ((TextureMapView) ((ViewGroup) root.findViewById(R.id.layout_map)).getChildAt(0)).getMap()
                .getMapScreenMarkers().get(0).getPosition();
        assertEquals(30.25, marked.latitude, 1e-9);
        assertEquals(120.16, marked.longitude, 1e-9);

        // 没装地图应用：不弹导航选择；装了百度、高德：只列出这两个，点百度交给百度地图导航
        tap(root.findViewById(R.id.iv_navigation));
        // With no map app installed, tapping navigation adds no fragment tagged "map".
        assertNull(page.get().getFragmentManager().findFragmentByTag("map"));
        // Installs the Baidu and AutoNavi package names through the shadow package manager, so the
        // next tap finds them.
        for (String installed : new String[]{"com.baidu.BaiduMap", "com.autonavi.minimap"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = installed;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        tap(root.findViewById(R.id.iv_navigation));
        View dialog = ((DialogFragment) page.get().getFragmentManager().findFragmentByTag("map")).getDialog().getWindow().getDecorView();
        assertTrue(dialog.findViewById(R.id.tv_gaode).isShown());
        assertFalse(dialog.findViewById(R.id.tv_google).isShown());
        tap(dialog.findViewById(R.id.tv_baidu));
        // The Baidu URI carries the locationName and the "lat,lng" pair from the bridge call.
        assertEquals(Uri.parse("baidumap://map/direction?destination=name:West Lake|latlng:30.25,120.16&mode=driving&src=andr.baidu.openAPIdemo"),
                next().getData());
    }
}
