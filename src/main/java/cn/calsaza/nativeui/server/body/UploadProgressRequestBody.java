/*
 * Wraps a RequestBody so that writing it reports progress. writeTo places a counting
 * ForwardingSink between the wrapped body and OkHttp's sink, buffers it, and flushes at the end.
 * Each writeTo call builds a new sink, so counting restarts at 0.
 */
package cn.calsaza.nativeui.server.body;

import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装上传的请求体，写入时回调上传进度
 */
public class UploadProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final OnProgressListener listener;

    public UploadProgressRequestBody(RequestBody requestBody, OnProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(sink(sink));
        requestBody.writeTo(bufferedSink);
        // 必须 flush，否则最后一部分数据可能不会写出
        bufferedSink.flush();
    }

    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            // 已写入的字节数
            long bytesWritten = 0L;
            // 总字节数
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                if (contentLength == 0) {
                    // This contentLength() is the outer class's method, which asks the wrapped
                    // body. It is called on the first write, and again on later writes while the
                    // cached value is still 0.
                    contentLength = contentLength();
                }
                bytesWritten += byteCount;
                if (listener != null) {
                    // Fires after each chunk reaches the underlying sink. For example, a 1000-byte
                    // body written as 400, 400 and 200 reports 400, 800 and 1000 of 1000, with
                    // done true only on the last.
                    listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            }
        };
    }
}
