// Stand-in for Tiny image compressor (not served here): result of a batch compression, called on the main thread.
package com.zxy.tiny.callback;

public interface FileBatchCallback {
    void callback(boolean isSuccess, String[] outfile, Throwable t);
}
