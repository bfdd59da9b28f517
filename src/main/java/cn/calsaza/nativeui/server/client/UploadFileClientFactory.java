/*
 * Gives callers one entry point for media uploads. Each method picks a per-feature module name and
 * a file name, then hands the work to an image, video or audio uploader built in the constructor.
 * Image and audio bytes are passed straight through. Video methods check the file size first: a
 * file larger than CHUNK_SIZE is passed by path to the chunked uploader, and a smaller one is read
 * fully into memory and sent in one request. Every result comes back through the caller's
 * HNCallback, and no method returns a value.
 */
package cn.calsaza.nativeui.server.client;

import androidx.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.body.OnProgressListener;
import cn.calsaza.nativeui.server.resp.UploadResp;
import cn.calsaza.nativeui.server.service.UploadFileService;

import java.io.File;
import java.util.List;

public class UploadFileClientFactory extends BaseServerClient {
    public final String TAG = UploadFileClientFactory.class.getSimpleName();

    /**
     * 分片大小：每个分片2M
     */
    private final long CHUNK_SIZE = 2 * 1024 * 1024;

    private UploadFileService mService;
    private UploadImageClientFactory imaUploader;
    private UploadVideoClientFactory videoUploader;
    private UploadAudioClientFactory audioClientFactory;

    /**
     * Each instance builds its own Retrofit service and three sub-uploaders, so reusing one
     * instance avoids rebuilding them for every upload.
     */
    public UploadFileClientFactory() {
        mService = createRetrofit().create(UploadFileService.class);
        imaUploader = new UploadImageClientFactory();
        videoUploader = new UploadVideoClientFactory();
        audioClientFactory = new UploadAudioClientFactory();
    }

    /**
     * 商城图片
     *
     * @param imageStream stream
     * @param callback    callback
     */
    public void uploadMallImage(@NonNull byte[] imageStream, @NonNull final HNCallback<UploadResp, HNError> callback) {
        // Module "shop" and tag "atlas" are passed unchanged; the other image methods differ only
        // in this pair of strings.
        imaUploader.uploadImage("shop", "atlas", imageStream, callback);
    }

    /**
     * 朋友圈图片
     *
     * @param imageStream stream
     * @param callback    callback
     */
    public void uploadCircleImage(@NonNull byte[] imageStream, @NonNull final HNCallback<UploadResp, HNError> callback) {
        imaUploader.uploadImage("circle", "atlas", imageStream, callback);
    }

    /**
     * 聊天图片
     *
     * @param imageStream stream
     * @param callback    callback
     */
    public void uploadChatImage(@NonNull byte[] imageStream, @NonNull final HNCallback<UploadResp, HNError> callback, OnProgressListener progressListener) {
        // Only the chat image upload forwards a progress listener, and it uses tag "im" instead of
        // "atlas".
        imaUploader.uploadImage("siteConfig", "im", imageStream, callback, progressListener);
    }

    /**
     * 贴吧图片
     *
     * @param imageStream stream
     * @param callback    callback
     */
    public void uploadPostImage(@NonNull byte[] imageStream, @NonNull final HNCallback<UploadResp, HNError> callback) {
        imaUploader.uploadImage("tieba", "atlas", imageStream, callback);
    }

    /**
     * 动态图片
     *
     * @param imageStream stream
     * @param callback    callback
     */
    public void uploadDynamicImage(@NonNull byte[] imageStream, @NonNull final HNCallback<UploadResp, HNError> callback) {
        imaUploader.uploadImage("dating", "atlas", imageStream, callback);
    }

    /**
     * 朋友圈批量图片
     *
     * @param imageStreamList 图片流
     * @param callback        callback
     */
    public void batchUploadCircleImage(@NonNull List<byte[]> imageStreamList, @NonNull final HNCallback<List<UploadResp>, HNError> callback) {
        // The whole list is handed over in one call, and the callback receives a list of
        // UploadResp rather than a single result.
        imaUploader.batchUploadImage("circle", "atlas", imageStreamList, callback);
    }

    /**
     * 朋友圈视频
     *
     * @param filePath 文件路径
     * @param callback callback
     */
    public void uploadCircleVideo(@NonNull String filePath, @NonNull final HNCallback<UploadResp, HNError> callback) {
        File file = new File(filePath);
        // File.length() returns 0 for a path that does not exist. A missing file therefore takes
        // the in-memory branch, where the null byte array is reported as "path is not exist".
        long totalFileLength = file.length();
        // The name comes from the current time in milliseconds, so if the clock read 123 the file
        // would be video_123.mp4. Two calls in the same millisecond get the same name.
        String fileName = "video_" + System.currentTimeMillis() + ".mp4";
        // For example, a 5 MB file (5,242,880 bytes) exceeds 2,097,152 and is uploaded in chunks
        // from its path without being read here, while a 1 MB file is loaded whole into a byte
        // array.
        if (totalFileLength > CHUNK_SIZE) {
            // No progress listener is wired up for this feature, so null is passed on both paths.
            videoUploader.uploadChunkVideo("circle", fileName, filePath, callback, null);
        } else {
            byte[] fileStream = FileKit.fileToStream(filePath);
            if (fileStream == null) {
                callback.onFail(new NoThrowError(-1, "path is not exist"));
            } else {
                videoUploader.uploadSmallVideo("circle", fileName, fileStream, callback, null);
            }
        }
    }

    /**
     * 聊天视频
     *
     * @param filePath 文件路径
     * @param callback callback
     */
    public void uploadChatVideo(@NonNull String filePath, @NonNull final HNCallback<UploadResp, HNError> callback, OnProgressListener progressListener) {
        File file = new File(filePath);
        long totalFileLength = file.length();
        String fileName = "video_" + System.currentTimeMillis() + ".mp4";
        // Unlike the other video methods, the chat variant forwards the caller's progressListener
        // on both the chunked and the single-request path.
        if (totalFileLength > CHUNK_SIZE) {
            videoUploader.uploadChunkVideo("siteConfig", fileName, filePath, callback, progressListener);
        } else {
            byte[] fileStream = FileKit.fileToStream(filePath);
            if (fileStream == null) {
                callback.onFail(new NoThrowError(-1, "path is not exist"));
            } else {
                videoUploader.uploadSmallVideo("siteConfig", fileName, fileStream, callback, progressListener);
            }
        }
    }

    /**
     * 贴吧视频
     *
     * @param filePath 文件路径
     * @param callback callback
     */
    public void uploadPostVideo(@NonNull String filePath, @NonNull final HNCallback<UploadResp, HNError> callback) {
        File file = new File(filePath);
        long totalFileLength = file.length();
        String fileName = "video_" + System.currentTimeMillis() + ".mp4";
        if (totalFileLength > CHUNK_SIZE) {
            videoUploader.uploadChunkVideo("tieba", fileName, filePath, callback, null);
        } else {
            byte[] fileStream = FileKit.fileToStream(filePath);
            if (fileStream == null) {
                callback.onFail(new NoThrowError(-1, "path is not exist"));
            } else {
                videoUploader.uploadSmallVideo("tieba", fileName, fileStream, callback, null);
            }
        }
    }

    /**
     * 动态视频
     *
     * @param filePath 文件路径
     * @param callback callback
     */
    public void uploadDynamicVideo(@NonNull String filePath, @NonNull final HNCallback<UploadResp, HNError> callback) {
        File file = new File(filePath);
        long totalFileLength = file.length();
        String fileName = "video_" + System.currentTimeMillis() + ".mp4";
        if (totalFileLength > CHUNK_SIZE) {
            videoUploader.uploadChunkVideo("dating", fileName, filePath, callback, null);
        } else {
            byte[] fileStream = FileKit.fileToStream(filePath);
            if (fileStream == null) {
                callback.onFail(new NoThrowError(-1, "path is not exist"));
            } else {
                videoUploader.uploadSmallVideo("dating", fileName, fileStream, callback, null);
            }
        }
    }

    /**
     * 交友认证视频
     *
     * @param filePath 文件路径
     * @param callback callback
     */
    public void uploadDatingAuthVideo(int uid, @NonNull String filePath, @NonNull final HNCallback<UploadResp, HNError> callback) {
        File file = new File(filePath);
        long totalFileLength = file.length();
        // The name is built from uid alone, so repeated uploads for the same user send the same
        // name; uid 42 gives datingAuthVideo_42.mp4.
        String fileName = "datingAuthVideo_" + uid + ".mp4";
        if (totalFileLength > CHUNK_SIZE) {
            videoUploader.uploadChunkVideo("dating", fileName, filePath, callback, null);
        } else {
            byte[] fileStream = FileKit.fileToStream(filePath);
            if (fileStream == null) {
                callback.onFail(new NoThrowError(-1, "path is not exist"));
            } else {
                videoUploader.uploadSmallVideo("dating", fileName, fileStream, callback, null);
            }
        }
    }

    /**
     * 聊天音频
     *
     * @param audio    流
     * @param callback callback
     */
    public void uploadChatAudio(@NonNull byte[] audio, @NonNull final HNCallback<UploadResp, HNError> callback) {
        // The clip goes out in one request whatever its length; audio has no size check or chunked
        // path.
        String fileName = "audio_" + System.currentTimeMillis() + ".mp3";
        audioClientFactory.uploadAudio("siteConfig", fileName, audio, callback);
    }

    /**
     * 帖子音频
     *
     * @param audio    流
     * @param callback callback
     */
    public void uploadPostAudio(@NonNull byte[] audio, @NonNull final HNCallback<UploadResp, HNError> callback) {
        String fileName = "audio_" + System.currentTimeMillis() + ".mp3";
        audioClientFactory.uploadAudio("tieba", fileName, audio, callback);
    }

    /**
     * 交友录音
     *
     * @param audio    流
     * @param callback callback
     */
    public void uploadDatingRecord(int uid, @NonNull byte[] audio, @NonNull final HNCallback<UploadResp, HNError> callback) {
        // The name uses the same uid-based prefix as the dating video but with .mp3, and the clip
        // is sent under module "tieba", the same as uploadPostAudio; uid 42 gives
        // datingAuthVideo_42.mp3.
        String fileName = "datingAuthVideo_" + uid + ".mp3";
        audioClientFactory.uploadAudio("tieba", fileName, audio, callback);
    }
}
