// Stand-in for Tiny image compressor (not served here): result of a file compression, called on the main thread.
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean isSuccess, String outfile, Throwable t);
}
