/*
 * Checks the mall home screen end to end against the test server. Each test reaches
 * MallHomeActivity through the same intent a module tap or the app's home start would send, and
 * waits for server data such as the "Rice cooker" item. It then taps shown texts and reads back
 * the url of the page opened, the web tab shown or the share link. The view-walking and
 * intent-reading helpers are imported from NewsJobsTest, so both suites observe taps and pages the
 * same way. Further tests cover keyword and photo search, the flash-sale countdown, rank tabs,
 * favourites, paging of the for-you list and a server that is down.
 */
package cn.calsaza.uikit.ui.mall;

import static cn.calsaza.uikit.ui.ModuleJobsBase.serverDown;
import static cn.calsaza.uikit.ui.ModuleJobsBase.waitFor;
import static cn.calsaza.uikit.ui.news.NewsJobsTest.opened;
import static cn.calsaza.uikit.ui.news.NewsJobsTest.shareLink;
import static cn.calsaza.uikit.ui.news.NewsJobsTest.shown;
import static cn.calsaza.uikit.ui.news.NewsJobsTest.tap;
import static cn.calsaza.uikit.ui.news.NewsJobsTest.texts;
import static cn.calsaza.uikit.ui.news.NewsJobsTest.webTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.API;
import cn.calsaza.nativeui.server.StandInTest;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.ModuleHomeActivity;
import cn.calsaza.uikit.ui.album.ChooseAlbumActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The mall module (code "shop"): its home page, search, sections and "for you" list against the stand-in server. */
public class MallJobsTest extends StandInTest {

    /** A module tap with code "shop", as the home page's module grid does it. */
    static MallHomeActivity open() {
        // A blank host activity sends the module intent; read back through its shadow, that intent
        // starts the mall screen, so the extras are the ones ModuleHomeActivity.open builds.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleHomeActivity.open(host, "商城", "shop", "/shop");
        MallHomeActivity a = Robolectric.buildActivity(MallHomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Returns only after the server's items are shown, so no test taps before the lists are
        // filled.
        waitFor(() -> texts(a.getWindow().getDecorView()).contains("Rice cooker"));
        return a;
    }

    @Test
    public void moduleTapOpensMallHomeWithTheServersSectionsAndBottomTabs() {
        MallHomeActivity a = open();
        View root = a.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(Arrays.asList("茶具", "City guide", "家居", "New arrivals", "Tea set",
                "Tea house", "已售10件", "¥199.00", "商城")));
        // A category tap opens its full search url.
        tap(root, "茶具");
        assertEquals("http://127.0.0.1/shop/search?k=tea", opened(a));
        // An item tap opens its server path as is, e.g. /shop/302.
        tap(root, "Rice cooker");
        assertEquals("/shop/302", opened(a));

        ((RecyclerView) a.findViewById(R.id.recycler_commodity_category)).scrollToPosition(1); // the last category: more
        // Waits until the scrolled category row shows the more entry before tapping it.
        waitFor(() -> shown(root, "更多分类") != null);
        tap(root, "更多分类");
        assertEquals("http://127.0.0.1/shop/category.html", webTab(a));
        // Bottom tabs swap in a web fragment: category and cart use the shop's urls, while
        // messages and mine use the app's base url.
        tap(root, "购物车");
        assertEquals("http://127.0.0.1/shop/cart.html", webTab(a));
        tap(root, "消息");
        assertEquals(API.getInstance().getBaseUrl() + "/message.html", webTab(a));
        tap(root, "我的");
        assertEquals(API.getInstance().getBaseUrl(), webTab(a));
        // The 商城 tab hides the web fragments again, so webTab finds none.
        tap(root, "商城");
        assertNull(webTab(a));
        // The more button opens a menu whose share entry carries the module's url.
        a.findViewById(R.id.check_more).performClick();
        a.findViewById(R.id.tv_share).performClick();
        assertEquals("http://127.0.0.1/shop", shareLink(a));
    }

    @Test
    public void mallIsTheHomePageOfSkinShop() {
        Activity welcome = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting the app home with skin code shop lands on the mall screen as the home page,
        // which is why the back arrow is invisible.
        HomeActivity.open(welcome, "", "shop");
        MallHomeActivity a = Robolectric.buildActivity(MallHomeActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(a.getWindow().getDecorView()).contains("Rice cooker"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_back).getVisibility());
        a.onBackPressed(); // the home page asks before leaving the app
        assertFalse(a.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchOpensTheGoodsOrShopSearchAndSkipsAnEmptyKeyword() {
        MallHomeActivity a = open();
        EditText box = a.findViewById(R.id.et_search);
        // Neither the search button nor the keyboard's search action opens anything while the box
        // is empty.
        a.findViewById(R.id.tv_search).performClick();
        assertNull(opened(a));
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(opened(a));

        box.setText("茶具");
        a.findViewById(R.id.tv_search).performClick();
        assertEquals("http://127.0.0.1/shop/list.html?keywords=茶具", opened(a));

        // The category popup switches the search to stores; the same keyword then goes to
        // store.html, and the box is cleared after that search.
        a.findViewById(R.id.tv_category).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap(popup.getContentView(), "店铺");
        assertEquals("店铺", ((TextView) a.findViewById(R.id.tv_category)).getText().toString());
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("http://127.0.0.1/shop/store.html?keywords=茶具", opened(a));
        assertEquals("", box.getText().toString());
    }

    /** Picks an image in the album screen the capture button opens; returns the image's path. */
    private static void pickImage(MallHomeActivity a) throws Exception {
        // The capture button starts the album picker for a result; its intent is kept so it can be
        // answered below.
        a.findViewById(R.id.iv_capture).performClick();
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ChooseAlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        // A real 8×8 PNG in the cache dir, so the upload has a file to send.
        File image = new File(a.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent data = new Intent().putStringArrayListExtra(ChooseAlbumActivity.EXTRA_MULTI_IMAGE_PATH,
                new ArrayList<>(Arrays.asList(image.getPath())));
        // Takes the album intent off the started-activity queue, so the next opened call reports
        // only a page started after the result.
        shadowOf(a).getNextStartedActivity();
        // Delivers the picked path as the album's result; the photo search test then waits for the
        // page that follows.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void photoSearchUploadsThePickedImageThenOpensTheImageSearch() throws Exception {
        MallHomeActivity a = open();
        pickImage(a);
        // A one-slot array lets the lambda keep the url it polled, since opened consumes each
        // started intent only once.
        String[] url = new String[1];
        waitFor(() -> (url[0] = opened(a)) != null);
        assertTrue(url[0], url[0].startsWith("http://127.0.0.1/shop/list.html?image=/uploads/"));
        // The part after the first '=' is the uploaded file's path; it is fetched from the
        // server's base url to show the file is there.
        try (InputStream in = new URL(API.getInstance().getBaseUrl() + url[0].substring(url[0].indexOf('=') + 1)).openStream()) {
            assertTrue(in.read() >= 0); // the uploaded picture is served
        }
        // After the photo search, a typed keyword still goes to the goods list.
        box(a).setText("tea"); // the keyword search is still a goods search
        a.findViewById(R.id.tv_search).performClick();
        assertEquals("http://127.0.0.1/shop/list.html?keywords=tea", opened(a));
    }

    private static EditText box(Activity a) {
        return a.findViewById(R.id.et_search);
    }

    @Test
    public void flashSaleCountsDownToTheServersNextHour() {
        MallHomeActivity a = open();
        TextView hour = a.findViewById(R.id.tv_hour), minute = a.findViewById(R.id.tv_minute), second = a.findViewById(R.id.tv_second);
        // Seconds to the next whole hour by the device clock, e.g. 30 when the clock's seconds
        // within the hour are 3570.
        long toNextHour = 3600 - System.currentTimeMillis() / 1000 % 3600;
        int shown = Integer.parseInt(hour.getText().toString()) * 3600 + Integer.parseInt(minute.getText().toString()) * 60
                + Integer.parseInt(second.getText().toString());
        // Compares the two modulo an hour with a 10 s tolerance; adding 1800 before floorMod and
        // taking it off after maps a difference of 3599 to -1, so a count just across the hour
        // still matches.
        assertTrue(shown + " vs " + toNextHour, Math.abs(Math.floorMod(toNextHour - shown + 1800, 3600) - 1800) <= 10);
        // Runs three seconds of main-looper time so the countdown ticks.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        int later = Integer.parseInt(minute.getText().toString()) * 60 + Integer.parseInt(second.getText().toString());
        // floorMod drops the hours, e.g. shown 3605 (01:00:05) gives 3602 → 2, which equals
        // minutes 00 and seconds 02; the 1 s delta absorbs tick timing.
        assertEquals(Math.floorMod(shown - 3, 3600), later, 1);
        assertTrue(texts(a.findViewById(R.id.layout_mall_flash_sales)).containsAll(Arrays.asList("Tea set", "¥99.00")));
    }

    @Test
    public void rankListsSwitchOnTheirTabs() {
        MallHomeActivity a = open();
        View ranks = a.findViewById(R.id.layout_commodity_rank_list);
        TextView firstSales = a.findViewById(R.id.tv_first_commodity_sales);
        // The sales rank shows sold counts; the 人气榜 tab swaps the same first row to view counts.
        waitFor(() -> "已售10件".equals(firstSales.getText().toString()));
        tap(ranks, "人气榜");
        waitFor(() -> "50次浏览".equals(firstSales.getText().toString()));
        assertEquals("人气榜", ((TextView) a.findViewById(R.id.tv_rank_title)).getText().toString());
        tap(ranks, "¥99.00");
        assertEquals("/shop/301", opened(a));
    }

    @Test
    public void favouriteStoresTheRecommendedStoresOnTheServer() throws Exception {
        MallHomeActivity a = open();
        waitFor(() -> texts(a.findViewById(R.id.layout_mall_rec_business)).contains("Tea house"));
        a.findViewById(R.id.layout_favorite).performClick();
        // Polls the server's recommended store record until its collect flag is 1, showing the
        // favourite was stored server-side.
        waitFor(() -> storeRecord().contains("\"collect\":1"));
    }

    private static String storeRecord() {
        // Reads the shop service's rec=1 store listing straight from the server; a failed read
        // becomes an AssertionError and fails the test.
        try (InputStream in = new URL(API.getInstance().getBaseUrl() + "/include/ajax.php?service=shop&action=store&rec=1").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void forYouListPagesWhenScrolledToItsEnd() {
        MallHomeActivity a = open();
        RecyclerView list = a.findViewById(R.id.recycler_commodity);
        // The first page of the for-you list holds 10 items.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        View scroll = a.findViewById(R.id.nested_scrollview);
        // Scrolling the outer scroll view far past its end reaches the list's end and asks for the
        // next page, which adds one item, Item 9.
        scroll.scrollTo(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 11 && shown(list, "Item 9") != null);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000); // no further page: nothing asked, the loading space goes
        // The page layout's bottom padding is the loading space; 0 shows the list has stopped
        // asking for more.
        waitFor(() -> a.findViewById(R.id.layout_page).getPaddingBottom() == 0);
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void forYouListAsksTheNextPageOnceWhenItsEndIsReachedAgainWhileItLoads() throws Exception {
        MallHomeActivity a = open();
        RecyclerView list = a.findViewById(R.id.recycler_commodity);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        View scroll = a.findViewById(R.id.nested_scrollview);
        // End reached, left and reached again before the first answer can arrive.
        scroll.scrollTo(0, 100000);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        // Leaves time for a second answer to land if a second request had been made; the count
        // staying at 11 shows only one page was added.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void failedRequestsLeaveEmptySectionsAndAFailedUploadOpensNoSearch() throws Exception {
        serverDown();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleHomeActivity.open(host, "商城", "shop", "/shop");
        MallHomeActivity a = Robolectric.buildActivity(MallHomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View flash = a.findViewById(R.id.layout_mall_flash_sales);
        // A failed flash-sale load leaves the section showing its no-data text.
        waitFor(() -> flash.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        // check_more is waited on until it turns invisible after the loads fail.
        waitFor(() -> a.findViewById(R.id.check_more).getVisibility() == View.INVISIBLE);
        int toasts = ShadowToast.shownToastCount();
        pickImage(a);
        // The failed upload is reported by a new toast, counted against the toasts shown before
        // the pick.
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1:1"));
        // No search page opens when the upload has failed.
        assertNull(opened(a));
    }
}
