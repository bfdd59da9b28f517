/*
 * The device: the app run from the console as a phone would run it (not a test; `mvn test` doesn't run it, see README).
 * It starts the stand-in server (stubs/server) with its sample data, then the app in Robolectric: PortalApplication,
 * then the launcher activity. It prints the screen (the views on it: id name, class, text) and reads typed commands
 * (`help` lists them); after each one it lets the main looper and the pending calls to the server finish, starts and
 * finishes activities as Android would, and prints the screen again.
 *
 * Settings (system properties): portal.device.input  where commands are read (default /dev/tty: the terminal);
 * portal.device.data  the server's data file (default stubs/server/sample-data.json);
 * portal.location.lat/lng/...  the location fix (stubs/src/portal/device/LocationSetting), also Android's location
 * providers' (DeviceLocation); portal.device.gallery  the phone's gallery files (DeviceGallery);
 * portal.photo.file / portal.video.file  what the phone's camera photographs and films (DeviceGallery);
 * portal.device.apps  the other apps installed on the phone (package names; the map apps open their navigation links).
 * The app's own output and stack traces go to target/portal-device.log.
 */
package portal.device;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import portal.server.PortalServer;

/**
 * Keeps the app's activities in a list of Entry records, topmost last, that only start, remove and
 * manageActivities change. Each typed command goes through run, and then settle repeats a cycle of
 * 20 ms looper steps, location reports, activity and service handling and a screen frame until
 * five quiet rounds come in a row. Commands find their views with find, searching the windows that
 * roots and reachable give for the top activity, and show prints those same windows with the marks
 * that describe works out. The finger that longtap holds is one shared window and point, which
 * release, a later press or a covering activity ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {DeviceGallery.Decoder.class, DeviceGallery.Lens.class,
        DeviceGallery.Recorder.class, DeviceGallery.Extractor.class, DevicePage.Page.class, DeviceLocation.Geocoding.class})
public class PortalDevice {
    private static final String HELP = String.join("\n",
            "commands (several on one line: separate them with ; and a space)",
            "  show                     print the screen",
            "  tap VIEW [N]             tap the view (its id name, text or description; N: the Nth that matches)",
            "  type VIEW TEXT           type TEXT into the text field VIEW (replacing what it holds)",
            "  enter VIEW               press the keyboard's action key (search, send, done) in VIEW",
            DevicePage.HELP,
            "  scroll [VIEW] [down|up|left|right]   swipe the list, page or scroll view (down: show what is below,",
            "                           up at the top: pull to refresh, right: next page)",
            "  back                     the back key",
            "  allow | deny             answer the app's permission request",
            "  wait SECONDS             let time pass (the app's clocks and timers run on)",
            "  longtap VIEW [N]         put a finger down on the view and hold it (past the long-press time)",
            "  release                  lift the finger that longtap put down",
            "  quit                     end");

    private static PortalServer server;
    private static String serverUrl;

    private final List<Entry> stack = new ArrayList<>();
    private final Map<Object, Boolean> answered = new IdentityHashMap<>();
    private static PrintStream out;
    private Toast lastToast;
    private Activity focused;
    /** The window a held finger is down on (longtap), null when none is; where it is and when it came down. */
    private View finger;
    private float fingerX;
    private float fingerY;
    private long fingerDown;
    private DeviceLocation location;
    private long lastFrame;

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        final int requestCode;
        boolean resumed = true;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.activity = controller.get();
            this.requestCode = requestCode;
        }
    }

    /** Before the app starts: the server, the portal.api and portal.google.api settings, and Retrofit answering on the main thread as on Android. */
    @BeforeClass
    public static void startServer() throws Exception {
        out = System.out;
        PrintStream log = new PrintStream(new FileOutputStream("target/portal-device.log"), true, "UTF-8");
        System.setOut(log);
        System.setErr(log);
        String data = System.getProperty("portal.device.data", "stubs/server/sample-data.json");
        server = PortalServer.start(Integer.getInteger("portal.device.port", 0), data);
        serverUrl = server.url();
        System.setProperty("portal.api", serverUrl);
        System.setProperty("portal.google.api", serverUrl + "/");
        // Retrofit picks its platform from java.vm.name; on a phone ("Dalvik") it calls back on the main thread
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, PortalDevice.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
        System.setOut(out);
    }

    @Test
    public void run() throws Exception {
        BufferedReader in;
        try {
            in = new BufferedReader(new InputStreamReader(
                    new FileInputStream(System.getProperty("portal.device.input", "/dev/tty")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            out.println("No terminal to read commands from (" + e.getMessage() + "): give -Dportal.device.input=FILE");
            return;
        }
        out.println("Portal device: stand-in server at " + serverUrl + ", the app's log in target/portal-device.log");
        out.println(HELP);

        Application app = RuntimeEnvironment.getApplication();
        // a phone used by finger is in touch mode: no view holds the focus that a key (back) would move first
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        DeviceGallery.install(out);
        location = new DeviceLocation();
        installApps(app);
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle();
        show();
        String line;
        while (!stack.isEmpty()) {
            out.print("> ");
            out.flush();
            if ((line = in.readLine()) == null) {
                break;
            }
            boolean quit = false;
            // commands end at a ; before a space or the line's end: one inside a value (data:image/png;base64,...) stays
            for (String command : line.split(";(?=\\s|$)")) {
                command = command.trim();
                if (command.equals("quit")) {
                    quit = true;
                    break;
                }
                if (!command.isEmpty()) {
                    try {
                        run(command);
                    } catch (RuntimeException e) {
                        out.println("! " + e);
                        e.printStackTrace();
                    }
                    settle();
                }
            }
            if (quit) {
                break;
            }
            show();
        }
        if (stack.isEmpty()) {
            out.println("(the app has closed)");
        }
    }

    private void run(String command) {
        if (top() == null) {
            throw new IllegalStateException("the app has closed");
        }
        String[] words = command.split("\\s+", 2);
        String arg = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "show":
                break;
            case "help":
                out.println(HELP);
                break;
            case "tap":
                tap(find(arg, false));
                break;
            case "type": {
                String[] parts = arg.split("\\s+", 2);
                View view = find(parts[0], false);
                if (!view.isEnabled()) {
                    out.println("(" + parts[0] + " is disabled: it takes no text)");
                    break;
                }
                view.requestFocus();
                ((TextView) view).setText(parts.length > 1 ? parts[1] : "");
                if (view instanceof EditText) {
                    ((EditText) view).setSelection(((EditText) view).length());
                }
                break;
            }
            case "enter": {
                TextView view = (TextView) find(arg, false);
                int action = view.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                view.onEditorAction(action <= EditorInfo.IME_ACTION_NONE ? EditorInfo.IME_ACTION_DONE : action);
                break;
            }
            case "page":
            case "link":
            case "file":
            case "storage":
            case "cookie":
                DevicePage.run(words[0], arg, roots(top()));
                break;
            case "scroll":
                scroll(arg);
                break;
            case "back":
                View root = roots(top()).get(roots(top()).size() - 1);
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "allow":
            case "deny":
                answerPermission(words[0].equals("allow"));
                break;
            case "wait":
                pass(Math.round(Double.parseDouble(arg) * 1000));
                break;
            case "longtap":
                press(find(arg, false));
                break;
            case "release":
                release();
                break;
            default:
                out.println("unknown command; " + HELP);
        }
    }

    // ---- time, network and activities ----

    /** Lets time run on the main looper until it and the calls to the server are idle (20 s at most). */
    private void settle() {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(20));
            location.report();
            boolean busy = manageActivities() | runServices() | animate() | !looper.isIdle() | serverCallRunning();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        DevicePage.print(out);
    }

    /** Time passes as on a phone: the main looper's clock keeps step with the real one, which the app's timers use. */
    private void pass(long millis) {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        long start = System.currentTimeMillis();
        for (long done = 0; done < millis && !stack.isEmpty(); ) {
            try {
                Thread.sleep(Math.min(50, millis - done));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            long now = Math.min(millis, System.currentTimeMillis() - start);
            looper.idleFor(Duration.ofMillis(now - done));
            done = now;
            location.report();
            manageActivities();
            animate();
        }
    }

    /**
     * A frame of the screen: what drawing does for scrolling views (computeScroll: the Scroller-based page changes
     * and smooth scrolls step on); true while something on it still moves.
     */
    private boolean animate() {
        List<View> views = new ArrayList<>();
        for (View root : roots(top())) {
            collect(root, views);
        }
        long frame = views.size();
        for (View view : views) {
            if (view instanceof TextureView) {
                surface((TextureView) view);
            }
            view.computeScroll();
            frame = frame * 31 + offset(view);
        }
        boolean moved = frame != lastFrame;
        lastFrame = frame;
        return moved;
    }

    /**
     * A TextureView gets its surface when it is first drawn (hardware drawing, which Robolectric doesn't do): then it
     * is available and its listener hears so, as on a phone.
     */
    private static void surface(TextureView view) {
        if (view.isAvailable() || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        SurfaceTexture texture = new SurfaceTexture(false);
        ReflectionHelpers.setField(view, "mSurface", texture);
        if (view.getSurfaceTextureListener() != null) {
            view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        }
    }

    private static long offset(View view) {
        return view instanceof RecyclerView ? ((RecyclerView) view).computeVerticalScrollOffset() * 7919L
                + ((RecyclerView) view).computeHorizontalScrollOffset() : view.getScrollY() * 7919L + view.getScrollX();
    }

    /** OkHttp names the thread of a running call "OkHttp " + its url. */
    private static boolean serverCallRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp " + serverUrl)) {
                return true;
            }
        }
        return false;
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    /**
     * Runs the services the app started, as Android does: an IntentService handles its intent (here on the device's
     * thread, waited for), another service gets onStartCommand; true when one ran.
     */
    @SuppressWarnings("unchecked")
    private boolean runServices() {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null || intent.getComponent() == null) {
            return false;
        }
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                IntentServiceController<? extends IntentService> service =
                        Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create();
                service.handleIntent();
                service.destroy();
            } else if (Service.class.isAssignableFrom(type)) {
                // A new service object is built, created and started with startId 1 for each
                // intent here, while Android reuses a service that is already running and only
                // calls onStartCommand again, with a startId that grows with each start.
                Robolectric.buildService((Class<? extends Service>) type, intent).create().startCommand(0, 1);
            }
        } catch (ClassNotFoundException e) {
            out.println("! service " + intent.getComponent().getClassName() + ": " + e);
        }
        return true;
    }

    /** Finishes what finished and starts what was started; true when something changed. */
    private boolean manageActivities() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (entry.activity.isFinishing() || entry.activity.isDestroyed()) {
                remove(entry);
                changed = true;
            }
        }
        ShadowActivity.IntentForResult started;
        while (!stack.isEmpty() && (started = Shadows.shadowOf(top()).getNextStartedActivityForResult()) != null) {
            start(started.intent, started.requestCode);
            changed = true;
        }
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && !top.resumed) {
            top.controller.restart().resume();
            top.resumed = true;
            changed = true;
        }
        if (top != null && top.activity != focused) {
            // the window manager moves the focus to the top window, as on a phone
            for (Entry entry : stack) {
                if (entry.activity == focused) {
                    entry.controller.windowFocusChanged(false);
                }
            }
            focused = top.activity;
            top.controller.windowFocusChanged(true);
            changed = true;
        }
        if (finger != null && top != null && !roots(top.activity).contains(finger)) {
            // another activity covers the held finger's window: the phone cancels its touch
            View window = finger;
            finger = null;
            touch(window, fingerDown, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, fingerX, fingerY);
        }
        return changed;
    }

    private void remove(Entry entry) {
        stack.remove(entry);
        if (!entry.activity.isDestroyed()) {
            if (entry.resumed) {
                entry.controller.pause().stop();
            }
            entry.controller.destroy();
        }
        if (entry.requestCode >= 0 && !stack.isEmpty()) {
            ShadowActivity shadow = Shadows.shadowOf(entry.activity);
            // The result reaches the activity below while it is still stopped, before
            // manageActivities restarts and resumes it, whereas Android calls onActivityResult
            // after the returning activity has restarted, just before its onResume.
            deliverResult(top(), entry.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
    }

    private static void deliverResult(Activity to, int requestCode, int resultCode, Intent data) {
        try {
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(to, requestCode, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // the permission dialog: answered with allow / deny
        }
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : info != null && info.activityInfo != null ? info.activityInfo.name : null;
        Class<? extends Activity> type = null;
        try {
            type = name == null ? null : (Class<? extends Activity>) Class.forName(name, false, app.getClassLoader());
        } catch (ClassNotFoundException ignored) {
        }
        Intent answer = type == null ? DeviceGallery.answer(intent) : null;
        if (answer != null) {
            if (requestCode >= 0 && top() != null) {
                deliverResult(top(), requestCode, answer.getData() != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
            }
            return;
        }
        if (type == null || !Activity.class.isAssignableFrom(type)) {
            out.println(info != null && info.activityInfo != null && !app.getPackageName().equals(info.activityInfo.packageName)
                    ? "(" + info.activityInfo.packageName + " opens " + intent
                            + (intent.getDataString() == null ? "" : ", link " + intent.getDataString()) + ")"
                    : "(no app on this phone opens " + intent + ")");
            if (requestCode >= 0 && top() != null) {
                deliverResult(top(), requestCode, Activity.RESULT_CANCELED, null);
            }
            return;
        }
        int flags = intent.getFlags();
        // Android honours FLAG_ACTIVITY_CLEAR_TASK only together with FLAG_ACTIVITY_NEW_TASK; here
        // the flag clears the whole stack on its own.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                remove(stack.get(stack.size() - 1));
            }
        }
        // Only the intent flag makes a start single-top here; a manifest launchMode of singleTop
        // is not read, while Android also hands the new intent to the top instance for it.
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity.getClass() == type) {
                    while (stack.size() > i + 1) {
                        remove(stack.get(stack.size() - 1));
                    }
                    if (!singleTop) {
                        remove(stack.get(i));
                    }
                    break;
                }
            }
        }
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (singleTop && top != null && top.activity.getClass() == type) {
            if (!top.resumed) {
                top.controller.restart();
            } else {
                top.controller.pause();
            }
            top.controller.newIntent(intent).resume();
            top.resumed = true;
            return;
        }
        if (top != null && top.resumed) {
            top.controller.pause();
        }
        stack.add(new Entry(Robolectric.buildActivity(type, intent).setup(), requestCode));
        if (top != null && top.resumed) {
            top.controller.stop();
            top.resumed = false;
        }
        if (top != null && stack.contains(top) && noHistory(top.activity)) {
            top.activity.finish(); // left for another: a noHistory activity is not kept
        }
    }

    private static boolean noHistory(Activity activity) {
        if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) {
            return true;
        }
        try {
            return (activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).flags
                    & ActivityInfo.FLAG_NO_HISTORY) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The other apps of portal.device.apps installed, as a phone has them: the package manager knows them, and a map
     * app takes the links its manifest declares (Baidu baidumap:, AMap amapuri: and androidamap:, Google Maps its http(s)
     * maps.google.com pages), so a navigation choice goes to it.
     */
    private static void installApps(Application app) {
        for (String name : System.getProperty("portal.device.apps", "").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            PackageInfo info = new PackageInfo();
            info.packageName = name.trim();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            ShadowPackageManager packages = Shadows.shadowOf(app.getPackageManager());
            packages.installPackage(info);
            ComponentName main = new ComponentName(info.packageName, info.packageName + ".MainActivity");
            packages.addActivityIfNotPresent(main);
            IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
            links.addCategory(Intent.CATEGORY_DEFAULT);
            switch (info.packageName) {
                case "com.baidu.BaiduMap":
                    links.addDataScheme("baidumap");
                    break;
                case "com.autonavi.minimap":
                    links.addDataScheme("amapuri");
                    links.addDataScheme("androidamap");
                    break;
                case "com.google.android.apps.maps":
                    links.addDataScheme("http");
                    links.addDataScheme("https");
                    links.addDataAuthority("maps.google.com", null);
                    break;
                default:
                    continue;
            }
            packages.addIntentFilterForActivity(main, links);
        }
    }

    // ---- the screen ----

    /** The windows of the top activity: its own, then its dialogs and pop-ups, the topmost last. */
    private static List<View> roots(Activity activity) {
        List<View> roots = new ArrayList<>();
        if (activity == null) {
            return roots;
        }
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root.getVisibility() == View.VISIBLE
                    && (root == activity.getWindow().getDecorView() || activityOf(root.getContext()) == activity)) {
                roots.add(root);
            }
        }
        if (roots.isEmpty()) {
            roots.add(activity.getWindow().getDecorView());
        }
        return roots;
    }

    /**
     * The windows a finger reaches: the topmost that takes every touch (a dialog, or the activity's own window) and
     * those above it that let touches outside them through.
     */
    private static List<View> reachable(Activity activity) {
        List<View> roots = roots(activity);
        for (int i = roots.size() - 1; i > 0; i--) {
            int flags = ((WindowManager.LayoutParams) roots.get(i).getLayoutParams()).flags;
            if ((flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
                return roots.subList(i, roots.size());
            }
        }
        return roots;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void show() {
        Activity top = top();
        if (top == null) {
            return;
        }
        out.println("== " + top.getClass().getSimpleName() + " ==");
        View decor = top.getWindow().getDecorView();
        List<View> reachable = reachable(top);
        for (View root : roots(top)) {
            if (root != decor) {
                out.println("-- " + (root.getClass().getName().contains("Popup") ? "pop-up" : "dialog") + " --");
            }
            print(root, 0, reachable.contains(root));
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(top).getLastRequestedPermission();
        if (request != null && !answered.containsKey(request)) {
            out.println("The app asks for permission " + String.join(", ", request.requestedPermissions)
                    .replace("android.permission.", "") + ": allow / deny");
        }
    }

    private void print(View view, int depth, boolean reachable) {
        if (!view.isShown() || !onScreen(view)) {
            return;
        }
        String line = describe(view, reachable);
        if (line != null) {
            out.println("  ".repeat(Math.min(depth, 12)) + line);
            depth++;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth, reachable);
            }
        }
    }

    private static boolean onScreen(View view) {
        return view.getRootView().getWidth() == 0 || view.getGlobalVisibleRect(new Rect());
    }

    /** "id Class "text" (marks)", or null for a view with nothing to show; a finger reaches only a reachable one. */
    private static String describe(View view, boolean reachable) {
        String id = idName(view);
        String text = text(view);
        List<String> marks = new ArrayList<>();
        boolean enabled = reachable && view.isEnabled();
        if (reachable && !view.isEnabled()) {
            marks.add("disabled");
        }
        if (enabled && view.isClickable()) {
            marks.add("tap");
        }
        if (enabled && view.isLongClickable() && !(view instanceof EditText)) {
            marks.add("longtap");
        }
        if (enabled && view instanceof EditText) {
            marks.add("type");
        }
        if (reachable && scrollable(view)) {
            marks.add("scroll");
        }
        if (view instanceof Checkable && ((Checkable) view).isChecked()) {
            marks.add("on");
        }
        if (id == null && text.isEmpty() && marks.isEmpty()) {
            return null;
        }
        String type = view.getClass().getSimpleName().isEmpty() ? view.getClass().getName() : view.getClass().getSimpleName();
        return (id == null ? "-" : id) + " " + type + (text.isEmpty() ? "" : " \"" + text + "\"")
                + (marks.isEmpty() ? "" : " (" + String.join(", ", marks) + ")");
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(View view) {
        CharSequence text = null;
        if (view instanceof TextView) {
            text = ((TextView) view).getText();
            if ((text == null || text.length() == 0) && ((TextView) view).getHint() != null) {
                text = "hint: " + ((TextView) view).getHint();
            }
        }
        if (view.getClass().getName().endsWith("WebView")) {
            try {
                text = "url: " + view.getClass().getMethod("getUrl").invoke(view);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        if ((text == null || text.length() == 0) && view.getContentDescription() != null) {
            text = view.getContentDescription();
        }
        String value = text == null ? "" : text.toString().replaceAll("\\s+", " ").trim();
        return value.length() > 60 ? value.substring(0, 60) + "…" : value;
    }

    private static boolean scrollable(View view) {
        return view instanceof AbsListView || view instanceof RecyclerView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof HorizontalScrollView || view instanceof ViewPager;
    }

    // ---- commands ----

    /** The view named by its id name, text or description, in the windows a finger reaches (the topmost first). */
    private View find(String key, boolean scrollableOnly) {
        View found = find(key, scrollableOnly, 1);
        String[] words = key.split("\\s+");
        if (found == null && words.length > 1 && words[words.length - 1].matches("\\d+")) {
            found = find(key.substring(0, key.lastIndexOf(' ')).trim(), scrollableOnly,
                    Integer.parseInt(words[words.length - 1]));
        }
        if (found == null) {
            throw new IllegalArgumentException("no view \"" + key + "\" on top of the screen");
        }
        return found;
    }

    private View find(String key, boolean scrollableOnly, int nth) {
        List<View> views = new ArrayList<>();
        List<View> roots = new ArrayList<>(reachable(top()));
        Collections.reverse(roots);
        for (View root : roots) {
            collect(root, views);
        }
        for (int rule = 0; rule < 3; rule++) {
            int count = 0;
            for (View view : views) {
                String text = text(view);
                boolean match = rule == 0 ? key.equals(idName(view)) : rule == 1 ? key.equals(text)
                        : text.contains(key);
                if (match && (!scrollableOnly || scrollable(view)) && ++count == nth) {
                    return view;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<View> views) {
        if (!view.isShown() || !onScreen(view)) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** Clicks the view or the nearest clickable view around it; in a list without click listeners, the list item. */
    private void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                if (v.isEnabled()) {
                    // performClick calls the click listener without any touch events, so an
                    // OnTouchListener or a touch-driven effect that a phone's tap would set off
                    // gets nothing; the AdapterView case below likewise calls performItemClick
                    // directly.
                    v.performClick();
                } else {
                    out.println("(that is disabled: nothing reacts to a tap there)");
                }
                return;
            }
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        out.println("(nothing reacts to a tap there)");
    }

    /**
     * A finger put down on the middle of the view (through its window, as a touch) and held past Android's long-press
     * time, so a long click fires; it stays down until release.
     */
    private void press(View view) {
        if (finger != null) {
            release();
        }
        if (!view.isEnabled()) {
            out.println("(that is disabled: nothing reacts to a long tap there)");
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        finger = view.getRootView();
        fingerX = at[0] + view.getWidth() / 2f;
        fingerY = at[1] + view.getHeight() / 2f;
        fingerDown = SystemClock.uptimeMillis();
        touch(finger, fingerDown, fingerDown, MotionEvent.ACTION_DOWN, fingerX, fingerY);
        pass(ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** The held finger lifts where it was put down. */
    private void release() {
        if (finger == null) {
            out.println("(no finger is down: longtap VIEW first)");
            return;
        }
        View window = finger;
        finger = null;
        touch(window, fingerDown, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, fingerX, fingerY);
    }

    /**
     * A finger swipe across the view: down shows what is below, up at the top pulls to refresh, right the next page.
     * The finger lands on the part of the view on the screen and moves 40% of the screen, not past its edge.
     */
    private void scroll(String arg) {
        String direction = "down";
        String key = arg;
        for (String d : new String[]{"down", "up", "left", "right"}) {
            if (arg.equals(d) || arg.endsWith(" " + d)) {
                direction = d;
                key = arg.substring(0, arg.length() - d.length()).trim();
            }
        }
        View view = key.isEmpty() ? firstScrollable() : find(key, false);
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown)) {
            out.println("(that view is not on the screen)");
            return;
        }
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        View root = view.getRootView();
        float w = root.getWidth() * 0.4f;
        float h = root.getHeight() * 0.4f;
        float dx = direction.equals("right") ? -Math.min(w, x) : direction.equals("left") ? Math.min(w, root.getWidth() - 1 - x) : 0;
        float dy = direction.equals("down") ? -Math.min(h, y) : direction.equals("up") ? Math.min(h, root.getHeight() - 1 - y) : 0;
        long down = SystemClock.uptimeMillis();
        touch(root, down, down, MotionEvent.ACTION_DOWN, x, y);
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            touch(root, down, down + i * 16L, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
        }
        touch(root, down, down + (steps + 1) * 16L, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private View firstScrollable() {
        List<View> views = new ArrayList<>();
        List<View> roots = roots(top());
        collect(roots.get(roots.size() - 1), views);
        for (View view : views) {
            if (scrollable(view)) {
                return view;
            }
        }
        throw new IllegalArgumentException("nothing to scroll on the screen");
    }

    private static void touch(View root, long downTime, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    private void answerPermission(boolean allow) {
        Activity top = top();
        ShadowActivity.PermissionsRequest request = top == null ? null : Shadows.shadowOf(top).getLastRequestedPermission();
        if (request == null || answered.containsKey(request)) {
            out.println("(no permission request to answer)");
            return;
        }
        answered.put(request, true);
        Application app = RuntimeEnvironment.getApplication();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (allow) {
                Shadows.shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            } else {
                // after a first refusal Android offers to explain the request
                Shadows.shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[i], true);
            }
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // the permission dialog's answer comes back as Android gives it, which also ends the pending request
        Intent answer = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        Shadows.shadowOf(top).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, answer);
    }
}
