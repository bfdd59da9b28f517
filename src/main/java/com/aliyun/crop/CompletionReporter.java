/*
 * Runnable that, when run, pushes a debug "cut" event with code 8002 and no fields to the logger
 * registered under CropSession's class name, doing nothing if none is registered.
 */
package com.aliyun.crop;

import com.aliyun.log.core.AliyunLogger;
import com.aliyun.log.core.LoggerRegistry;

class CompletionReporter implements Runnable {

    final CropSession cropper;

    CompletionReporter(CropSession cropper) {
        this.cropper = cropper;
    }

    @Override
    public void run() {
        AliyunLogger sLogger = LoggerRegistry.getLogger(CropSession.class.getName());
        if (null != sLogger) {
            sLogger.pushLog(null, "debug", "svideo_standard", "cut", 8002);
        }
    }
}
