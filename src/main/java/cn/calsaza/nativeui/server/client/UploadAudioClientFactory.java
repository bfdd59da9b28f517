/*
 * Sends one in-memory audio clip to the upload service as a single multipart request and reports
 * the result through an HNCallback. The constructor builds the Retrofit service once. uploadAudio
 * wraps the bytes, enqueues the call and turns each outcome into one callback: an HTTP error, an
 * empty body, a non-SUCCESS state or a transport failure becomes onFail, and a SUCCESS state
 * becomes onSuccess.
 */
package cn.calsaza.nativeui.server.client;

import androidx.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.UploadResp;
import cn.calsaza.nativeui.server.service.UploadFileService;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadAudioClientFactory extends BaseServerClient {
    public final String TAG = UploadAudioClientFactory.class.getSimpleName();

    /**
     * 分片大小：每个分片2M
     */
    private final long CHUNK_SIZE = 2 * 1024 * 1024;

    private UploadFileService mService;

    /**
     * Protected, so only this package or subclasses can create it; UploadFileClientFactory keeps
     * one instance and routes audio uploads through it.
     */
    protected UploadAudioClientFactory() {
        mService = createRetrofit().create(UploadFileService.class);
    }

    protected void uploadAudio(String module, String fileName, @NonNull byte[] audio, @NonNull final HNCallback<UploadResp, HNError> callback) {
        // The whole array goes into one part named Filedata under the caller's file name, so there
        // is no chunking here whatever the clip size.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), audio);
        MultipartBody.Part body = MultipartBody.Part.createFormData("Filedata", fileName, requestFile);
        Call<JsonObject> listCall = mService.uploadDatingAuthAudio(body, module);
        listCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx reply is passed on with its HTTP status code and reason phrase, and
                // the body is not read.
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null || body.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                } else {
                    // The JSON object is mapped onto UploadResp with a fresh Gson instance for
                    // each response.
                    UploadResp uploadResp = new Gson().fromJson(body, UploadResp.class);
                    String state = uploadResp.getState();
                    // The constant comes first, so a missing state does not throw: it takes the
                    // else branch, and onFail gets a null message.
                    if ("SUCCESS".equals(state)) {
                        callback.onSuccess(uploadResp);
                    } else {
                        callback.onFail(new NoThrowError(-1, state));
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network errors and errors raised while converting the body reach the caller with
                // the Throwable wrapped.
                callback.onFail(new NoThrowError(t));
            }
        });
    }
}
