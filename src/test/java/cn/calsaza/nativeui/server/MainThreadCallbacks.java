package cn.calsaza.nativeui.server;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On Android, Retrofit calls back on the main thread; on the JVM it picks its plain platform and calls back on
 * OkHttp's threads. Screens update their views from those callbacks, so screen tests use this shadow
 * (@Config(shadows = MainThreadCallbacks.class, instrumentedPackages = "retrofit2")) to get Android's behaviour.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class MainThreadCallbacks {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
