/*
 * Supplies the OkHttp interceptors for the server client from one lazily created shared factory.
 * One adds a fixed User-Agent and the current cookie, escaped to header-safe ASCII, to each
 * outgoing request. One logs full bodies at verbose level. One wraps each response body so
 * download progress is logged and passed to an optional listener as the body is read.
 */
package cn.calsaza.nativeui.server;

import android.util.Log;

import androidx.annotation.Nullable;

import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.body.DownloadProgressResponseBody;
import cn.calsaza.nativeui.server.body.OnProgressListener;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HNInterceptorFactory {

    private HNInterceptorFactory() {
    }

    private static HNInterceptorFactory interceptorFactory;

    public static HNInterceptorFactory getInstance() {
        // The lock is taken only while the field is still null, and the inner check stops two
        // threads that both passed the outer one from each creating a factory.
        if (interceptorFactory == null) {
            synchronized (HNInterceptorFactory.class) {
                if (interceptorFactory == null) {
                    interceptorFactory = new HNInterceptorFactory();
                }
            }
        }

        return interceptorFactory;
    }

    // Escapes characters outside printable ASCII as \\uXXXX so they are valid in a header
    private static String encodeHeadInfo(String headInfo) {
        StringBuilder newHeadInfo = new StringBuilder();
        int length = headInfo.length();

        for (int i = 0; i < length; i++) {
            char c = headInfo.charAt(i);
            if (c > 31 && c < 127) {
                newHeadInfo.append(c);
            } else {
                newHeadInfo.append(String.format("\\u%04x", (int) c));
            }
        }
        return newHeadInfo.toString();
    }

    Interceptor getHNHeaderInterceptor() {
        return chain -> {
            Request originRequest = chain.request();
            Request.Builder builder = originRequest.newBuilder()
                    .addHeader("User-Agent", "HuoNiao/1.0.8(android)")
                    .addHeader("cookie", encodeHeadInfo(CookieUtils.getCookie()));
            Request finalRequest = builder.build();
            return chain.proceed(finalRequest);

        };
    }

    HttpLoggingInterceptor getHttpLoggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> Log.v("BaseServerClient", message));
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return logging;
    }

    Interceptor getDownloadProgressInterceptor(@Nullable OnProgressListener progressListener) {
        return chain -> {
            // The request proceeds first, so only the received body is wrapped, and it is swapped
            // into a rebuilt copy of the response.
            Response originalResponse = chain.proceed(chain.request());
            DownloadProgressResponseBody progressResponseBody = new DownloadProgressResponseBody(originalResponse.body(),
                    (contentLength, totalLength, done) -> {
                        // Progress is a whole percentage: 512 of 2048 bytes gives 100*512/2048 =
                        // 25. This log line runs even when no listener was given.
                        Logger.i("totalLength=" + contentLength + " progress=" + (100 * contentLength / totalLength));
                        if (progressListener != null)
                            progressListener.onProgress(contentLength, totalLength, done);
                    });
            return originalResponse.newBuilder().body(progressResponseBody).build();
        };
    }

}
