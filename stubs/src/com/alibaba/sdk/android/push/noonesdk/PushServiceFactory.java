// Stand-in for Aliyun push SDK (not served here): holds the one CloudPushService of the app.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static final CloudPushService service = new CloudPushService();

    public static void init(Context context) {
        service.attach(context);
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
