/*
 * Checks the forum home screen in Robolectric: what it shows after loading, and which screen each
 * tap starts. The static helpers are shared by all three tests. answer turns a callback-style
 * client call into a blocking one. find and row locate a view by its text and climb to its list
 * row. nextUrl sums up the next started activity as its class name plus the URL it loads.
 * openForum writes the app city through SiteCityUtils before building the screen, so the data each
 * test sees follows from the city id it passes. Every test then polls with waitFor until the async
 * loads have landed.
 */
package cn.calsaza.uikit.ui.postHome;

import static cn.calsaza.uikit.ui.ModuleJobsBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.server.StandInTest;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.PostResultResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.LoadUrl;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.ModuleHomeActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.post.PostActivity;
import cn.calsaza.uikit.ui.widget.tab.HNTabLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The forum home (skin "tieba") against the stand-in server. */
public class ForumHomeJobsTest extends StandInTest {


    /** Runs a factory call and waits on the main looper for its answer (null on onFail). */
    @SuppressWarnings("unchecked")
    public static <T> T answer(Consumer<HNCallback<T, HNError>> call) {
        // got[0] holds the data and got[1] holds the done flag. An array lets the anonymous
        // callback write values that a lambda or inner class could not reassign as locals.
        Object[] got = new Object[2];
        call.accept(new HNCallback<T, HNError>() {
            @Override
            public void onSuccess(T data) {
                got[0] = data;
                // waitFor checks only this flag, so a success carrying null data returns null, the
                // same as a failure.
                got[1] = true;
            }

            @Override
            public void onFail(HNError error) {
                // A failure sets only the flag, so the caller gets null instead of an exception.
                got[1] = true;
            }
        });
        // Blocks until one of the two callbacks has run.
        waitFor(() -> got[1] != null);
        // The cast is unchecked; T is fixed only by the callback type the caller's lambda accepts.
        return (T) got[0];
    }

    public static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case. The first
        // match in traversal order wins, so the search texts must be unique within root.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The list row (RecyclerView child) holding the view. */
    public static View row(View view) {
        // The view must sit inside a RecyclerView. The loop stops at the child directly under the
        // list, which is the row that carries the click listener.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static String nextUrl(Activity activity) {
        // getNextStartedActivity removes the intent it returns. Each call therefore consumes one
        // start, and the checks must follow the taps one for one.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // Screens started without a LoadUrl extra give an empty URL part. That is why the expected
        // PostActivity string ends in a bare space.
        LoadUrl url = next.getParcelableExtra("cn.calsaza.uikit.ui.loadUrl");
        return next.getComponent().getClassName() + " " + (url == null ? "" : url.getUrl());
    }

    /** The forum as the home page of skin "tieba", or (asModule) as the module home a "tieba" module tap opens. */
    private static ActivityController<? extends Activity> openForum(String cityId, boolean asModule) {
        Context app = RuntimeEnvironment.getApplication();
        // City id, name and domain are stored before the activity is built. The screen reads them
        // when it is created; test one, for example, expects the label "City 1" for id "1".
        SiteCityUtils.updateAppCityId(app, cityId);
        SiteCityUtils.updateAppCityName(app, "City " + cityId);
        SiteCityUtils.updateAppCityDomain(app, "bj");
        // The "tieba" skin extra is what selects the forum as the home page.
        Intent intent = new Intent(app, HomeActivity.class).putExtra(HomeActivity.EXTRA_SKIN, "tieba");
        if (asModule) {
            // A throwaway activity calls ModuleHomeActivity.open, and the intent it started is
            // replayed. The module extras are then exactly the ones open sets.
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            ModuleHomeActivity.open(caller, "论坛", "tieba", "/tieba");
            intent = Shadows.shadowOf(caller).getNextStartedActivity();
        }
        // setup drives create, start and resume, so the first loads begin before the test
        // continues.
        return Robolectric.buildActivity((Class<? extends Activity>) (asModule ? ModuleHomeActivity.class : HomeActivity.class), intent)
                .setup();
    }

    @Test
    public void forumHomeShowsCountsAndPostsAndOpensTheirPages() {
        Activity home = openForum("1", false).get();
        View root = home.getWindow().getDecorView();
        TextView users = home.findViewById(R.id.tv_user_count);
        // The counts arrive asynchronously; the user count is awaited first, and only then are the
        // other fixed labels asserted.
        waitFor(() -> users.getText().toString().contains("1200"));
        waitFor(() -> find(root, "Street food video") != null);
        assertEquals("浏览300", ((TextView) home.findViewById(R.id.tv_view_count)).getText().toString());
        assertEquals("今日15", ((TextView) home.findViewById(R.id.tv_today_post_count)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_banner).getVisibility());
        assertEquals("City 1", ((TextView) home.findViewById(R.id.tv_site_city)).getText().toString());

        // The click goes to the whole row, because the title text view itself has no listener.
        row(find(root, "Weekend hike")).performClick();
        assertEquals(LoadActivity.class.getName() + " /tieba/detail-401.html", nextUrl(home));
        // The check-in listener is attached only after loading, so tapping earlier would start
        // nothing.
        waitFor(() -> home.findViewById(R.id.tv_check_in).hasOnClickListeners());
        home.findViewById(R.id.tv_check_in).performClick();
        assertEquals(LoadActivity.class.getName() + " /u/qiandao", nextUrl(home));
        home.findViewById(R.id.fab_post).performClick();
        // PostActivity gets no URL extra, leaving only the class name and a trailing space.
        assertEquals(PostActivity.class.getName() + " ", nextUrl(home));
    }

    @Test
    public void newestPostsPageInOnScrollAndAnEmptyCityShowsNoData() {
        HNClientFactory hn = new HNClientFactory();
        // Twelve posts are created before the screen opens. The %02d padding makes "Paged 01"
        // distinct from "Paged 10" through "Paged 12", which a containment match would otherwise
        // also hit.
        for (int i = 1; i <= 12; i++) {
            String title = String.format("Paged %02d", i);
            // The explicit type argument is needed because the lambda alone does not fix T.
            ForumHomeJobsTest.<PostResultResp>answer(cb -> hn.post(1, title, "", 0, 0, 1, "2", new JsonArray(), cb));
        }
        Activity home = openForum("2", true).get();
        View root = home.getWindow().getDecorView();
        // "Paged 03" showing while "Paged 01" is absent proves that only the first page has
        // loaded.
        waitFor(() -> find(root, "Paged 03") != null);
        assertTrue(find(root, "Paged 01") == null);
        // the newest tab is the second page of the post pager
        View newest = ((ViewPager) home.findViewById(R.id.pager_post)).getChildAt(1);
        NestedScrollView scroll = newest.findViewById(R.id.nested_scrollview);
        // The child's full height minus the viewport height is the largest scroll offset.
        // Scrolling there reaches the bottom and asks for the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getHeight());
        waitFor(() -> find(newest, "Paged 01") != null);

        // A second forum opened for city "8" is expected to have no posts, so its newest page must
        // show the no-data view in place of the list.
        View empty = ((ViewPager) openForum("8", true).get().findViewById(R.id.pager_post)).getChildAt(1);
        waitFor(() -> empty.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.recycler_post).getVisibility());
    }

    @Test
    public void bannerNavPictureAndVideoPostsOpenTheirPagesAndTheForumFollowsTheChosenCity() {
        ActivityController<? extends Activity> c = openForum("1", true);
        Activity home = c.get();
        View pager = home.findViewById(R.id.pager_post);
        HNTabLayout tabs = home.findViewById(R.id.tabLayout_post);
        // The tabs are selected one after another up to index 3, moving the post pager to the
        // video page.
        for (int i = 1; i <= 3; i++) {
            tabs.getTabAt(i).select();   // on to the video tab: the picture and video pages are the ones shown
        }
        waitFor(() -> find(pager, "Street food video") != null && find(pager, "Weekend hike") != null);
        assertTrue(find(pager, "Hello everyone") == null);
        RecyclerView pictures = (RecyclerView) row(find(pager, "Weekend hike")).getParent();
        RecyclerView videos = (RecyclerView) row(find(pager, "Street food video")).getParent();
        // Each post must land in its own list with exactly one item, showing that the picture and
        // video pages are filtered separately.
        assertTrue(pictures != videos && pictures.getAdapter().getItemCount() == 1 && videos.getAdapter().getItemCount() == 1);
        row(find(pager, "Street food video")).performClick();
        assertEquals(LoadActivity.class.getName() + " /tieba/detail-402.html", nextUrl(home));
        View nav = home.findViewById(R.id.layout_func);
        waitFor(() -> find(nav, "Talk") != null);
        row(find(nav, "Talk")).performClick();
        assertEquals(LoadActivity.class.getName() + " /tieba/list-1", nextUrl(home));
        home.findViewById(R.id.layout_banner).findViewById(R.id.layout_adv).performClick();
        // The banner may show either advert first, so the pattern accepts both targets.
        assertTrue(nextUrl(home).matches(LoadActivity.class.getName() + " http://127\\.0\\.0\\.1/(shop|guide)"));

        // a city chosen for a post leaves the forum as it is; another city chosen here reloads it
        Gson gson = new Gson();
        // The trailing true marks a city chosen for a post, so the forum's city label must stay
        // "City 1".
        EventBus.getDefault().post(new EventOnSelectCity(gson.fromJson("{\"cityid\":\"2\",\"name\":\"上海\"}", SiteCityResp.class), true));
        TextView city = home.findViewById(R.id.tv_site_city);
        assertEquals("City 1", city.getText().toString());
        // With false the choice applies here: the label switches at once, and the forum reloads
        // for city "9", whose domain is "gone".
        EventBus.getDefault().post(new EventOnSelectCity(gson.fromJson("{\"cityid\":\"9\",\"domain\":\"gone\",\"name\":\"远城\"}", SiteCityResp.class), false));
        assertEquals("远城", city.getText().toString());
        waitFor(() -> find(pager, "Weekend hike") == null && find(pager, "Street food video") == null);
        // back on the forum, its site no longer exists: the city is cleared and the city screen opens
        c.pause().resume();
        // Pausing and resuming makes the forum check its site again. A cleared city name (length
        // 0) is the sign that the check found the site missing.
        waitFor(() -> city.getText().length() == 0);
        assertEquals(CitySelectActivity.class.getName() + " ", nextUrl(home));
    }
}
