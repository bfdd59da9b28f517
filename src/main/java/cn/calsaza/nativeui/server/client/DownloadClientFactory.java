/*
 * Downloads an apk through a download Retrofit service that carries an optional progress listener.
 * downloadNewerApk runs the blocking call on a new thread and reports through the callback on that
 * thread. An exception, a non-2xx status or a missing body each go to onFail; otherwise the
 * still-unread streaming body goes to onSuccess.
 */
package cn.calsaza.nativeui.server.client;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.body.OnProgressListener;
import cn.calsaza.nativeui.server.service.HNService;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class DownloadClientFactory extends BaseServerClient {

    /**
     * Instance field used as the name of each download thread.
     */
    public final String TAG = DownloadClientFactory.class.getSimpleName();

    private HNService mService;

    /**
     * @param progressListener 下载进度回调（在网络线程中回调）
     */
    public DownloadClientFactory(@Nullable OnProgressListener progressListener) {
        // The listener is handed to the download Retrofit when the service is built, so it is
        // fixed for this instance.
        mService = createDownloadRetrofit(progressListener).create(HNService.class);
    }

    /**
     * 下载新版本apk
     * 响应体为流式(@Streaming)，读取时才真正下载并回调进度，
     * 所以回调在子线程中执行，调用方可以直接在 onSuccess 中把响应体写入文件
     *
     * @param url      apk 地址
     * @param callback 返回响应体
     */
    public void downloadNewerApk(@NonNull String url, @NonNull HNCallback<ResponseBody, HNError> callback) {
        // Starts a new thread on every call, so two calls run two downloads at once.
        new Thread(() -> {
            Response<ResponseBody> response;
            try {
                response = mService.downloadNewerApk(url).execute();
            } catch (Exception e) {
                callback.onFail(new NoThrowError(e));
                return;
            }
            if (!response.isSuccessful()) {
                callback.onFail(new NoThrowError(response.code(), response.message()));
                return;
            }
            ResponseBody body = response.body();
            if (body == null) {
                callback.onFail(new NoThrowError(-1, "body is null"));
                return;
            }
            // Nothing here closes the body. The callback owns it, and progress is reported only as
            // the callback reads the stream.
            callback.onSuccess(body);
        }, TAG).start();
    }
}
