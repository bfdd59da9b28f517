// Stand-in for UMeng share SDK (not served here): third-party sign-in entry; no platform server is reachable, so requests end in onError (not signed in), unless a test has set the platform's next answer with signInNext.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    // marks a share SDK of 7.1.0 or newer: without it UMeng's common SDK (UMConfigure.init) toasts that the share SDK is too old
    private static boolean isZyb = true;
    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<SHARE_MEDIA, Map<String, String>> nextProfiles = new HashMap<>();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        Map<String, String> profile = nextProfiles.remove(platform);
        if (profile != null) {
            mainHandler.post(() -> listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, profile));
            return;
        }
        mainHandler.post(() -> listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                new UnsupportedOperationException(platform + " sign-in is not available in this build")));
    }

    /** Only for tests: the next sign-in on this platform answers signed in with this profile. */
    public void signInNext(SHARE_MEDIA platform, Map<String, String> profile) {
        nextProfiles.put(platform, profile);
    }

    /** 平台授权页的返回结果交给等待中的平台；这里的请求都已立即结束，没有等待结果的平台 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
