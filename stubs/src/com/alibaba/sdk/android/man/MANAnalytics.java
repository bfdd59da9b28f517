// Stand-in for Aliyun MAN analytics SDK (not served here): keeps its settings; nothing is reported since there is no analytics server.
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;

public class MANAnalytics {
    private boolean debug;
    private boolean crashReporterOn = true;
    private Context context;

    public void turnOnDebug() {
        debug = true;
    }

    public void turnOffCrashReporter() {
        crashReporterOn = false;
    }

    public void init(Application application, Context context) {
        this.context = application;
    }
}
