/*
 * Walks the app from its welcome page to home and to each page one tap away, tapping the middle of
 * a view and loading the activity that the tap started. On each page, check gathers the shown
 * windows that belong to it and draws them onto one 360 by 740 bitmap, placing each with origin.
 * It then passes every visible view of the topmost window to fault, which tests size, place, where
 * a centre tap lands (through hit) and whether the text area has any contrast (through plain).
 * Findings pile up in faults, and the single assertion at the end reports all of them at once.
 */
package cn.calsaza.uikit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.splash.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The screens within three touches of the start on a phone of 360 by 740 dp, drawn with native graphics and walked by
 * touch: each control (what takes a tap or a text, and each text) must have a size, lie on the screen (or in
 * something that scrolls), take the touch that lands on its middle, and show its text in the picture of the screen.
 * With -Dportal.walk.shots=DIR the pictures are kept there.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp", shadows = ScreenWalkTest.PhoneViewAnimator.class)
public class ScreenWalkTest extends ModuleJobsBase {
    /**
     * Pixel size of the drawn screen and the bounds every view must fit in; these equal the
     * qualifier's dp sizes, so they match view coordinates only while one dp is one pixel.
     */
    private static final int WIDTH = 360;
    private static final int HEIGHT = 740;
    /**
     * Filled by check across every page of the walk; JUnit makes a fresh instance per test, so it
     * starts empty each run.
     */
    private final List<String> faults = new ArrayList<>();

    /** A phone's ViewAnimator: Robolectric's own shadow divides by the child count, so an empty ViewFlipper crashes there. */
    @Implements(ViewAnimator.class)
    public static class PhoneViewAnimator extends org.robolectric.shadows.ShadowViewGroup {
    }

    /**
     * Removes the fixed location after each test, so later tests in the same JVM do not inherit
     * it.
     */
    @After
    public void clearFix() {
        System.clearProperty("portal.location.lat");
        System.clearProperty("portal.location.lng");
        System.clearProperty("portal.location.city");
    }

    @Test
    public void theScreensNearTheStartShowEachControlWhereAFingerReachesIt() throws Exception {
        // The location is fixed through system properties before the first page is built, so the
        // walk does not depend on a real position.
        System.setProperty("portal.location.lat", "39.9042");
        System.setProperty("portal.location.lng", "116.4074");
        System.setProperty("portal.location.city", "北京市");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The permission request is recorded asynchronously, so the test waits for it, grants it
        // in the shadow application and then delivers a granted result to the page.
        waitFor(() -> shadowOf(welcome).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        shadowOf(welcome.getApplication()).grantPermissions(request.requestedPermissions);
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // check runs only once the skip control is shown, that is, after the page has reacted to
        // the grant.
        waitFor(() -> welcome.findViewById(R.id.tv_skip).isShown());
        check("welcome", welcome);

        // Home is kept alive rather than destroyed, because every later tap starts from it.
        Activity home = touchOpens(welcome, welcome.findViewById(R.id.tv_skip)).get();
        check("home", home);
        // checkAndLeave destroys each page opened from home, so the next tap again starts from
        // home.
        checkAndLeave("city", touchOpens(home, home.findViewById(R.id.tv_site_city)));
        checkAndLeave("search", touchOpens(home, home.findViewById(R.id.iv_search)));
        // Each label is looked up inside the function list by find, and tapping that item must
        // start a page of its own.
        for (String module : new String[]{"新闻", "商城", "贴吧", "招聘", "信息", "房产", "外卖"}) {
            checkAndLeave(module, touchOpens(home, find(home.findViewById(R.id.recycler_func), module)));
        }
        // The bottom tabs switch content inside home instead of starting a page, so home itself is
        // checked, named after the tab's resource entry.
        for (int tab : new int[]{R.id.layout_nav2, R.id.layout_nav3, R.id.layout_nav4, R.id.layout_nav5}) {
            touch(home.findViewById(tab));
            check(home.getResources().getResourceEntryName(tab), home);
        }
        // Comparing the joined faults with an empty string makes a failure print every fault, one
        // per line.
        assertEquals("", String.join("\n", faults));
    }

    /** A finger's tap on the middle of the view, which must start the next page; that page, built and loaded. */
    private ActivityController<? extends Activity> touchOpens(Activity from, View view) {
        touch(view);
        Intent next = null;
        // Drains every intent the tap started, skipping permission requests and keeping the last
        // other one. If a tap started a permission request and then a page, next is the page.
        for (Intent started; (started = shadowOf(from).getNextStartedActivity()) != null; ) {
            next = PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction()) ? next : started;
        }
        assertNotNull("a touch on " + describe(view) + " opens nothing", next);
        // Resolving against the package manager yields null when no activity of the app handles
        // the intent.
        ComponentName page = next.resolveActivity(from.getPackageManager());
        assertNotNull("no page of the app opens " + next, page);
        try {
            // The activity is built with the started intent, so its extras reach the page; setup
            // takes it through create, start and resume until it is visible.
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(Class.forName(page.getClassName())
                    .asSubclass(Activity.class), next).setup();
            // Twenty rounds of settle give the new page's posted work time to finish before it is
            // checked.
            for (int i = 0; i < 20; i++) {
                settle(5);
            }
            return opened;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger's tap on the middle of the view, through its window. */
    private static void touch(View view) {
        assertNotNull(view);
        Rect shown = new Rect();
        // The tap aims at the centre of the visible part, so a partly clipped view is tapped where
        // it can be seen. The events go to the root view, so every parent's interception applies,
        // as with a real finger.
        view.getGlobalVisibleRect(shown);
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events carry the same down time and an event time 50 ms later, so together they
            // form one short tap.
            MotionEvent event = MotionEvent.obtain(down, down + 50, action, shown.exactCenterX(), shown.exactCenterY(), 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        for (int i = 0; i < 10; i++) {
            settle(5);
        }
    }

    /** Checks the page, then leaves it as the back key does. */
    private void checkAndLeave(String name, ActivityController<? extends Activity> page) throws IOException {
        check(name, page.get());
        // Runs the same lifecycle steps that leaving through the back key would run.
        page.pause().stop().destroy();
        settle(5);
    }

    /** The faults of the windows a finger reaches on the page (its own, or the dialog over it). */
    private void check(String name, Activity page) throws IOException {
        List<View> windows = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        // Covers every root view in the process, including dialogs and popups. Unwrapping a
        // window's context until it reaches the page tells whether the window belongs to this page
        // and not to an earlier page that is still alive.
        for (String root : global.getViewRootNames()) {
            View window = global.getRootView(root);
            Context context = window == null ? null : window.getContext();
            while (context instanceof ContextWrapper && context != page) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (window != null && window.isShown() && (window == page.getWindow().getDecorView() || context == page)) {
                windows.add(window);
            }
        }
        // Windows are drawn in the order the roots were listed, so later windows cover earlier
        // ones.
        Bitmap screen = draw(windows);
        String dir = System.getProperty("portal.walk.shots");
        if (dir != null) {
            // Each picture is saved as the page name with a .png suffix; the directory must
            // already exist.
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The last shown window is taken as the one a finger reaches. A page with no shown window
        // makes this throw.
        View window = windows.get(windows.size() - 1);
        List<View> views = new ArrayList<>();
        collect(window, views);
        for (View view : views) {
            String fault = fault(view, window, screen);
            if (fault != null) {
                faults.add(name + ": " + describe(view) + ": " + fault);
            }
        }
    }

    private static String fault(View view, View window, Bitmap screen) {
        // Only enabled clickable views, views with non-empty text and text fields are judged. Text
        // fields are left out of the pixel test, because an empty field may look plain.
        boolean tappable = view.isClickable() && view.isEnabled();
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0 && !(view instanceof EditText);
        if (!tappable && !text && !(view instanceof EditText)) {
            return null;
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return "0 px";
        }
        Rect shown = new Rect();
        boolean scrolls = inScroller(view);
        // A view that is clipped away entirely passes when it sits inside a scroller, since the
        // user can scroll to it.
        if (!view.getGlobalVisibleRect(shown)) {
            return scrolls ? null : "off the screen";
        }
        int[] at = origin(window);
        // The screen rectangle is shifted into window coordinates. For a window placed at 30,270
        // it becomes -30,-270 to 330,470, and any view inside it passes.
        if (!scrolls && (shown.width() < view.getWidth() || shown.height() < view.getHeight()
                || !new Rect(-at[0], -at[1], WIDTH - at[0], HEIGHT - at[1]).contains(shown))) {
            return "partly off the screen";
        }
        if (tappable) {
            // The tap passes when it reaches the view itself or one of its descendants; if walking
            // up the parents from the reached view never meets the view, something else took the
            // tap.
            View hit = hit(window, shown.exactCenterX(), shown.exactCenterY());
            for (View v = hit; v != view; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v == null) {
                    return "a touch on its middle reaches " + describe(hit);
                }
            }
        }
        // The visible rectangle is moved into screen coordinates and clipped to the screen; when
        // nothing of it remains on screen, the pixel test is skipped.
        shown.offset(at[0], at[1]);
        if (text && shown.intersect(0, 0, WIDTH, HEIGHT) && plain(screen, shown)) {
            return "its text is not seen";
        }
        return null;
    }

    /** The view a touch here goes to: the topmost (by elevation, then by order) that takes it. */
    private static View hit(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                children.add(((ViewGroup) view).getChildAt(i));
            }
            // The sort is stable, so children with equal elevation keep their order; scanning from
            // the end tries the highest, then the last drawn, first.
            children.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
            for (int i = children.size() - 1; i >= 0; i--) {
                Rect r = new Rect();
                View child = children.get(i);
                // Global visible rectangles are in the window's coordinates, the same as x and y,
                // which are truncated to whole pixels here.
                if (child.getVisibility() == View.VISIBLE && child.getGlobalVisibleRect(r) && r.contains((int) x, (int) y)) {
                    View found = hit(child, x, y);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        // When no child under the point takes the touch, the view itself is the answer, provided
        // it takes clicks or long clicks.
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /**
     * True when every pixel stays within a summed RGB difference of 40 from the top-left pixel.
     * White against 240,250,255 differs by 20, which still counts as plain; against grey 200 it
     * differs by 165, which does not.
     */
    private static boolean plain(Bitmap screen, Rect area) {
        int first = screen.getPixel(area.left, area.top);
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                int pixel = screen.getPixel(x, y);
                if (Math.abs(Color.red(first) - Color.red(pixel)) + Math.abs(Color.green(first) - Color.green(pixel))
                        + Math.abs(Color.blue(first) - Color.blue(pixel)) >= 40) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only ancestors count, not the view itself; AppBarLayout is included because its content can
     * move out of view and back.
     */
    private static boolean inScroller(View view) {
        for (Object v = view.getParent(); v instanceof View; v = ((View) v).getParent()) {
            if (v instanceof AbsListView || v instanceof RecyclerView || v instanceof ScrollView || v instanceof WebView
                    || v instanceof NestedScrollView || v instanceof HorizontalScrollView || v instanceof ViewPager
                    || v instanceof AppBarLayout) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds views in pre-order, parents before children, and skips the whole subtree of any view
     * that is not visible.
     */
    private static void collect(View view, List<View> views) {
        if (view.getVisibility() == View.VISIBLE) {
            views.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** Where the window lies: the whole screen, or placed by its gravity and offset. */
    private static int[] origin(View window) {
        // Masking the gravity splits it into its horizontal and vertical parts; anything other
        // than left, right, top or bottom is treated as centred. A 300 by 200 window with centred
        // gravity and no offset lies at 30,270, while a full-screen window lies at 0,0.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        int h = params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int v = params.gravity & Gravity.VERTICAL_GRAVITY_MASK;
        return new int[]{h == Gravity.LEFT ? params.x : h == Gravity.RIGHT
                ? WIDTH - window.getWidth() - params.x : (WIDTH - window.getWidth()) / 2 + params.x,
                v == Gravity.TOP ? params.y : v == Gravity.BOTTOM
                ? HEIGHT - window.getHeight() - params.y : (HEIGHT - window.getHeight()) / 2 + params.y};
    }

    /** The screen: each window drawn where it lies. */
    private static Bitmap draw(List<View> windows) {
        // The bitmap starts transparent; saving and restoring around each translate keeps one
        // window's placement from moving the next.
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            int[] at = origin(window);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /**
     * Names a view in fault messages by its id entry (or a dash), class, text, size and the
     * top-left corner of its visible part in window coordinates.
     */
    private static String describe(View view) {
        String id = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        return id + " " + view.getClass().getSimpleName()
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
                + " " + view.getWidth() + "x" + view.getHeight() + " at " + shown.left + "," + shown.top;
    }
}
