// Stand-in for Aliyun short-video SDK (not served here): what a crop reports.
package com.aliyun.crop.supply;

public interface CropCallback {
    void onProgress(int percent);

    void onError(int code);

    void onComplete(long duration);

    void onCancelComplete();
}
