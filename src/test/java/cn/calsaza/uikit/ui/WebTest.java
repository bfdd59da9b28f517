/*
 * start() builds every activity through Robolectric and records its controller, so closeScreens
 * can pause, stop and destroy each one after the test. load() chains two starts: a plain caller,
 * then the LoadActivity its Intent opens. The other helpers read what a screen started, build
 * addresses on the API base URL, drive the main looper until a condition holds, and pull a view
 * down with a touch gesture.
 */
package cn.calsaza.uikit.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import cn.calsaza.business.API;
import cn.calsaza.nativeui.server.StandInTest;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.LoadUrl;
import cn.calsaza.uiplatform.webview.PageSide;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Base of the web page tests: screens started as the app starts them, and closed after each test. */
public abstract class WebTest extends StandInTest {
    /**
     * Every controller start() built, in start order; JUnit makes a fresh test instance for each
     * test, so the list begins empty each time.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Steps each screen through pause, stop and destroy in lifecycle order.
            screen.pause().stop().destroy();
        }
    }

    protected static String site(String path) {
        return API.getInstance().getBaseUrl() + path;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        // Idles once more after setup, so work the screen posted while starting has run before the
        // test reads it.
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    /** LoadActivity started with the Intent LoadActivity.open builds. */
    protected LoadActivity load(String url) {
        Activity from = start(Activity.class, null);
        LoadActivity.open(from, url);
        // next(from) is the Intent that LoadActivity.open started, so the screen gets exactly the
        // extras the app puts in.
        return start(LoadActivity.class, next(from));
    }

    /** The page of a LoadActivity, loaded. */
    protected static PageSide page(LoadActivity screen) {
        return new PageSide(screen.findViewById(R.id.bwv_content)).loaded();
    }

    protected static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    protected static String opened(Intent intent) {
        // Returns null when nothing was started, so a test can assert null instead of failing on a
        // missing component.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static String loadUrl(Intent intent) {
        LoadUrl url = intent.getParcelableExtra("cn.calsaza.uikit.ui.loadUrl");
        return url.getUrl();
    }

    /** Idles the main looper until the condition holds (server answers come on other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        // A 30 s wall-clock limit, checked only between idles.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            // Yields so other threads can deliver answers between idles; unlike settle in
            // ModuleJobsBase, it does not sleep.
            Thread.yield();
        }
    }

    /** Pulls a view's content down with the finger. */
    protected static void pull(View view) {
        // Finger down at y 10, moves to 80 and then 900, and lifts at 900: a drag of 890 px with
        // events 10 ms apart, after which the looper is idled so the release's work runs.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 80, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 900, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 50, 900, 0));
        ShadowLooper.idleMainLooper();
    }
}
