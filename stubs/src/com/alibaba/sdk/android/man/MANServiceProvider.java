// Stand-in for Aliyun MAN analytics SDK (not served here): gives the one MANService of the app.
package com.alibaba.sdk.android.man;

public class MANServiceProvider {
    private static final MANService service = new MANService();

    public static MANService getService() {
        return service;
    }
}
