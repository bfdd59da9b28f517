// Stand-in for Tiny image compressor (not served here): holds the source file to compress.
package com.zxy.tiny.core;

public class CompressEngine {
    private final String source;

    public CompressEngine(String source) {
        this.source = source;
    }

    public FileCompressEngine asFile() {
        return new FileCompressEngine(source);
    }
}
