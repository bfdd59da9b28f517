/*
 * Base for tests that open a module home page the way a module tap does, then drive and inspect
 * it. Before each test the app's city is set and the city-select static flag is cleared. openWith
 * runs an opener against a throwaway caller activity, takes the Intent it started, and builds that
 * page into page and root, which the other helpers then read. scrollUntil, tap, settle and waitFor
 * advance the main looper in small timed rounds so that work posted by the page can run, while
 * find, texts and assertShown read the text on screen. After each test the page and its fragments
 * are unregistered from the default EventBus and Realm is closed.
 */
package cn.calsaza.uikit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.calsaza.business.API;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.server.StandInTest;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.LoadUrl;
import cn.calsaza.uikit.ui.city.CitySelectActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens a native module home as a module tap does (ModuleHomeActivity.open) against the stand-in server. */
public abstract class ModuleJobsBase extends StandInTest {
    /**
     * The test application whose settings city() writes.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openWith. It stays null until a page is opened, which release() checks before
     * unregistering.
     */
    protected ActivityController<? extends FragmentActivity> page;
    /**
     * The opened page's decor view, where every lookup and text check starts.
     */
    protected View root;

    @Before
    public void beijing() throws Exception {
        city("北京", "1", "bj");
        // The flag is static and so outlives any one test, so it is set back to false by
        // reflection before each test.
        Field open = CitySelectActivity.class.getDeclaredField("mIsOpenCitySelect");
        open.setAccessible(true);
        open.set(null, false);
    }

    @After
    public void release() {
        // Tests that never open a page leave page null, and then only Realm is closed.
        if (page != null) {
            // The activity is unregistered directly and the fragments only if registered, so the
            // default bus keeps no page from a finished test.
            EventBus.getDefault().unregister(page.get());
            for (Fragment f : page.get().getSupportFragmentManager().getFragments()) {
                if (EventBus.getDefault().isRegistered(f)) EventBus.getDefault().unregister(f);
            }
        }
        RealmUtils.close();
    }

    /**
     * Writes the city name, id and domain that the app reads; beijing() passes "北京", "1" and "bj".
     */
    protected void city(String name, String id, String domain) {
        SiteCityUtils.updateAppCityName(app, name);
        SiteCityUtils.updateAppCityId(app, id);
        SiteCityUtils.updateAppCityDomain(app, domain);
    }

    /** Taps the module: ModuleHomeActivity.open routes it, and the started page is built with that Intent. */
    protected <T extends FragmentActivity> T open(String name, String code, String url) {
        return openWith(caller -> ModuleHomeActivity.open(caller, name, code, url));
    }

    /** Builds the page that opener starts from a caller activity. */
    @SuppressWarnings("unchecked")
    protected <T extends FragmentActivity> T openWith(Consumer<Activity> opener) {
        // A bare activity, set up only so the opener has a caller whose started Intents
        // Robolectric records.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        opener.accept(caller);
        // The opener must start an activity here, or there is no Intent to build the page from.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        try {
            // The page class comes from the Intent's component, so whatever screen the routing
            // chose is the one built.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            page = Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            // A started class missing from the classpath fails the test as an assertion, not as a
            // checked exception.
            throw new AssertionError(e);
        }
        // Reports window focus, which setup() alone does not do, before the looper is idled.
        page.windowFocusChanged(true);
        root = page.get().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // the page's first visibility check
        return (T) page.get();
    }

    /** Scrolls the page's scroll view down until done holds (blocks load as they scroll into view). */
    protected void scrollUntil(BooleanSupplier done) throws InterruptedException {
        // The opened page must contain nested_scrollview, or findViewById returns null and
        // scrolling cannot run.
        NestedScrollView scroll = root.findViewById(R.id.nested_scrollview);
        // At most 600 rounds, each sleeping 20 ms in settle(1), so roughly 12 s of waiting; done
        // is checked before every round.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            // One 60 px step every fifth round: over 600 rounds that is 120 steps or 7200 px, with
            // four idle rounds between steps for blocks to load.
            if (i % 5 == 0) scroll.scrollBy(0, 60);
            settle(1);
        }
        // Checked again after the loop, so a condition that turned true during the last round
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Points the app at a port where nothing answers: every request fails. */
    public static void serverDown() throws Exception {
        // Sets the address first, then nulls API's static instance, so no instance made earlier in
        // the run is kept.
        System.setProperty("portal.api", "http://127.0.0.1:1");
        Field instance = API.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Pops the next Intent the opened page started from Robolectric's queue, or null if none is
     * left.
     */
    protected Intent next() {
        return shadowOf(page.get()).getNextStartedActivity();
    }

    protected static String loadUrl(Intent intent) {
        // Fails unless the Intent targets LoadActivity, then reads the LoadUrl parcel stored under
        // that extra key.
        assertEquals(LoadActivity.class.getName(), intent.getComponent().getClassName());
        return ((LoadUrl) intent.getParcelableExtra("cn.calsaza.uikit.ui.loadUrl")).getUrl();
    }

    /** Clicks the view, or the nearest ancestor that handles clicks. */
    protected static void tap(View view) throws Exception {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The view clicked is the first one up the parent chain, starting with view itself, that
        // has a click listener; two settle rounds then let the click's posted work run.
        view.performClick();
        settle(2);
    }

    /**
     * Depth-first search over children in order; it returns the first TextView whose whole text
     * equals text, or null.
     */
    protected static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static String texts(View view) {
        // Each call starts its own bar and each label ends with one, so a group holding labels A
        // and B yields "||A||B|".
        StringBuilder sb = new StringBuilder("|");
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    protected void assertShown(String... shown) {
        // Because every label sits between bars, "|A|" matches only a label that is exactly A, not
        // one that merely contains it; the failure message lists all texts.
        String all = texts(root);
        for (String text : shown) assertTrue(text + " in " + all, all.contains("|" + text + "|"));
    }

    /**
     * Each round runs all due main-looper work, then sleeps 20 ms of real time so background
     * threads can post more.
     */
    protected static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption becomes a test failure, so callers need not declare checked
                // exceptions.
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper until done holds (asked once a round: it may take what it checks), then once more. */
    public static void waitFor(BooleanSupplier done) {
        // done is read once before any idling and once after each round, never twice in a row,
        // which matters when reading it consumes what it checks.
        boolean held = done.getAsBoolean();
        // Up to 1000 rounds of about 20 ms each, roughly 20 s.
        for (int i = 0; i < 1000 && !held; i++) {
            settle(1);
            held = done.getAsBoolean();
        }
        assertTrue("timed out", held);
        // One more round lets work posted in answer to the held condition run before the test goes
        // on.
        settle(1);
    }
}
