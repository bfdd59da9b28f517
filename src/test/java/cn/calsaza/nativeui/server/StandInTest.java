package cn.calsaza.nativeui.server;

import static org.junit.Assert.assertTrue;

import cn.calsaza.business.API;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import portal.server.PortalServer;

/**
 * Base of the tests against the stand-in portal server (stubs/server): the server starts once per test JVM
 * with stubs/server/sample-data.json, and the portal.api setting points at it. As on a phone (and the device),
 * Retrofit calls back on the main thread, so ok/failure idle the main looper while they wait for the callback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    /**
     * A system property, unlike a static field, is shared by every Robolectric class loader, so it
     * can hold the one server's URL.
     */
    private static final String STARTED = "portal.standin.url";

    static {
        // Retrofit picks its platform from java.vm.name; on a phone ("Dalvik") it calls back on the main thread
        String vm = System.getProperty("java.vm.name");
        // The finally block puts the real name back, so only Retrofit's platform choice sees
        // "Dalvik".
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Initializing the class here makes its static platform detection run now, while the
            // property still reads "Dalvik".
            Class.forName("retrofit2.Platform", true, StandInTest.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Before
    public void startStandIn() throws Exception {
        // one server for the JVM: Robolectric loads these classes again in each of its class loaders
        synchronized (System.class) {
            if (System.getProperty(STARTED) == null) {
                // Port 0 lets the server take any free port. url() gives the address it actually
                // bound.
                System.setProperty(STARTED, PortalServer.start(0, "stubs/server/sample-data.json").url());
            }
        }
        String url = System.getProperty(STARTED);
        System.setProperty("portal.api", url);
        // A different base URL means this loader's API instance was built from an older portal.api
        // value.
        if (!url.equals(API.getInstance().getBaseUrl())) {
            // API was made in this class loader before the server started: let it read the setting again
            Field instance = API.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // This relies on API.getInstance building a new instance while the field is null.
            instance.set(null, null);
        }
    }

    /** Runs a factory call and returns what reached onSuccess; fails the test on onFail. */
    protected <T> T ok(Consumer<HNCallback<T, HNError>> call) {
        // outcome[0] holds the data and outcome[1] the error. The error slot decides which way the
        // call went.
        Object[] outcome = run(call);
        // A null data value with no error still counts as success.
        if (outcome[1] != null) {
            HNError error = (HNError) outcome[1];
            throw new AssertionError("onFail " + error.code() + ": " + error.msg());
        }
        @SuppressWarnings("unchecked")
        T data = (T) outcome[0];
        return data;
    }

    /** Runs a factory call and returns what reached onFail. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected HNError failure(Consumer<HNCallback> call) {
        // The raw cast lets a call with any callback type through. Only the error slot is read.
        Object[] outcome = run((Consumer) call);
        assertTrue("expected onFail, got " + outcome[0], outcome[1] != null);
        return (HNError) outcome[1];
    }

    private static <T> Object[] run(Consumer<HNCallback<T, HNError>> call) {
        // Results go in an array because the anonymous callback can only write to captured arrays,
        // not reassign locals.
        Object[] outcome = new Object[2];
        CountDownLatch done = new CountDownLatch(1);
        call.accept(new HNCallback<T, HNError>() {
            @Override
            public void onSuccess(T data) {
                outcome[0] = data;
                done.countDown();
            }

            @Override
            public void onFail(HNError error) {
                outcome[1] = error;
                done.countDown();
            }
        });
        try {
            // The wait lasts at most 1500 × 20 ms, about 30 s. The test thread is the main thread,
            // so callbacks posted there run only when the looper is idled.
            for (int i = 0; i < 1500 && !done.await(20, TimeUnit.MILLISECONDS); i++) {
                ShadowLooper.idleMainLooper();
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // A count of zero means one of the two callbacks arrived before the time ran out.
        assertTrue("no answer from the stand-in server", done.getCount() == 0);
        return outcome;
    }
}
