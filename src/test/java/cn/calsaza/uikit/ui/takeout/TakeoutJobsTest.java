/*
 * Tests the takeout home, which opens as TakeoutHomeActivity for module code "waimai" or as the
 * home page of skin "waimai". Its address comes either from a location saved in Realm as an
 * HNTakeOutLocal row, or from a device fix that located supplies through system properties,
 * together with the location permissions. noKeptLocation empties the saved location before each
 * test, and noFix clears the properties after it. The tests cover the blocks and bottom tabs,
 * reuse of a saved location, a refused permission or missing fix, paging of the business list, and
 * a failing server.
 */
package cn.calsaza.uikit.ui.takeout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.API;
import cn.calsaza.function.util.LocationUtils;
import cn.calsaza.nativeui.realm.HNTakeOutLocal;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.ModuleJobsBase;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.home.PageLoadFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The takeout home (module code "waimai": TakeoutHomeActivity with TakeOutHomeFragment) against the stand-in server. */
public class TakeoutJobsTest extends ModuleJobsBase {
    /**
     * Property keys read as the device fix: latitude, longitude and address, in that order.
     */
    private static final String[] FIX = {"portal.location.lat", "portal.location.lng", "portal.location.address"};

    @Before
    public void noKeptLocation() {
        // Starting with no saved location makes the screen locate the device, unless a test calls
        // keep.
        RealmUtils.getInstance().executeTransaction(realm -> realm.delete(HNTakeOutLocal.class));
    }

    @After
    public void noFix() {
        for (String key : FIX) System.clearProperty(key);
    }

    /** The device's fix (location stand-in) with the location permission granted. */
    private void located() {
        System.setProperty(FIX[0], "39.9");
        System.setProperty(FIX[1], "116.4");
        System.setProperty(FIX[2], "朝阳路8号");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Replaces any saved location with a single row. The constructor takes longitude before
     * latitude.
     */
    private void keep(String lng, String lat, String address) {
        RealmUtils.getInstance().executeTransaction(realm -> {
            realm.delete(HNTakeOutLocal.class);
            realm.copyToRealm(new HNTakeOutLocal(lng, lat, address));
        });
    }

    private String address() {
        return ((TextView) root.findViewById(R.id.tv_site_city)).getText().toString();
    }

    /**
     * Taps a bottom tab and returns the load URL of the web fragment then visible. It returns null
     * when no web fragment is visible, as on the native takeout tab.
     */
    private String webTab(int nav) throws Exception {
        tap(root.findViewById(nav));
        for (Fragment f : page.get().getSupportFragmentManager().getFragments()) {
            // The tab fragments are kept and only hidden, so the visible one is the one not
            // hidden.
            if (f instanceof PageLoadFragment && !f.isHidden()) return f.requireArguments().getString("PageLoadFragment.LoadUrl");
        }
        return null;
    }

    @Test
    public void takeoutHomeLocatesThenShowsEveryBlockAndItsTabs() throws Exception {
        located();
        open("外卖", "waimai", "/waimai");
        // The "waimai" module code opens its own activity instead of ModuleHomeActivity.
        assertEquals(TakeoutHomeActivity.class, page.get().getClass());
        waitFor(() -> texts(root).contains("|Noodle bar|"));
        assertEquals("朝阳路8号", address());
        // The fix's latitude is also written to the app's saved current location.
        assertEquals("39.9", LocationUtils.getCurrentLatitude(app));   // 定位结果已保存
        assertShown("快餐", "甜品", "Noodle bar", "月售300", "起送¥20", "1.2km", "特色专区", "为你优选");
        View special = root.findViewById(R.id.layout_special_ads).findViewById(R.id.iv_ad2);
        // The advert listeners are attached only after the adverts load.
        waitFor(special::hasOnClickListeners);
        tap(special);
        assertEquals("http://127.0.0.1/guide", loadUrl(next()));
        tap(root.findViewById(R.id.layout_good_choice_ads).findViewById(R.id.iv_ad1));
        assertEquals("http://127.0.0.1/shop", loadUrl(next()));
        tap(find(root, "Noodle bar"));
        assertEquals("/waimai/1", loadUrl(next()));
        tap(root.findViewById(R.id.tv_search));
        assertEquals("http://127.0.0.1/waimai/search.html", loadUrl(next()));

        // 底部栏：跑腿、订单、我的为网页
        assertEquals("/waimai/paotui.html", webTab(R.id.view_runner));
        assertEquals(API.getInstance().getBaseUrl() + "/order-waimai.html", webTab(R.id.view_order));
        assertEquals(API.getInstance().getBaseUrl(), webTab(R.id.view_my));
        // Returns to the native tab, whose business list must be shown again.
        webTab(R.id.view_takeout);
        assertTrue(find(root, "Noodle bar").isShown());

        // 更多菜单：原生模块经 ModuleHomeActivity 打开
        root.findViewById(R.id.check_more).performClick();
        View more = root.findViewById(R.id.layout_more_module);
        assertTrue(more.isShown());
        settle(3);
        tap(find(more, "房产"));
        android.content.Intent module = next();
        assertEquals(cn.calsaza.uikit.ui.ModuleHomeActivity.class.getName(), module.getComponent().getClassName());
        // A native module opened from the menu goes through ModuleHomeActivity, with its code in
        // the module extra.
        assertEquals("house", module.getStringExtra(cn.calsaza.uikit.ui.ModuleHomeActivity.EXTRA_MODULE_CODE));
    }

    @Test
    public void takeoutIsTheHomePageOfSkinWaimai() throws Exception {
        located();
        TakeoutHomeActivity takeout = openWith(caller -> HomeActivity.open(caller, "", "waimai"));
        // As the home page, the screen hides its title bar.
        assertEquals(View.GONE, root.findViewById(R.id.layout_title_bar).getVisibility());
        waitFor(() -> texts(root).contains("|Noodle bar|"));
        takeout.onBackPressed();   // 首页：返回键提示再按一次退出
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The first back press only shows the toast and leaves the screen open.
        assertFalse(takeout.isFinishing());
    }

    @Test
    public void keptTakeoutLocationIsReusedAndReadAgainAfterTheAddressPage() throws Exception {
        keep("116.5", "39.8", "望京");
        open("外卖", "waimai", "/waimai");
        waitFor(() -> texts(root).contains("|Noodle bar|"));
        assertEquals("望京", address());
        // A saved location is used as it is, so no permission is requested.
        assertNull(shadowOf(page.get()).getLastRequestedPermission());   // 不再定位

        tap(root.findViewById(R.id.tv_site_city));
        android.content.Intent local = next();
        assertEquals("http://127.0.0.1/waimai/local.html", loadUrl(local));
        // Stands for the address page saving a new choice. Returning RESULT_OK afterwards makes
        // the screen read the saved location again.
        keep("116.6", "39.7", "国贸");   // 地址页选了新地址（LoadActivity 保存到 realm）
        shadowOf(page.get()).receiveResult(local, Activity.RESULT_OK, null);
        waitFor(() -> "国贸".equals(address()));
        waitFor(() -> texts(root).contains("|Noodle bar|"));
    }

    @Test
    public void refusedPermissionOrNoFixLoadsNoBusinesses() throws Exception {
        open("外卖", "waimai", "/waimai");
        ShadowActivity.PermissionsRequest asked = shadowOf(page.get()).getLastRequestedPermission();
        assertNotNull(asked);
        // Both location permissions are refused.
        page.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        settle(5);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());   // 提示去设置里开启定位权限
        assertFalse(texts(root).contains("|Noodle bar|"));

        // Releases the first screen before opening again, now with the permission granted but no
        // fix properties set.
        release();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        open("外卖", "waimai", "/waimai");   // 有权限但定位失败
        // Without a fix, the address stays at the in_locate text and no businesses load.
        waitFor(() -> app.getString(R.string.in_locate).equals(address()));
        assertFalse(texts(root).contains("|Noodle bar|"));
    }

    @Test
    public void businessesPageOnScrollToTheEnd() throws Exception {
        located();
        open("外卖", "waimai", "/waimai");
        RecyclerView list = root.findViewById(R.id.recycler_business);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Eleven shops at ten per page: scrolling adds exactly one.
        scrollUntil(() -> list.getAdapter().getItemCount() == 11);   // 11 家：每页 10 家
        assertTrue(texts(root).contains("|Shop 11|"));
        root.findViewById(R.id.nested_scrollview).scrollTo(0, 0);
        // After the last page, scrolling to the end again must not load more, so the count stays
        // 11.
        scrollUntil(() -> !root.findViewById(R.id.nested_scrollview).canScrollVertically(1));
        settle(20);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void failedRequestShowsNoBusinesses() throws Exception {
        // The server is taken down first, so the business request fails while the device fix still
        // works.
        serverDown();
        located();
        open("外卖", "waimai", "/waimai");
        View business = root.findViewById(R.id.layout_takeout_business);
        waitFor(() -> business.findViewById(R.id.recycler_business).getVisibility() == View.GONE);
        assertTrue(business.findViewById(R.id.tv_no_data).isShown());
        // The address comes from the fix, not from the server, so it still shows.
        assertEquals("朝阳路8号", address());
    }
}
