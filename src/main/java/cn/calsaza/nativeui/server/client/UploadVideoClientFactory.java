/*
 * Uploads videos through a Retrofit service, either as one multipart post with progress reporting
 * or by reading a file from disk in 2 MB chunks and posting each chunk with its index and the
 * total chunk count. Chunk requests are enqueued as they are read, so they may finish in any
 * order. A SparseIntArray of answered indices and a one-slot error holder are shared by all their
 * callbacks. The callback fires only when the count of answered chunks reaches the total, with the
 * first recorded error or, if there is none, the last reply to arrive.
 */
package cn.calsaza.nativeui.server.client;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import cn.calsaza.function.util.Logger;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadVideoClientFactory extends BaseServerClient {
    public final String TAG = UploadVideoClientFactory.class.getSimpleName();

    /**
     * 分片大小：每个分片2M
     */
    private final long CHUNK_SIZE = 2 * 1024 * 1024;

    private UploadFileService mService;

    protected UploadVideoClientFactory() {
        mService = createRetrofit().create(UploadFileService.class);
    }

    /**
     * Sends the whole byte array in one request under the given file name; a reply counts as
     * success only when it is HTTP-successful and has a body whose state is "SUCCESS".
     */
    protected void uploadSmallVideo(String module, String fileName, @NonNull byte[] videoStream, @NonNull final HNCallback<UploadResp, HNError> callback, OnProgressListener progressListener) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), videoStream);
        UploadProgressRequestBody uploadProgressRequestBody = new UploadProgressRequestBody(requestFile, progressListener);

        MultipartBody.Part body = MultipartBody.Part.createFormData("Filedata", fileName, uploadProgressRequestBody);
        Call<JsonObject> listCall = mService.uploadVideo(body, module);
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
     * Splits the file at filePath into chunks and uploads each as a separate request tagged with
     * its index.
     */
    protected void uploadChunkVideo(String module, String fileName, String filePath, @NonNull final HNCallback<UploadResp, HNError> callback, OnProgressListener progressListener) {
        File file = new File(filePath);
        long totalFileLength = file.length();
        double division = (double) totalFileLength / CHUNK_SIZE;
        // Rounds up so a partial tail gets its own chunk; 5 MB gives 5242880 / 2097152 = 2.5, so 3
        // chunks of 2 MB, 2 MB and 1 MB.
        int chunkLength = (int) Math.ceil(division);
        // One buffer is reused for every read, so each chunk's bytes must be copied out before the
        // next read overwrites them.
        byte[] chunkStream = new byte[(int) CHUNK_SIZE];
        // 记录已返回结果的分片，全部返回后再回调
        final SparseIntArray flagSparse = new SparseIntArray();
        // 记录第一个失败分片的错误
        final HNError[] firstError = new HNError[1];
        try {
            RandomAccessFile accessFile = new RandomAccessFile(file, "r");
            int offset = 0;
            int index = 0;
            while (true) {
                // Seeks to the running offset, which advances by the bytes actually read, so chunk
                // boundaries follow the reads.
                accessFile.seek(offset);
                int readSize = accessFile.read(chunkStream);
                // End of file stops the loop; for an empty file this happens at once, so no
                // request is sent and the callback is not called.
                if (readSize == -1) {
                    break;
                }

                // Copies only readSize bytes, so the final, shorter chunk does not carry leftover
                // bytes from the previous read.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                baos.write(chunkStream, 0, readSize);
                byte[] dataStream = baos.toByteArray();
                baos.close();

                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), dataStream);
                MultipartBody.Part body = MultipartBody.Part.createFormData("Filedata", fileName, requestFile);
                final int finalIndex = index;
                // Passes this chunk's zero-based index and the precomputed total chunk count.
                Call<JsonObject> listCall = mService.uploadVideo(body, module, index, chunkLength);
                listCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Marks the index as answered before any outcome check, so failed replies
                        // also count toward completion.
                        flagSparse.put(finalIndex, finalIndex);

                        if (!response.isSuccessful()) {
                            // Only the first error is kept; later failures still count but do not
                            // replace it.
                            if (firstError[0] == null) {
                                firstError[0] = new NoThrowError(response.code(), response.message());
                            }
                            // Only the response that brings the answered count up to chunkLength
                            // reports, which limits the callback to a single call.
                            if (flagSparse.size() == chunkLength) {
                                callback.onFail(firstError[0]);
                            }
                            return;
                        }
                        JsonObject body = response.body();
                        if (body == null || body.isJsonNull()) {
                            if (firstError[0] == null) {
                                firstError[0] = new NoThrowError(-1, "body is null");
                            }
                            if (flagSparse.size() == chunkLength) {
                                callback.onFail(firstError[0]);
                            }
                        } else {
                            UploadResp uploadResp = new Gson().fromJson(body, UploadResp.class);
                            String state = uploadResp.getState();
                            // A non-SUCCESS state becomes the error only if no earlier chunk has
                            // failed.
                            if (!"SUCCESS".equals(state) && firstError[0] == null) {
                                firstError[0] = new NoThrowError(-1, state);
                            }
                            if (flagSparse.size() == chunkLength) {
                                if (firstError[0] == null) {
                                    // On success the callback gets the reply of whichever chunk
                                    // answered last, which need not be the highest index.
                                    callback.onSuccess(uploadResp);
                                } else {
                                    callback.onFail(firstError[0]);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Transport failures also mark the index, so the set can still complete.
                        flagSparse.put(finalIndex, finalIndex);
                        if (firstError[0] == null) {
                            firstError[0] = new NoThrowError(t);
                        }
                        if (flagSparse.size() == chunkLength) {
                            callback.onFail(firstError[0]);
                        }
                    }
                });

                if (progressListener != null) {
                    // Reports the offset where this chunk starts, not where it ends; for the 5 MB
                    // example the calls report 0, 2097152 and 4194304 of 5242880.
                    progressListener.onProgress(totalFileLength, (long) offset, (long) offset == totalFileLength);
                }

                Logger.i(TAG + "，index=" + index + " readSize=" + readSize + " offset=" + offset + " totalLength=" + totalFileLength);

                offset += readSize;

                index++;
            }

            accessFile.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Opening the file fails here when filePath does not name a readable file, before any
            // chunk is sent.
            callback.onFail(new NoThrowError(e));
        } catch (IOException e) {
            e.printStackTrace();
            // A seek or read error ends the loop and is reported through onFail; chunks already
            // enqueued keep running.
            callback.onFail(new NoThrowError(e));
        }
    }
}
