// Stand-in for Aliyun short-video SDK (not served here): a crop in progress (the native transcoder does the work, so none is started here): its parameters, state and callback; errors and the end of a crop are logged by ErrorReporter and MetadataReporter.
package com.aliyun.crop;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.common.gl.GLCore;
import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.CropCallback;
import com.duanqu.transcode.NativeTranscode;

class CropSession {
    final CropParam config;
    final CropParam params;
    final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    final Handler handler = new Handler(Looper.getMainLooper());
    final Object lock = new Object();
    final NativeTranscode transcoder = new NativeTranscode();
    final GLCore eglCore = new GLCore();
    GLCore.PBufferSurface pbufferSurface;
    CropCallback callback;
    // 1: cropping, 2: cancelling, 0: idle
    int state;
    long pendingExitTime;

    CropSession(CropParam param, CropCallback callback) {
        this.config = param;
        this.params = param;
        this.callback = callback;
    }

    static void reportError(CropSession session, int errorCode) {
        new Thread(new ErrorReporter(session, errorCode)).start();
    }

    static void finishExit(CropSession session, long startNanos) {
        new Thread(new MetadataReporter(session, startNanos)).start();
    }
}
