/*
 * Uploads image bytes to the server as multipart form posts through a Retrofit service built in
 * the constructor, and turns each JSON reply into an UploadResp passed to an HNCallback. Every
 * request is enqueued, so results arrive later through the callback and never as a return value.
 * The single-image paths count a reply as success only when it is HTTP-successful, has a non-null
 * body and its state field is "SUCCESS". The batch path sends one request per image and waits
 * until every index has a reply before checking them in order.
 */
package cn.calsaza.nativeui.server.client;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.body.OnProgressListener;
import cn.calsaza.nativeui.server.body.UploadProgressRequestBody;
import cn.calsaza.nativeui.server.resp.UploadResp;
import cn.calsaza.nativeui.server.service.UploadFileService;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadImageClientFactory extends BaseServerClient {
    public final String TAG = UploadImageClientFactory.class.getSimpleName();

    /**
     * 分片大小：每个分片2M
     */
    private final long CHUNK_SIZE = 2 * 1024 * 1024;

    /**
     * Retrofit proxy for the upload endpoints, created once per instance and shared by all upload
     * calls.
     */
    private UploadFileService mService;

    protected UploadImageClientFactory() {
        mService = createRetrofit().create(UploadFileService.class);
    }

    /**
     * Sends one image with no progress reporting; each outcome reaches the callback once, as
     * onSuccess with the parsed reply or onFail with a NoThrowError.
     */
    protected void uploadImage(String module, String type, @NonNull byte[] imageStream, @NonNull final HNCallback<UploadResp, HNError> callback) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageStream);
        // The part is sent under the field name Filedata with a name of the form image_<current
        // millis>.jpg, so two calls in the same millisecond produce the same name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("Filedata", "image_" + System.currentTimeMillis() + ".jpg", requestFile);
        Call<JsonObject> listCall = mService.uploadImage(body, module, type);
        listCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                // An absent or JSON-null body is reported with code -1 instead of being parsed.
                if (body == null || body.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                } else {
                    UploadResp uploadResp = new Gson().fromJson(body, UploadResp.class);
                    String state = uploadResp.getState();
                    // Calling equals on the literal keeps a null state from throwing; a null or
                    // any other state goes to onFail with that state as the message.
                    if ("SUCCESS".equals(state)) {
                        callback.onSuccess(uploadResp);
                    } else {
                        callback.onFail(new NoThrowError(-1, state));
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Same flow as the overload above, except the file body is wrapped in
     * UploadProgressRequestBody so progressListener is given the upload's progress.
     */
    protected void uploadImage(String module, String type, @NonNull byte[] imageStream, @NonNull final HNCallback<UploadResp, HNError> callback, OnProgressListener progressListener) {
        String fileName = "image_" + System.currentTimeMillis() + ".jpg";
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageStream);
        UploadProgressRequestBody uploadProgressRequestBody = new UploadProgressRequestBody(requestFile, progressListener);

        MultipartBody.Part body = MultipartBody.Part.createFormData("Filedata", fileName, uploadProgressRequestBody);
        Call<JsonObject> listCall = mService.uploadImage(body, module, type);
        listCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null || body.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                } else {
                    UploadResp uploadResp = new Gson().fromJson(body, UploadResp.class);
                    String state = uploadResp.getState();
                    if ("SUCCESS".equals(state)) {
                        callback.onSuccess(uploadResp);
                    } else {
                        callback.onFail(new NoThrowError(-1, state));
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Uploads each image as its own parallel request and reports once for the whole list, with
     * results in the same order as imageStreamList.
     */
    protected void batchUploadImage(String module, String type, @NonNull List<byte[]> imageStreamList, @NonNull final HNCallback<List<UploadResp>, HNError> callback) {
        final SparseArray<UploadResp> uploadRespSparseArray = new SparseArray<>();

        for (int i = 0; i < imageStreamList.size(); i++) {
            byte[] imageStream = imageStreamList.get(i);

            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageStream);
            MultipartBody.Part body = MultipartBody.Part.createFormData("Filedata", "image_" + System.currentTimeMillis() + ".jpg", requestFile);

            // Copies the loop index into a final local so the callback can store its reply under
            // the image's position.
            final int key = i;
            Call<JsonObject> listCall = mService.uploadImage(body, module, type);
            listCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    // Records the index first, as null, so a failed or bodiless reply still counts
                    // toward completion and is caught later as a missing result.
                    uploadRespSparseArray.put(key, null);

                    if (response.isSuccessful()) {
                        JsonObject body = response.body();
                        if (body != null) {
                            UploadResp uploadResp = new Gson().fromJson(body, UploadResp.class);
                            uploadRespSparseArray.put(key, uploadResp);
                        }
                    }

                    // Only the reply that completes the set runs the final check; with three
                    // images, the third reply to arrive runs it, whatever its index.
                    if (uploadRespSparseArray.size() == imageStreamList.size()) {
                        List<UploadResp> uploadRespList = new ArrayList<>();
                        for (int i = 0; i < uploadRespSparseArray.size(); i++) {
                            // Looks up by key, so i walks positions 0..n-1 in upload order; the
                            // first null yields "upload failed", the first non-SUCCESS state fails
                            // with that state, and either ends the check.
                            UploadResp resp = uploadRespSparseArray.get(i);
                            if (resp == null) {
                                callback.onFail(new NoThrowError(-1, "upload failed"));
                                return;
                            }
                            if (resp != null) {
                                if (!resp.getState().equals("SUCCESS")) {
                                    callback.onFail(new NoThrowError(-1, resp.getState()));
                                    return;
                                } else {
                                    uploadRespList.add(resp);
                                }
                            }
                        }

                        callback.onSuccess(uploadRespList);
                    }
                }

                // A transport failure is reported to the callback at once and stores nothing for
                // this index.
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    callback.onFail(new NoThrowError(t));
                }
            });
        }
    }
}
