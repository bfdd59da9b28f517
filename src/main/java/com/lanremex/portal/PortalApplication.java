/*
 * Application that calls AppSDKInit.init on creation, passing itself as both arguments.
 */
package com.lanremex.portal;

import android.app.Application;

public class PortalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppSDKInit.init(this, this);
    }
}
