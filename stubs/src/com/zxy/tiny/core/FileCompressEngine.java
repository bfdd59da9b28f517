// Stand-in for Tiny image compressor (not served here): compresses an image file to JPEG on a background thread.
package com.zxy.tiny.core;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileCompressEngine {
    /** 长边上限 */
    private static final int MAX_SIDE = 1920;

    private final String source;
    private Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

    FileCompressEngine(String source) {
        this.source = source;
    }

    public FileCompressEngine withOptions(Tiny.FileCompressOptions options) {
        if (options != null) {
            this.options = options;
        }
        return this;
    }

    public void compress(final FileCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String outfile = null;
            Throwable error = null;
            try {
                outfile = compressToFile();
            } catch (Throwable t) {
                error = t;
            }
            final String result = outfile;
            final Throwable t = error;
            if (callback != null) {
                mainHandler.post(() -> callback.callback(t == null, result, t));
            }
        }, "tiny-compress").start();
    }

    String compressToFile() throws IOException {
        if (TextUtils.isEmpty(source) || !new File(source).isFile()) {
            throw new FileNotFoundException("source file not found: " + source);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source, decode);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + source);
        }
        File out = TextUtils.isEmpty(options.outfile) ? newOutFile() : new File(options.outfile);
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, os)) {
                throw new IOException("cannot compress image: " + source);
            }
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }

    private File newOutFile() throws IOException {
        Application app = Tiny.getInstance().getApplication();
        if (app == null) {
            throw new IllegalStateException("Tiny is not initialized");
        }
        File dir = new File(app.getCacheDir(), "tiny");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new File(dir, "tiny-" + System.currentTimeMillis() + ".jpg");
    }
}
