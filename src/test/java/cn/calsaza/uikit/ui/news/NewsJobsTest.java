/*
 * Drives the news module through Robolectric as a user would. Each test builds NewsHomeActivity
 * from the intent that a module tap or the home page starts, waits with waitFor for server
 * answers, and finds views by their visible text to tap or drag them. It then checks which
 * activity was started or which web tab is shown. The helpers walk the view tree (texts, shown,
 * tap), read started intents (opened), and find the visible fragment (webTab, page). They also
 * read server state directly through NewsHomeClientFactory (ask, followType, upNum), so a tap's
 * effect can be compared before and after.
 */
package cn.calsaza.uikit.ui.news;

import static cn.calsaza.uikit.ui.ModuleJobsBase.serverDown;
import static cn.calsaza.uikit.ui.ModuleJobsBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.calsaza.business.API;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.server.StandInTest;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsMediaResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.LoadUrl;
import cn.calsaza.uikit.ui.ModuleHomeActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.home.PageLoadFragment;
import cn.calsaza.uikit.ui.share.ShareDialogFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The news module (code "article"): its home, channel picker and tabs against the stand-in server. */
public class NewsJobsTest extends StandInTest {
    @After
    public void logOut() {
        // Runs after every test, so a user put in place by logIn does not carry over into the next
        // test.
        AccountUtils.clearHNUserInfo();
        RealmUtils.close();
    }

    // ---- the app's joins and what the user sees ----

    /** A module tap with code "article", as the home page's module grid does it. */
    static NewsHomeActivity open(String cityId) {
        // The city chosen here decides which lists the server answers with: the tests use "1" for
        // the plain lists and "3" for the clip lists that span two pages.
        SiteCityUtils.updateAppCityId(RuntimeEnvironment.getApplication(), cityId);
        // ModuleHomeActivity.open needs an activity to start from; a plain one is enough, and its
        // shadow records the intent it starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleHomeActivity.open(host, "新闻", "article", "/article");
        // The recorded intent is replayed into a real NewsHomeActivity, so the activity gets
        // exactly the extras the module tap passes.
        return Robolectric.buildActivity(NewsHomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    static void logIn() {
        // Setting only the user id is enough for these tests: once it is present, follow and like
        // taps go to the server instead of opening the login page.
        HNUserInfo user = new HNUserInfo();
        user.setUserId("1");
        AccountUtils.updateHNUserInfo(user);
    }



    /** A factory call's answer; callbacks come on the main looper here, so this idles it while waiting. */
    public static <T> T ask(Consumer<HNCallback<T, HNError>> call) {
        // A one-slot array lets the anonymous callback store a result that the enclosing method
        // reads, since a captured local must be effectively final.
        Object[] answer = new Object[1];
        call.accept(new HNCallback<T, HNError>() {
            @Override
            public void onSuccess(T data) {
                answer[0] = data;
            }

            @Override
            public void onFail(HNError error) {
                answer[0] = error;
            }
        });
        // Polls until either callback fills the slot; a success that delivers null leaves the slot
        // empty, so the wait does not end on it.
        waitFor(() -> answer[0] != null);
        // A failure fails the test with the error's text as the message, so the cast below only
        // sees success data.
        assertFalse(String.valueOf(answer[0]), answer[0] instanceof HNError);
        @SuppressWarnings("unchecked")
        T data = (T) answer[0];
        return data;
    }

    /** The texts shown under root (the views and their parents visible). */
    public static List<String> texts(View root) {
        // Depth-first, so texts come in layout order: a parent's text before its children's, and
        // children by index; a row holding TextViews "A" then "B" gives [A, B].
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, which is how a hidden page's texts
        // stay out of the list.
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        // The instanceof test in the loop condition ends the loop at once for a plain View.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /**
     * The same walk as texts, but it stops at the first visible TextView whose whole text equals
     * the given one, and returns null when none matches or the match sits under a hidden parent.
     */
    public static View shown(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the shown text where the user would: the nearest view that takes clicks. */
    public static void tap(View root, String text) {
        View v = shown(root, text);
        assertNotNull(text + " not shown", v);
        while (!v.isClickable() && !v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** The url of the LoadActivity page the activity opened last, or null. */
    public static String opened(Activity a) {
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // after a single start returns null; the media test uses this to show that a tap started
        // nothing.
        Intent next = shadowOf(a).getNextStartedActivity();
        // The url is read from the LoadUrl parcelable that the started intent carries under that
        // key.
        return next == null ? null : next.<LoadUrl>getParcelableExtra("cn.calsaza.uikit.ui.loadUrl").getUrl();
    }

    /** The url of the web tab shown. */
    public static String webTab(FragmentActivity a) {
        // Idling commits the fragment transactions a tap posted, so the fragment list reflects the
        // tab just chosen.
        ShadowLooper.idleMainLooper();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The first visible PageLoadFragment wins; a native tab has none, so it gives null.
            if (f instanceof PageLoadFragment && !f.isHidden()) return f.requireArguments().getString("PageLoadFragment.LoadUrl");
        }
        return null;
    }

    /** A finger drag on a pull-to-refresh layout: down (dy > 0) refreshes, up at the end loads more. */
    public static void pull(View layout, int dy) {
        // All events share one timestamp: a down, four moves and an up at the same x.
        long t = SystemClock.uptimeMillis();
        // below the middle when pulling down: a finger on the turning banner is the banner's
        float x = layout.getWidth() / 2f, y = layout.getHeight() * (dy > 0 ? 0.9f : 0.5f);
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The drag is cut into quarters so the layout sees a continuous move; for dy = -400 from
        // the middle, the finger rises 100 px per step and lifts 400 px above where it landed.
        for (int i = 1; i <= 4; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    static ViewPager pager(Activity a) {
        return a.findViewById(R.id.pager_news);
    }

    /** The view of the channel page shown. */
    static View page(Activity a) {
        ViewPager pager = pager(a);
        // The news home is taken as the activity's first fragment; channel pages are its child
        // fragments.
        NewsHomeFragment home = (NewsHomeFragment) ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0);
        // A page counts as shown when its view sits directly in the pager and its menu is visible,
        // the flag a fragment pager adapter sets on its current item.
        Fragment f = home.getChildFragmentManager().getFragments().stream()
                .filter(c -> c.getView() != null && c.getView().getParent() == pager && c.isMenuVisible()).findFirst().orElse(null);
        assertNotNull("no page shown", f);
        return f.getView();
    }

    /** Opens a channel from the channel picker (the "more" button of the channel bar). */
    static View pick(Activity a, String channel) {
        // The picker opens as a dialog; idling lets it show, so getLatestDialog finds it.
        a.findViewById(R.id.iv_more).performClick();
        ShadowLooper.idleMainLooper();
        View grid = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> shown(grid, channel) != null);
        tap(grid, channel);
        // Waiting for the dialog to close means the pager has moved to the chosen channel before
        // page reads it.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return page(a);
    }

    // ---- jobs ----

    @Test
    public void moduleTapOpensNewsHomeWithItsBottomTabsAndMoreMenu() {
        NewsHomeActivity a = open("1");
        View root = a.getWindow().getDecorView();
        waitFor(() -> a.findViewById(R.id.check_more).isEnabled());
        assertEquals("新闻", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        tap(root, "关注");
        // Each of these bottom tabs shows a web page fragment; "自媒体" is native, so it has no web
        // tab and moves the pager to index 2, the third channel in picker order.
        assertEquals("http://127.0.0.1/article/follow.html", webTab(a));
        a.findViewById(R.id.layout_publish).performClick();
        assertEquals(API.getInstance().getBaseUrl() + "/fabu-article.html", webTab(a));
        tap(root, "我的");
        assertEquals(API.getInstance().getBaseUrl(), webTab(a));
        tap(root, "自媒体");
        assertNull(webTab(a));
        assertEquals(2, pager(a).getCurrentItem());

        a.findViewById(R.id.check_more).performClick();
        View menu = a.findViewById(R.id.layout_more_module);
        // The module menu fills asynchronously, so the test waits for all three entries.
        waitFor(() -> texts(menu).containsAll(Arrays.asList("房产", "新闻", "商城")));
        tap(menu, "房产");
        // Another module opens through ModuleHomeActivity with that module's code, the same entry
        // point open uses.
        Intent house = shadowOf(a).getNextStartedActivity();
        assertEquals(ModuleHomeActivity.class.getName(), house.getComponent().getClassName());
        assertEquals("house", house.getStringExtra(ModuleHomeActivity.EXTRA_MODULE_CODE));
        menu.findViewById(R.id.tv_share).performClick();
        // The shared link is the base url followed by the "/article" path passed to
        // ModuleHomeActivity.open.
        assertEquals("http://127.0.0.1/article", shareLink(a));
        menu.findViewById(R.id.iv_close).performClick();   // closed, then opened and laid out again
        a.findViewById(R.id.check_more).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(menu.isShown());
        // Opened as a module rather than as the home page, back finishes the activity at once.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** The link of the share sheet the activity shows. */
    public static String shareLink(FragmentActivity a) {
        // Idling commits the share dialog fragment's add before the fragment manager is searched.
        ShadowLooper.idleMainLooper();
        Fragment share = a.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(share instanceof ShareDialogFragment);
        return share.requireArguments().getString("ShareDialogFragment.copyLink");
    }

    @Test
    public void newsIsTheHomePageOfSkinArticle() {
        SiteCityUtils.updateAppCityId(RuntimeEnvironment.getApplication(), "1");
        Activity welcome = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing "article" here makes the news module the app's home page, which hides the title
        // bar.
        HomeActivity.open(welcome, "", "article");
        NewsHomeActivity a = Robolectric.buildActivity(NewsHomeActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.layout_title_bar).getVisibility());
        waitFor(() -> texts(page(a)).contains("Metro line opens"));
        a.onBackPressed(); // the home page asks before leaving the app
        assertFalse(a.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topNewsShowsTheServersNewsPagesOnScrollAndRefreshesOnPull() {
        // Logging in first makes the follow state on the clips page the user's.
        logIn();
        NewsHomeActivity a = open("1");
        View page = page(a);
        // The top page joins several server lists; waiting for all four titles means each of those
        // requests has answered.
        waitFor(() -> texts(page).containsAll(Arrays.asList("Spring sale", "Metro line opens", "Lanterns", "Spring photos")));
        // The tap is limited to the recommended layout, so the match is the entry found there.
        tap(page.findViewById(R.id.layout_recommend_news), "Spring photos");
        assertEquals("/article/102.html", opened(a));
        ((TextView) page.findViewById(R.id.et_search)).setText("metro");
        page.findViewById(R.id.iv_search).performClick();
        // Search builds a full url on the base with the typed keywords, while article taps open
        // relative paths.
        assertEquals("http://127.0.0.1/article/searchlist.html?keywords=metro", opened(a));
        a.finish();

        NewsHomeActivity b = open("3"); // eleven recommended clips: two pages
        View clips = page(b);
        waitFor(() -> texts(clips).contains("Clip 10"));
        // The first page stops at ten clips; the eleventh arrives only with the second page.
        assertFalse(texts(clips).contains("Clip 11"));
        // Scrolling the nested view to its end lets an upward drag reach load-more instead of
        // scrolling the content.
        clips.findViewById(R.id.nested_scrollview).scrollBy(0, 100000);
        pull(clips.findViewById(R.id.refreshLayout), -400);
        View more = clips.findViewById(R.id.layout_recommend_page_news);
        waitFor(() -> texts(more).contains("Clip 11") && shown(clips, "Food notes") != null);
        assertEquals("Stream ad", texts(more).get(1)); // the random ad heads the next page

        String before = followType();
        // The button text follows the server's state: follow type "0" shows "关注", anything else
        // "已关注", so the check holds from either state.
        tap(clips.findViewById(R.id.layout_concern_media), "0".equals(before) ? "关注" : "已关注");
        waitFor(() -> !before.equals(followType()));

        SmartRefreshLayout refresh = clips.findViewById(R.id.refreshLayout);
        // The refresh starts only after load-more has ended.
        waitFor(() -> !refresh.isLoading());
        // Back at the top, a downward drag refreshes rather than scrolling.
        clips.findViewById(R.id.nested_scrollview).scrollTo(0, 0);
        pull(refresh, 400);
        // A refresh replaces the list with its first page, so the second page's clip and the media
        // row disappear.
        waitFor(() -> !texts(clips).contains("Clip 11") && !texts(clips).contains("Food notes"));
        waitFor(() -> texts(clips).contains("Clip 1"));
    }

    private String followType() {
        // Reads the first media entry's follow type straight from the server; String.valueOf lets
        // callers compare it with "0".
        return String.valueOf(NewsJobsTest.<PageNewsMediaResp>ask(cb -> new NewsHomeClientFactory().getClassifiedMediaList(1, "1", "0", 1, cb)).getMediaList().get(0).getFollowType());
    }

    @Test
    public void channelPickerKeepsTheChannelOrderAndOpensTheChosenCategory() {
        NewsHomeActivity a = open("1");
        // Eight channels appear once the server's categories arrive; with no categories there are
        // six.
        waitFor(() -> pager(a).getAdapter().getCount() == 8);
        a.findViewById(R.id.iv_more).performClick();
        ShadowLooper.idleMainLooper();
        View grid = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor(() -> texts(grid).contains("图片"));
        // The picker lists the channels in pager order, so "本地" is item 6 and "图片" item 7.
        assertEquals(Arrays.asList("头条", "专题", "自媒体", "视频", "图集", "短视频", "本地", "图片"),
                texts(grid.findViewById(R.id.recycler_channel)));
        tap(grid, "本地");
        assertEquals(6, pager(a).getCurrentItem());
        View local = page(a);
        waitFor(() -> texts(local).contains("Metro line opens"));
        tap(local, "Metro line opens");
        assertEquals("/article/101.html", opened(a));

        View pictures = pick(a, "图片"); // no plain news of that category: an empty page
        assertEquals(7, pager(a).getCurrentItem());
        waitFor(() -> pictures.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void specificsTabListsTheSpecialsAndOpensOne() {
        NewsHomeActivity a = open("1");
        View page = pick(a, "专题");
        waitFor(() -> texts(page).containsAll(Arrays.asList("Spring sale", "Lanterns", "进入专题")));
        tap(page, "Lanterns");
        // A special entry opens the article page of the news it shows.
        assertEquals("/article/101.html", opened(a));
    }

    @Test
    public void mediaTabListsMediaByCategoryAndFollowsThemOnTheServer() {
        NewsHomeActivity a = open("1");
        tap(a.getWindow().getDecorView(), "自媒体");
        View page = page(a);
        waitFor(() -> texts(page).containsAll(Arrays.asList("美食", "Food notes", "Where to eat")));
        // The logged request carries cityid=1, the city set when the activity was opened.
        assertTrue(ShadowLog.getLogsForTag("BaseServerClient").stream() // the categories of the city chosen
                .anyMatch(l -> l.msg.startsWith("--> GET") && l.msg.contains("action=selfmedia_field&cityid=1")));
        tap(page, "关注"); // not logged in: the login page
        assertEquals(API.getInstance().getBaseUrl() + "/login.html", opened(a));
        logIn(); // on the tab already shown: the follow is the user's
        tap(page, "关注");
        // No activity starts once a user is present; the follow goes to the server instead.
        assertNull(opened(a));
        // The label change alone is not enough, so the test also waits for the logged follow
        // request with its media id.
        waitFor(() -> texts(page).contains("已关注") && ShadowLog.getLogsForTag("BaseServerClient").stream()
                .anyMatch(l -> l.msg.startsWith("--> GET") && l.msg.contains("action=followMember&for=media&from=1&id=201")));
        tap(page, "美食");
        ShadowLooper.idleMainLooper(); // the 美食 page replaces the one shown, empty until its own answer comes
        waitFor(() -> texts(page).contains("Food notes"));
        tap(page, "Food notes");
        assertEquals("/media/201", opened(a));
        a.finish();

        logIn();
        NewsHomeActivity b = open("1");
        tap(b.getWindow().getDecorView(), "自媒体");
        View media = page(b);
        waitFor(() -> texts(media).contains("Food notes"));
        // A fresh activity reads the follow state from the server, so the toggle is checked in
        // whichever direction it currently goes.
        String before = followType();
        tap(media, "0".equals(before) ? "关注" : "已关注");
        waitFor(() -> !before.equals(followType()));
        waitFor(() -> texts(media).contains("0".equals(before) ? "已关注" : "关注"));
    }

    @Test
    public void videoTabPagesOnScroll() {
        NewsHomeActivity a = open("3");
        View page = pick(a, "视频");
        RecyclerView list = page.findViewById(R.id.recycler_video);
        // City "3" answers five videos on the first page.
        waitFor(() -> list.getAdapter().getItemCount() == 5 && texts(list).contains("Clip 1"));
        // Scrolling to the last item lets the upward drag load the next page, which adds five
        // more.
        list.scrollToPosition(4);
        ShadowLooper.idleMainLooper();
        pull(page.findViewById(R.id.refreshLayout), -400);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Back at the first item, "Clip 1" is laid out again, so the tap can find it.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        tap(page, "Clip 1");
        assertEquals("/article/301.html", opened(a));
    }

    @Test
    public void atlasTabShowsTheAtlasesAndOpensOne() {
        NewsHomeActivity a = open("1");
        View page = pick(a, "图集");
        waitFor(() -> texts(page).contains("Spring photos"));
        tap(page, "Spring photos");
        assertEquals("/article/102.html", opened(a));
    }

    @Test
    public void shortVideoTabLikesAClipOnTheServer() {
        logIn();
        NewsHomeActivity a = open("1");
        View page = pick(a, "短视频");
        waitFor(() -> texts(page).containsAll(Arrays.asList("Short clip", "Bob")));
        // The like button shows the count as its text, so the button is found by the number read
        // from the server.
        int before = upNum();
        tap(page, String.valueOf(before));
        // Both the server's count and the shown count must rise by one.
        waitFor(() -> upNum() == before + 1 && texts(page).contains(String.valueOf(before + 1)));
        tap(page, "Short clip");
        assertEquals("/article/104.html", opened(a));
    }

    private int upNum() {
        // Reads the first short video's like count straight from the server.
        return NewsJobsTest.<PageNewsInfoResp>ask(cb -> new NewsHomeClientFactory().getShortVideoNewsList(1, "1", 1, cb)).getInfoList().get(0).getUpNum();
    }

    // ---- rules and error paths ----

    @Test
    public void failedRequestsLeaveTheTopNewsEmptyWithItsNoDataText() throws Exception {
        // The server is taken down before opening, so every request the page makes fails.
        serverDown();
        NewsHomeActivity a = open("1");
        View page = page(a);
        View recommended = page.findViewById(R.id.layout_recommend_news);
        // With the requests failed, the recommended list shows its no-data text, and the top and
        // special sections are hidden.
        waitFor(() -> recommended.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        waitFor(() -> page.findViewById(R.id.layout_news_top).getVisibility() == View.GONE
                && page.findViewById(R.id.layout_news_specific).getVisibility() == View.GONE);
        assertEquals(6, pager(a).getAdapter().getCount()); // no categories from the server: the fixed channels only
    }
}
