// Stand-in for Tiny image compressor (not served here): compresses each file of a batch to JPEG on a background thread.
package com.zxy.tiny.core;

import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileBatchCallback;

public class FileBatchCompressEngine {
    private final String[] sources;
    private int quality = new Tiny.FileCompressOptions().quality;

    FileBatchCompressEngine(String[] sources) {
        this.sources = sources;
    }

    public FileBatchCompressEngine withOptions(Tiny.FileCompressOptions options) {
        if (options != null) {
            quality = options.quality;
        }
        return this;
    }

    public void batchCompress(final FileBatchCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String[] out = new String[sources == null ? 0 : sources.length];
            Throwable error = null;
            try {
                for (int i = 0; i < out.length; i++) {
                    Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
                    options.quality = quality;
                    out[i] = new FileCompressEngine(sources[i]).withOptions(options).compressToFile();
                }
            } catch (Throwable t) {
                error = t;
            }
            final Throwable t = error;
            if (callback != null) {
                mainHandler.post(() -> callback.callback(t == null, t == null ? out : null, t));
            }
        }, "tiny-batch-compress").start();
    }
}
