/*
 * Runnable posted by TranscodeListener.onError that runs on the session handler, converting the
 * native error code through AliyunErrorCodeInternal and passing it to the callback if one is set.
 */
package com.aliyun.crop;

import com.aliyun.crop.supply.CropCallback;
import com.aliyun.querrorcode.AliyunErrorCodeInternal;

class ErrorNotifier implements Runnable {

    final TranscodeListener listener;
    final int errorCode;

    ErrorNotifier(TranscodeListener listener, int errorCode) {
        this.listener = listener;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        CropCallback callback = listener.session.callback;
        if (callback != null) {
            callback.onError(AliyunErrorCodeInternal.getErrorByNative(errorCode));
        }
        // State is reset to 0 (idle) under the session lock, even when there is no callback.
        synchronized (listener.session.lock) {
            listener.session.state = 0;
        }
    }
}
