// Stand-in for Aliyun push SDK (not served here): Meizu push channel; the vendor push SDK is not in this build, so nothing is registered.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MeizuRegister {
    /** @return whether the vendor channel was registered (never here) */
    public static boolean register(Context context, String appId, String appKey) {
        return false;
    }
}
