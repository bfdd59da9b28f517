// Stand-in for Aliyun short-video SDK (not served here): the native transcoder (libQuCore, an encoder: a device); keeps its settings, and start() fails since there is no encoder.
package com.duanqu.transcode;

import java.util.HashMap;
import java.util.Map;

public class NativeTranscode {
    // no encoder to transcode with
    public static final int ERROR_NO_ENCODER = -1;

    private final Map<String, Integer> extraParams = new HashMap<>();
    private String source;
    private String output;
    private TranscodeCallback callback;

    public interface TranscodeCallback {
        void onProgress(int progress);

        void onError(int errorCode);

        void onExit(long fileSizeBytes);

        void onPartComplete(int partId);

        void onRender();
    }

    public void setExtraParam(String key, int value) {
        extraParams.put(key, value);
    }

    public void setElementParam(String path, long startUs, long endUs, long offsetUs, int a, int b, int c, int d, int e) {
        source = path;
    }

    public void init(int a, int b, int c, int d, String outputPath, String tempDir) {
        output = outputPath;
    }

    public void setCallback(TranscodeCallback callback) {
        this.callback = callback;
    }

    public int start() {
        return ERROR_NO_ENCODER;
    }

    public void release() {
        callback = null;
    }

    public void dispose() {
        release();
        source = null;
        output = null;
    }
}
