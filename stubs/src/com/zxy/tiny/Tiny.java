// Stand-in for Tiny image compressor (not served here): entry point; keeps the application for its output folder.
package com.zxy.tiny;

import android.app.Application;

import com.zxy.tiny.core.BatchCompressEngine;
import com.zxy.tiny.core.CompressEngine;

public class Tiny {
    private static final Tiny instance = new Tiny();

    private Application application;

    public static Tiny getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public BatchCompressEngine source(String[] files) {
        return new BatchCompressEngine(files);
    }

    public CompressEngine source(String file) {
        return new CompressEngine(file);
    }

    public static class FileCompressOptions {
        /** JPEG 质量 */
        public int quality = 76;
        /** 输出文件，空则写到缓存目录 */
        public String outfile;
    }
}
