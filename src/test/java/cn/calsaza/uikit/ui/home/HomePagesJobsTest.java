/*
 * Tests the skin1 and skin2 home pages hosted by HomeActivity, using the helpers and the shared
 * page, root and app fields inherited from ModuleJobsBase. start opens HomeActivity with the
 * Intent that HomeActivity.open builds and keeps the controller in home. It then scrolls the page
 * down in steps so that each lazily loaded block fetches its data, and waits for the last block.
 * Each test then reads texts from the view tree, taps views and checks the Intent that follows.
 * closeHome tears the activity down after each test and before every new start, so only one home
 * page is live at a time.
 */
package cn.calsaza.uikit.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.API;
import cn.calsaza.business.event.LanguageAppEvent;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.ModuleHomeActivity;
import cn.calsaza.uikit.ui.ModuleJobsBase;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.scan.CaptureActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The two home pages (skin1 HomeAFragment, skin2 HomeBFragment) hosted by HomeActivity against the stand-in server.
 */
public class HomePagesJobsTest extends ModuleJobsBase {
    /**
     * Controller of the currently open HomeActivity; null until start first runs, and replaced on
     * each later start.
     */
    private ActivityController<HomeActivity> home;

    @After
    public void closeHome() {
        // Takes the activity through pause, stop and destroy so that its lifecycle-bound work ends
        // before the next test or the next start.
        if (home != null) home.pause().stop().destroy();
    }

    @Test
    public void skin1ShowsEveryBlockFromTheServer() throws Exception {
        start("skin1");
        // The city label comes from the stored city, and it is checked before any tab changes.
        assertEquals("北京", ((TextView) root.findViewById(R.id.tv_site_city)).getText().toString());
        // Selecting non-default tabs makes their lists load, so their items join the texts checked
        // below.
        tab(R.id.tabLayout_estate, 2);
        tab(R.id.tabLayout_job_apply, 2);
        tab(R.id.tabLayout_job_apply, 3);
        for (String shown : new String[]{"新闻", "活动", "Metro line opens", "本地", "Spring photos", "Used bike", "餐饮",
                "Garden Court", "Flat with a view", "Two rooms near the park", "Engineer", "Weekend waiter",
                "Looking for part-time work", "Li Lei", "Acme", "Job fair on Friday", "Corner cafe"}) {
            // Each label is looked up framed by bars so that it must match a whole view text. The
            // label doubles as the assertion message, so a failure names the missing item.
            assertTrue(shown, texts(root).contains("|" + shown + "|"));
        }
        // 组图资讯用多图布局，其余用单图布局
        assertNotNull(((View) find(root, "Spring photos").getParent()).findViewById(R.id.iv_info_show_1));
        // Passing R.id.tv_info_title makes find skip other views that carry the same title text.
        assertNotNull(((View) find(root, "Metro line opens", R.id.tv_info_title).getParent()).findViewById(R.id.iv_info_show));
        // 轮播图来自 appHomeAdv
        tap(first(root.findViewById(R.id.layout_adv)));
        assertEquals("http://127.0.0.1/article", loadUrl(next()));
    }

    @Test
    public void skin2ShowsEveryBlockFromTheServer() throws Exception {
        start("skin2");
        for (String shown : new String[]{"Metro line opens", "Night run", "25人已报名", "免费", "Two rooms near the park",
                "5000元/月", "2图", "Used bike", "Engineer", "Acme", "Corner cafe"}) {
            assertTrue(shown, texts(root).contains("|" + shown + "|"));
        }
        // The avatar row is expected to hold three entries.
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.recycler_avatar)).getAdapter().getItemCount());
        tap(root.findViewById(R.id.layout_cell_ads_top).findViewById(R.id.iv_cell_func_ad1));
        assertEquals("http://127.0.0.1/shop", loadUrl(next()));
        tap(find(root, "Night run"));
        assertEquals("/huodong/1", loadUrl(next()));
        tap(root.findViewById(R.id.layout_rent_house).findViewById(R.id.tv_view_more));
        Intent more = next();
        assertEquals(ModuleHomeActivity.class.getName(), more.getComponent().getClassName());
        // The rent block's more link opens the native module screen, not a web page, and names the
        // module in the extra.
        assertEquals("house", more.getStringExtra(ModuleHomeActivity.EXTRA_MODULE_CODE));

        // 扫一扫先要相机权限，允许后打开扫码页
        tap(root.findViewById(R.id.iv_scan));
        // The camera is not granted yet, so the tap records a permission request; Robolectric
        // reports it as a started Intent whose action ends in REQUEST_PERMISSIONS.
        assertTrue(next().getAction().endsWith("REQUEST_PERMISSIONS"));
        ShadowActivity.PermissionsRequest asked = shadowOf(home.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is fed back by hand with the recorded request code, in place of the system
        // dialog, and after that the scan page opens.
        home.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(CaptureActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void skin1ReadsItsTextsBeforeAndAfterTheSamplesLanguagePack() throws Exception {
        start("skin1");
        assertShown("生活资讯", "便民工具", "同城二手", "黄页", "查看更多");   // 未存语言包：布局里的文字
        // Reads the sample data file relative to the working directory and takes the first entry
        // of its lang array as the language pack.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/sample-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        LanguageAppEvent changed = new LanguageAppEvent();
        changed.setLanguageResp(new Gson().fromJson(data.getAsJsonArray("lang").get(0), MultiLanguageTextResp.class));
        // After the event is posted, the page is started again so it is built with the pack in
        // place. The same labels must still show, and the unit text now appears as well.
        EventBus.getDefault().post(changed);   // changeLanguage 取回 zh-CN 语言包后
        start("skin1");
        assertShown("生活资讯", "便民工具", "同城二手", "黄页", "查看更多", "元/㎡");
    }

    @Test
    public void skin1ExitsOpenCitySearchScanModuleAndDetailPages() throws Exception {
        start("skin1");
        tap(root.findViewById(R.id.tv_site_city));
        assertEquals(CitySelectActivity.class.getName(), next().getComponent().getClassName());
        tap(root.findViewById(R.id.iv_search));
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());

        // A native module entry opens ModuleHomeActivity with both the module code and its URL as
        // extras.
        tap(find(root, "招聘"));
        Intent module = next();
        assertEquals(ModuleHomeActivity.class.getName(), module.getComponent().getClassName());
        assertEquals("job", module.getStringExtra(ModuleHomeActivity.EXTRA_MODULE_CODE));
        assertEquals("http://127.0.0.1/job", module.getStringExtra(ModuleHomeActivity.EXTRA_MODULE_URL));
        tap(find(root, "黄页"));   // 非原生模块打开网页
        assertEquals("http://127.0.0.1/huangye", loadUrl(next()));
        tap(find(root, "Used bike"));
        assertEquals("/info/1", loadUrl(next()));
        // Selecting tab 2 changes which URL the job block's more link opens.
        tab(R.id.tabLayout_job_apply, 2);   // 求职招聘的“更多”随所选标签
        tap(root.findViewById(R.id.tv_view_more_job_apply));
        assertEquals("http://127.0.0.1/job/sentence.html?type=1", loadUrl(next()));

        // 扫一扫：有相机权限时打开扫码页，条码转商品搜索，网址打开网页，其它结果不处理
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(root.findViewById(R.id.iv_scan));
        Intent scan = next();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // A barcode result is turned into a shop barcode search on the API base URL, carrying the
        // scanned code.
        scanned(scan, new Intent().putExtra("result", "6901234").putExtra("isBarCode", true));
        assertEquals(API.getInstance().getBaseUrl()
                + "/include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=6901234", loadUrl(next()));
        // Passing null makes scanned open a fresh scan page before it answers.
        scanned(null, new Intent().putExtra("result", "https://m.example.com/a"));
        assertEquals("https://m.example.com/a", loadUrl(next()));
        scanned(null, new Intent().putExtra("result", "plain text"));
        // Text that is neither a barcode nor a web address starts nothing.
        assertNull(next());
    }

    @Test
    public void failedBlocksShowNoData() throws Exception {
        // Stores a city for which the server has no news, so the news blocks fail while the other
        // blocks still load.
        city("远城", "9", "far");   // 服务器上没有这个城市的资讯
        start("skin1");
        // The blocks load asynchronously, so the test waits until the life-news no-data view shows
        // before it checks the other views.
        waitFor(() -> root.findViewById(R.id.view_life_news).findViewById(R.id.tv_no_data).isShown());
        assertTrue(root.findViewById(R.id.view_city_top).findViewById(R.id.tv_no_data).isShown());
        // When the city's top news fails, the top news flipper is hidden.
        assertFalse(root.findViewById(R.id.flipper_news_top).isShown());
        assertTrue(texts(root).contains("|Used bike|"));   // 其它区块照常显示
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")   // a phone's screen, as the device's: the city's top news shows without scrolling
    public void cityRules() throws Exception {
        // 没选过城市：打开城市选择
        city("", "", "");
        // With no stored city, start returns right after setup, and the only expected effect is
        // the city picker opening.
        start("skin2");
        assertEquals(CitySelectActivity.class.getName(), next().getComponent().getClassName());

        // 选了城市：首页换城市并按新城市重新加载
        beijing();
        start("skin1");
        NestedScrollView scroll = root.findViewById(R.id.nested_scrollview);
        scroll.scrollTo(0, 0);
        EventBus.getDefault().post(new EventOnSelectCity(new Gson().fromJson(
                "{\"cityid\":\"2\",\"domain\":\"sh\",\"name\":\"上海\"}", SiteCityResp.class), false));
        waitFor(() -> texts(root).contains("|Port news|"));
        assertEquals("上海", ((TextView) root.findViewById(R.id.tv_site_city)).getText().toString());
        // The new choice is also saved, as getAppCityId reads it back.
        assertEquals("2", SiteCityUtils.getAppCityId(app));

        // 回到首页时（第一次 onResume 不校验）站点已不存在：清掉城市并打开城市选择
        city("北京", "1", "gone");
        start("skin1");
        // The first onResume skips the domain check, so a pause followed by a resume produces the
        // second resume that runs it.
        home.pause().resume();
        waitFor(() -> SiteCityUtils.getAppCityName(app).isEmpty());
        assertEquals("", ((TextView) root.findViewById(R.id.tv_site_city)).getText().toString());
        assertEquals(CitySelectActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void flashSaleCountsDownFromServerTimeAndReloadsAtZero() throws Exception {
        start("skin2");
        View sales = root.findViewById(R.id.layout_flash_sales);
        // shownSeconds reads the remaining time from the three countdown labels.
        long left = shownSeconds(sales);
        long now = System.currentTimeMillis() / 1000;
        // The countdown should end at the next full hour. If now % 3600 is 3000, the expected
        // value is 600. A shown 630 gives (630 − 600 + 3600) % 3600 = 30 and passes; a shown 590
        // gives 3590 and fails. Adding 3600 keeps the left operand non-negative before the modulo.
        assertTrue(left + " left", (left - (3600 - now % 3600) + 3600) % 3600 < 60);
        // The session label is the current local hour followed by the session suffix.
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) + "点场",
                ((TextView) sales.findViewById(R.id.tv_flash_sales_hour_field)).getText().toString());
        // Moving the main looper's clock forward five seconds must lower the shown time by exactly
        // five.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(left - 5, shownSeconds(sales));
        // 倒计时到 0 后重新取服务器时间，重新开始倒计时
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(left));
        // Idling through the remaining time takes the countdown to zero. The wait passes once it
        // has restarted from a fresh value above the old one less a minute.
        waitFor(() -> shownSeconds(sales) > left - 60);
    }

    /** Starts HomeActivity with the Intent HomeActivity.open builds (as WelcomeActivity does) and scrolls the page through. */
    private void start(String skin) throws Exception {
        // Tears down any earlier home first, so one test can call start several times, for example
        // after changing the city or the language.
        closeHome();
        Activity welcome = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.open(welcome, "", skin);
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        // Marks the window as focused, as it would be once the screen shows on a device.
        home.windowFocusChanged(true);
        // page and root are the inherited fields that the base helpers act on.
        page = home;
        root = home.get().getWindow().getDecorView();
        // With no stored city the page opens the city picker instead of loading blocks, so there
        // is nothing to wait for or scroll.
        if (SiteCityUtils.getAppCityName(app).isEmpty()) return;
        waitFor(() -> texts(root).contains("|活动|"));
        NestedScrollView scroll = root.findViewById(R.id.nested_scrollview);
        // 45 steps of 100 pixels scroll 4500 pixels in all, with two settle rounds per step so
        // each newly visible block's request can finish.
        for (int i = 0; i < 45; i++) {   // each block loads when it scrolls into view
            scroll.scrollBy(0, 100);
            settle(2);
        }
        scroll.scrollTo(0, 0);   // and back to the top, as a user does
        // The text of the last block marks that the whole page has loaded.
        waitFor(() -> texts(root).contains("|Corner cafe|"));
        settle(10);
    }

    /**
     * Selects the zero-based tab index in the given TabLayout and lets its list load. An index
     * past the last tab makes getTabAt return null, and the select call then throws.
     */
    private void tab(int tabLayout, int index) throws Exception {
        ((TabLayout) root.findViewById(tabLayout)).getTabAt(index).select();
        settle(3);
    }

    /** The scan page answers (a new scan is opened when none is given). */
    private void scanned(Intent scan, Intent result) throws Exception {
        if (scan == null) {
            tap(root.findViewById(R.id.iv_scan));
            scan = next();
        }
        // Delivers the result to the activity as the RESULT_OK answer to the scan Intent it
        // started.
        shadowOf(home.get()).receiveResult(scan, Activity.RESULT_OK, result);
        settle(2);
    }

    /**
     * Sums the hour, minute and second labels into seconds; for example 00, 12 and 05 give 725.
     * parseInt throws if a label is empty or not a number.
     */
    private static long shownSeconds(View sales) {
        int h = Integer.parseInt(((TextView) sales.findViewById(R.id.tv_hour)).getText().toString());
        int m = Integer.parseInt(((TextView) sales.findViewById(R.id.tv_minute)).getText().toString());
        int s = Integer.parseInt(((TextView) sales.findViewById(R.id.tv_second)).getText().toString());
        return h * 3600L + m * 60L + s;
    }

    /**
     * Depth-first search for the first view with a click listener. A clickable view is returned
     * without looking inside it, and a leaf without a listener yields null.
     */
    private static View first(View view) {
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) return view.hasOnClickListeners() ? view : null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose whole text equals text. The optional id limits
     * matches to views with that id, and null is returned when nothing matches.
     */
    private static View find(View view, String text, int... id) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)
                && (id.length == 0 || view.getId() == id[0])) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
