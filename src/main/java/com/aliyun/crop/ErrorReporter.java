/*
 * Runnable that reports a crop failure by putting the error code given at construction into a
 * one-entry map under "ec" and pushing it as a debug "cut" event with code 8003.
 */
package com.aliyun.crop;

import com.aliyun.log.core.AliyunLogger;
import com.aliyun.log.core.LoggerRegistry;

import java.util.HashMap;
import java.util.Map;

class ErrorReporter implements Runnable {

    final CropSession cropper;
    final int errorCode;
    ErrorReporter(CropSession cropper, int errorCode) {
        this.cropper = cropper;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        Map<String, String> log = new HashMap<String, String>();
        log.put("ec", String.valueOf(errorCode));
        // A missing logger is not an error; the event is simply dropped.
        AliyunLogger sLogger = LoggerRegistry.getLogger(CropSession.class.getName());
        if (null != sLogger) {
            sLogger.pushLog(log, "debug", "svideo_standard", "cut", 8003);
        }
    }
}
