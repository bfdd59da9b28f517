// Stand-in for UMeng share SDK (not served here): third-party sign-in entry; no platform server is reachable, so requests end in onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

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
        mainHandler.post(() -> listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                new UnsupportedOperationException(platform + " sign-in is not available in this build")));
    }

    /** 平台授权页的返回结果交给等待中的平台；这里的请求都已立即结束，没有等待结果的平台 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
