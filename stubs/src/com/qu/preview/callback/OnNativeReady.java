// Stand-in for Aliyun short-video SDK (not served here): told when the native preview is made and released.
package com.qu.preview.callback;

public interface OnNativeReady {
    void onNativeReady();

    void onNativeDestroy();
}
