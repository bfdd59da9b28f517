// Stand-in for Tiny image compressor (not served here): holds the source files of a batch compression.
package com.zxy.tiny.core;

public class BatchCompressEngine {
    private final String[] sources;

    public BatchCompressEngine(String[] sources) {
        this.sources = sources;
    }

    public FileBatchCompressEngine batchAsFile() {
        return new FileBatchCompressEngine(sources);
    }
}
