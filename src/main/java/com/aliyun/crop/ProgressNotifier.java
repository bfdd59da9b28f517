/*
 * Runnable posted by TranscodeListener.onProgress that forwards one progress value to the
 * session's callback on the handler's thread, skipping when no callback is registered.
 */
package com.aliyun.crop;

import com.aliyun.crop.supply.CropCallback;

class ProgressNotifier implements Runnable {
    final TranscodeListener listener;
    final int progress;

    ProgressNotifier(TranscodeListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        CropCallback callback = listener.session.callback;
        if (callback != null) {
            callback.onProgress(progress);
        }
    }
}
