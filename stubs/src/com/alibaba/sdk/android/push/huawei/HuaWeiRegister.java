// Stand-in for Aliyun push SDK (not served here): Huawei HMS channel; the vendor push SDK is not in this build, so nothing is registered.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {
    /** @return whether the vendor channel was registered (never here) */
    public static boolean register(Application application) {
        return false;
    }
}
