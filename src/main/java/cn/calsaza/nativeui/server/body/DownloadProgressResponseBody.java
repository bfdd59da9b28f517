/*
 * Wraps a ResponseBody so that reading through source() reports progress. The first call wraps the
 * original stream in a byte-counting ForwardingSource and buffers it. Later calls return that same
 * buffer, so every reader shares one running count. Content type and length pass straight through
 * from the wrapped body.
 */
package cn.calsaza.nativeui.server.body;

import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 包装下载的响应体，读取时回调下载进度
 */
public class DownloadProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final OnProgressListener listener;
    private BufferedSource bufferedSource;

    public DownloadProgressResponseBody(ResponseBody responseBody, OnProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // Built only once, so every caller reads the same counted stream.
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // 已读取的字节数
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // 读取完毕时返回 -1
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (listener != null) {
                    // Runs on the reading thread once per read. For example, a 1000-byte body read
                    // as 600, then 400, then -1 reports 600/1000 false, 1000/1000 false and
                    // 1000/1000 true.
                    listener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
