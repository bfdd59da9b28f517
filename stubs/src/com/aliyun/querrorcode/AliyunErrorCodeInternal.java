// Stand-in for Aliyun short-video SDK (not served here): maps a native result to the SDK's error code (the native codes are used as they are).
package com.aliyun.querrorcode;

public class AliyunErrorCodeInternal {
    public static int getErrorByNative(int nativeCode) {
        return nativeCode;
    }
}
