// Stand-in for Baidu map SDK (not served here): initialize keeps the application context; the map engine is not in this build.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}
