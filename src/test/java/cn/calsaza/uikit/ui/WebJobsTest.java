/*
 * Drives pages and their script bridge end to end. Each test starts a LoadActivity or a module
 * home as the app would, then checks which URL the web view loaded, what the page answered through
 * PageSide, and which screen an Intent started. The tests cover loading and reload, link handling,
 * load errors, scanning, native routing by module code, the bridge handlers that start screens,
 * and the module router with its more menu. Screens come from WebTest and are closed after each
 * test; static state that outlives a test is reset at the start of the test that needs it.
 */
package cn.calsaza.uikit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.nativeui.map.BaiduMapActivity;
import cn.calsaza.uikit.ui.album.SaveAlbumActivity;
import cn.calsaza.uikit.ui.chat.KumanChatActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.dynamic.ShortVideoRecordActivity;
import cn.calsaza.uikit.ui.friendcircle.AlbumSelectActivity;
import cn.calsaza.uikit.ui.friendcircle.ShortVideoActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.home.PageLoadFragment;
import cn.calsaza.uikit.ui.house.HouseHomeFragment;
import cn.calsaza.uikit.ui.live.ui.KumanLiveActivity;
import cn.calsaza.uikit.ui.post.PostActivity;
import cn.calsaza.uikit.ui.post.RecordDialogFragment;
import cn.calsaza.uikit.ui.postHome.PostHomeFragment;
import cn.calsaza.uikit.ui.recruit.RecruitHomeFragment;
import cn.calsaza.uikit.ui.resold.ResoldHomeFragment;
import cn.calsaza.uikit.ui.takeout.TakeoutHomeActivity;
import cn.calsaza.uikit.ui.mall.MallHomeActivity;
import cn.calsaza.uikit.ui.news.NewsHomeActivity;
import cn.calsaza.uikit.ui.scan.CaptureActivity;
import cn.calsaza.uiplatform.webview.PageSide;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class WebJobsTest extends WebTest {

    @Test
    public void openedPageLoadsItsUrlAndABridgeCallGetsTheAppsAnswer() {
        // the page is the app's first screen, there when the push service answers the start-up registration
        Activity from = Robolectric.buildActivity(Activity.class).create().get();
        // LoadActivity.open on a created caller records the Intent, and start builds the screen
        // from that same Intent.
        LoadActivity.open(from, site("/article"));
        LoadActivity screen = start(LoadActivity.class, next(from));
        PageSide page = page(screen);

        assertEquals(site("/article"), page.shadow.getLastLoadedUrl());
        // getAppInfo is called with no argument; its answer is parsed as JSON and compared field
        // by field with what the app itself reports.
        JSONObject info = JSONObject.parseObject(page.call("getAppInfo", null));
        assertEquals("android", info.getString("device"));
        assertEquals(AppInfoUtils.getSpDeviceUniqueValue(screen), info.getString("serial"));
        // pushToken must equal the device id that the push service reports.
        assertEquals(PushServiceFactory.getCloudPushService().getDeviceId(), info.getString("pushToken"));
    }

    @Test
    public void pullingThePageDownReloadsIt() {
        LoadActivity screen = load(site("/article"));
        PageSide page = page(screen);

        // A pull on refreshLayout must end in exactly one web view reload.
        pull(screen.findViewById(R.id.refreshLayout));

        assertEquals(1, page.shadow.getReloadInvocations());
        // After the reload, the last message sent to the page carries the handler name
        // hideNavigationBar.
        assertEquals("hideNavigationBar", page.lastMessage().getString("handlerName"));
    }

    @Test
    public void tappedLinkOpensANewPageOthersLoadInPlaceOrDial() {
        LoadActivity screen = load(site("/article"));
        PageSide page = page(screen);
        // Progress 100 marks the page as fully loaded before any link is tried.
        page.shadow.getWebChromeClient().onProgressChanged(page.view, 100);

        // go returns whether the app took over the load: with no touch yet it returns false, the
        // web view keeps the URL, and no Intent is started.
        assertFalse("a redirect the user did not tap loads in the page", page.go(site("/redirected")));
        assertNull(next(screen));
        // A finger down on the page makes the next navigation count as a user tap.
        page.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // After the touch, a site link is taken over and opened in a new LoadActivity that carries
        // the same URL.
        assertTrue(page.go(site("/article/1.html")));
        Intent newPage = next(screen);
        assertEquals(LoadActivity.class.getName(), opened(newPage));
        assertEquals(site("/article/1.html"), loadUrl(newPage));

        // The query currentPageOpen=1 keeps the link in this page, so it is loaded in place rather
        // than opened as a new screen.
        page.go(site("/list.html?currentPageOpen=1"));
        assertEquals(site("/list.html?currentPageOpen=1"), page.shadow.getLastLoadedUrl());
        // A tel: link is taken over and turned into a dial Intent that carries the same URI.
        assertTrue(page.go("tel:0571-88886666"));
        Intent dial = next(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88886666", dial.getDataString());
    }

    @Test
    public void failedLoadShowsTheErrorImageAndATapLoadsAgain() {
        LoadActivity screen = load(site("/article"));
        PageSide page = page(screen);
        View web = screen.findViewById(R.id.bwv_content);
        View error = screen.findViewById(R.id.iv_network_error);

        // Error code -2 for the page's own URL shows the error image and hides the web view.
        page.shadow.getWebViewClient().onReceivedError(page.view, -2, "net::ERR", site("/article"));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        // A different URL is loaded first, so the check below proves the tap reloaded the failed
        // address and not one left over.
        page.go("about:blank");
        error.performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(site("/article"), page.shadow.getLastLoadedUrl());
    }

    @Test
    public void scanFromThePageOpensTheScannedPageAndAnswersTheCode() {
        // Camera permission is granted first so the scan handler starts the scanner without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoadActivity screen = load(site("/article"));
        PageSide page = page(screen);

        // QRCodeScan gives no immediate answer; the answer comes only after the scanner returns a
        // result.
        assertNull(page.call("QRCodeScan", null));
        Intent scan = next(screen);
        assertEquals(CaptureActivity.class.getName(), opened(scan));
        // A site URL as the scan result is opened in a new page and is also returned to the
        // script.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", site("/shop/1.html")));
        assertEquals(site("/shop/1.html"), loadUrl(next(screen)));
        assertEquals(site("/shop/1.html"), page.answer());

        page.call("QRCodeScan", null);
        // A result flagged isBarCode goes to the shop barcode search on the site, with the scanned
        // value as the code parameter.
        shadowOf(screen).receiveResult(next(screen), Activity.RESULT_OK,
                new Intent().putExtra("result", "6901234567892").putExtra("isBarCode", true));
        assertEquals(site("/include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=6901234567892"),
                loadUrl(next(screen)));

        page.call("QRCodeScan", null);
        // Text that is neither a URL nor a barcode opens nothing and only goes back to the script.
        shadowOf(screen).receiveResult(next(screen), Activity.RESULT_OK, new Intent().putExtra("result", "hello"));
        assertNull("plain text opens no page", next(screen));
        assertEquals("hello", page.answer());
    }

    @Test
    public void redirectNativeRoutesByModuleCode() {
        LoadActivity screen = load(site("/article"));
        PageSide page = page(screen);
        // Pairs of a module code and the screen redirectNative must start for it; tuan is expected
        // in a LoadActivity.
        String[][] routes = {
                {"house", ModuleHomeActivity.class.getName()},
                {"shop", MallHomeActivity.class.getName()},
                {"article", NewsHomeActivity.class.getName()},
                {"member", HomeActivity.class.getName()},
                {"tuan", LoadActivity.class.getName()}};
        for (String[] route : routes) {
            page.call("redirectNative", "{\"name\":\"N\",\"code\":\"" + route[0] + "\",\"link\":\"" + site("/" + route[0]) + "\"}");
            Intent intent = next(screen);
            assertEquals(route[0], route[1], opened(intent));
            // The link is stored in a different place for each target: the LoadUrl parcel for
            // LoadActivity, EXTRA_URL for HomeActivity, and EXTRA_MODULE_URL for the other module
            // homes.
            String link = LoadActivity.class.getName().equals(route[1]) ? loadUrl(intent)
                    : intent.getStringExtra(HomeActivity.class.getName().equals(route[1]) ? HomeActivity.EXTRA_URL : ModuleHomeActivity.EXTRA_MODULE_URL);
            assertEquals(site("/" + route[0]), link);
            // Every route also sends toggleAppMenu back to the page.
            assertEquals("toggleAppMenu", page.lastMessage().getString("handlerName"));
        }
    }

    @Test
    public void pageHandlersStartTheirScreens() throws Exception {
        // the city screen opens once until it is destroyed; earlier tests' module homes may have opened it
        Field cityOpen = CitySelectActivity.class.getDeclaredField("mIsOpenCitySelect");
        cityOpen.setAccessible(true);
        cityOpen.set(null, false);
        // Some handlers below need the camera, recording or storage, so all four permissions are
        // granted up front and each handler starts its screen directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoadActivity screen = load(site("/member"));
        PageSide page = page(screen);
        // Each row holds a handler name, its JSON argument or null, and the activity it must
        // start; three video handlers share one recording screen.
        String[][] calls = {
                {"goToCity", null, CitySelectActivity.class.getName()},
                {"postTieba", null, PostActivity.class.getName()},
                {"invokePrivateChat", "{\"sendId\":\"7\",\"targetId\":\"8\"}", KumanChatActivity.class.getName()},
                {"skipAppMap", "{\"latitude\":\"30.25\",\"longitude\":\"120.16\",\"locationName\":\"West Lake\"}", BaiduMapActivity.class.getName()},
                {"createLive", "{\"id\":5,\"title\":\"Live\",\"pushurl\":\"rtmp://x/5\"}", KumanLiveActivity.class.getName()},
                {"invokeVideo", null, ShortVideoRecordActivity.class.getName()},
                {"invokePostDateDynamic", null, ShortVideoRecordActivity.class.getName()},
                {"invokeCircleDynamic", null, ShortVideoRecordActivity.class.getName()},
                {"chooseAlbum", "{\"value\":\"3\",\"filetype\":\"image\"}", AlbumSelectActivity.class.getName()},
                {"circlePlayVideo", "{\"id\":\"12\"}", ShortVideoActivity.class.getName()}};
        for (String[] call : calls) {
            page.call(call[0], call[1]);
            // Each call's Intent is popped right after the call, so a handler that started nothing
            // makes next return null and the assertion fails with that handler's name.
            assertEquals(call[0], call[2], opened(next(screen)));
        }

        // saveImage first asks the page for the poster kept in localStorage; the save screen opens
        // only after the script's value comes back through the callback.
        page.send("saveImage", "{\"value\":\"\"}", null);
        assertEquals("window.localStorage.getItem('huoniao_poster')", page.shadow.getLastEvaluatedJavascript());
        // The value arrives as a JSON string, quotes included, that holds a data URL.
        page.shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("\"data:image/png;base64,iVBORw0KGgo=\"");
        assertEquals(SaveAlbumActivity.class.getName(), opened(next(screen)));
        page.call("invokeRecord", null);
        // invokeRecord shows a dialog fragment tagged dynamicRecord instead of starting an
        // activity; idling commits the fragment transaction.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("dynamicRecord") instanceof RecordDialogFragment);
    }

    @Test
    public void moduleRouterOpensEachModulesHome() {
        // A plain caller, because ModuleHomeActivity.open may start either a module's own home
        // activity or ModuleHomeActivity itself.
        Activity from = start(Activity.class, null);
        String[][] routes = {
                {"article", NewsHomeActivity.class.getName()},
                {"waimai", TakeoutHomeActivity.class.getName()},
                {"shop", MallHomeActivity.class.getName()},
                {"house", HouseHomeFragment.class.getName()},
                {"job", RecruitHomeFragment.class.getName()},
                {"info", ResoldHomeFragment.class.getName()},
                {"tieba", PostHomeFragment.class.getName()},
                {"tour", PageLoadFragment.class.getName()}};
        for (String[] route : routes) {
            ModuleHomeActivity.open(from, "M", route[0], site("/" + route[0]));
            Intent intent = next(from);
            // When the router started a dedicated screen, that screen's class is the answer and
            // nothing is built.
            if (!ModuleHomeActivity.class.getName().equals(opened(intent))) {
                assertEquals(route[0], route[1], opened(intent));
                continue;
            }
            // created only: laying out the native module homes is their own screens' job
            ActivityController<ModuleHomeActivity> home = Robolectric.buildActivity(ModuleHomeActivity.class, intent).create();
            // Runs the pending transactions now, so the fragment added during create can be found.
            home.get().getSupportFragmentManager().executePendingTransactions();
            assertEquals(route[0], route[1], home.get().getSupportFragmentManager().findFragmentById(R.id.frameLayout_home).getClass().getName());
            // Destroyed right away, because start() does not record these controllers and so they
            // are not closed after the test.
            home.destroy();
        }
    }

    @Test
    public void moduleWebTabLoadsItsPageAndItsMoreMenuListsTheServersModules() {
        // Opened from a LoadActivity so the home has a screen below it.
        LoadActivity below = load(site("/article"));
        ModuleHomeActivity.open(below, "Tour", "tour", site("/tour"));
        ModuleHomeActivity home = start(ModuleHomeActivity.class, next(below));
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.frameLayout_home);
        // The tour tab holds its own web view, which PageSide wraps the same way it wraps a
        // LoadActivity's.
        PageSide page = new PageSide(tab.getView().findViewById(R.id.webView)).loaded();

        assertEquals(site("/tour"), page.shadow.getLastLoadedUrl());
        pull(tab.getView().findViewById(R.id.refreshLayout));
        assertEquals(1, page.shadow.getReloadInvocations());
        page.call("redirectNative", "{\"name\":\"Jobs\",\"code\":\"job\",\"link\":\"" + site("/job") + "\"}");
        // A redirect from inside a module tab starts another home that carries the code job.
        assertEquals("job", next(home).getStringExtra(ModuleHomeActivity.EXTRA_MODULE_CODE));

        CheckBox more = home.findViewById(R.id.check_more);
        // The more box shows once the server's module list has arrived, which can take several
        // looper rounds.
        waitUntil(() -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        RecyclerView modules = home.findViewById(R.id.recycler_module);
        // The list is measured and laid out by hand at 480 by 800 so that its children exist to be
        // read and clicked.
        modules.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        modules.layout(0, 0, 480, 800);
        View house = modules.getChildAt(0);
        // The first entry must carry the label 房产, and tapping it must open a home with code
        // house.
        assertEquals("房产", ((TextView) house.findViewById(R.id.tv_func)).getText().toString());
        house.performClick();
        Intent opened = next(home);
        assertEquals(ModuleHomeActivity.class.getName(), opened(opened));
        assertEquals("house", opened.getStringExtra(ModuleHomeActivity.EXTRA_MODULE_CODE));
    }
}
