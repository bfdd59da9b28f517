/*
 * Runnable that reports a finished crop to the session's callback with a result of 0, and does
 * nothing when no callback is set.
 */
package com.aliyun.crop;

import com.aliyun.crop.supply.CropCallback;

/**
 * 通知回调转码完成
 */
class CropCompletionTask implements Runnable {
    final CropSession session;

    CropCompletionTask(CropSession task) {
        this.session = task;
    }

    @Override
    public void run() {
        CropCallback callback = session.callback;
        if (callback != null) {
            callback.onComplete(0L);
        }
    }
}
