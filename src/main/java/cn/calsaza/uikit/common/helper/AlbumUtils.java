/*
 * Moves media between the app and the device gallery. Base64 images and downloads are handled on
 * the ThreadPoolManager pool and passed to saveToAlbum as a StreamWriter, so each source writes
 * straight into the target stream. On Android 10 and later saveToAlbum inserts a MediaStore entry;
 * on older versions it writes a file to a public folder and scans it. In these background saves a
 * success shows an optional toast on the main thread, and a failure is only logged. Camera bitmaps
 * go to app-specific storage, and uri2File copies content Uris into the cache so callers get a
 * plain File.
 */
package cn.calsaza.uikit.common.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.concurrency.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 相册工具：保存图片/视频到系统相册，拍照图片的保存与删除，Uri 转文件
 */
public class AlbumUtils {
    private static final String TAG = AlbumUtils.class.getSimpleName();

    /**
     * Bound to the main looper so toasts requested from pool threads run on the UI thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by httpClient() and then shared by every download.
     */
    private static OkHttpClient sHttpClient;

    /**
     * Lets one save routine take any source: each caller writes its bytes into the stream that
     * saveToAlbum opens.
     */
    private interface StreamWriter {
        void write(OutputStream out) throws IOException;
    }

    /**
     * 保存 base64 图片（data:image/png;base64,xxx 或纯 base64）到相册
     */
    public static void saveBase64Bitmap(Context context, String imageData, String toastText) {
        if (TextUtils.isEmpty(imageData)) {
            return;
        }
        // The application context is captured so the background task does not keep the passed-in
        // context.
        Context appContext = context.getApplicationContext();
        String mimeType = "image/jpeg";
        String base64 = imageData;
        int comma = imageData.indexOf(',');
        // Example: for "data:image/png;base64,AAAA" the comma is at index 21 and the semicolon at
        // 14, so mimeType becomes substring(5,14) = "image/png" and base64 becomes "AAAA". Input
        // without the data: prefix keeps the image/jpeg default and is decoded whole.
        if (imageData.startsWith("data:") && comma > 0) {
            int semicolon = imageData.indexOf(';');
            // If no semicolon comes before the comma, as in "data:image/gif,xx", the type runs up
            // to the comma, giving "image/gif".
            mimeType = imageData.substring(5, semicolon > 0 && semicolon < comma ? semicolon : comma);
            base64 = imageData.substring(comma + 1);
        }
        // mimeType and base64 are reassigned above, so they are copied into locals the lambda can
        // capture.
        String type = mimeType;
        String data = base64;
        ThreadPoolManager.getInstance().submit(() -> {
            try {
                // Malformed base64 makes decode throw IllegalArgumentException, which the catch
                // below turns into a log line.
                byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                saveToAlbum(appContext, false, type, out -> out.write(bytes));
                // The toast appears only when saveToAlbum returned without throwing.
                toast(appContext, toastText);
            } catch (IOException | IllegalArgumentException e) {
                Logger.e(TAG + ", save base64 image failed: " + e.getMessage());
            }
        });
    }

    /**
     * 下载网络图片并保存到相册
     */
    public static void saveOnlineBitmap(Context context, String imageUrl, String toastText) {
        saveOnline(context, imageUrl, false, toastText);
    }

    /**
     * 下载网络视频并保存到相册
     */
    public static void saveOnlineVideo(Context context, String videoUrl, String toastText) {
        saveOnline(context, videoUrl, true, toastText);
    }

    private static void saveOnline(Context context, String url, boolean isVideo, String toastText) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        ThreadPoolManager.getInstance().submit(() -> {
            Request request = new Request.Builder().url(url).build();
            // A synchronous execute runs on the pool thread. The try-with-resources closes the
            // response, and with it the body stream, once the copy ends.
            try (Response response = httpClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    Logger.e(TAG + ", download failed: " + response.code() + " " + url);
                    return;
                }
                // The server's Content-Type is used only if it matches the expected kind. For
                // example, a video request answered with text/html falls back to the guess from
                // the URL's extension.
                String mimeType = body.contentType() == null ? null
                        : body.contentType().type() + "/" + body.contentType().subtype();
                if (mimeType == null || !mimeType.startsWith(isVideo ? "video/" : "image/")) {
                    mimeType = mimeTypeOf(url, isVideo);
                }
                // The body is streamed straight into the gallery entry and is never held fully in
                // memory.
                saveToAlbum(appContext, isVideo, mimeType, out -> copy(body.byteStream(), out));
                toast(appContext, toastText);
            } catch (IOException | IllegalArgumentException e) {
                Logger.e(TAG + ", save online file failed: " + e.getMessage());
            }
        });
    }

    /**
     * 保存拍照的图片，返回图片路径，失败返回null
     */
    public static String saveAndGetImagePath(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Uses the app-specific Pictures folder. getExternalFilesDir returns null when external
        // storage is unavailable, and then files/Pictures in internal storage is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // Returns null when the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName("jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            // Encoded as JPEG at quality 100, which matches the .jpg name chosen above.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.e(TAG + ", save image failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * 删除保存的图片（连同媒体库中的记录）
     */
    public static void deleteAlbum(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // A file that is already gone is not an error; only a failed delete of an existing file is
        // logged.
        if (file.exists() && !file.delete()) {
            Logger.e(TAG + ", delete failed: " + path);
        }
        try {
            // Also removes any MediaStore image row whose DATA column equals the path, so the
            // gallery stops listing it. This runs even when the file itself was already missing.
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
        } catch (RuntimeException e) {
            Logger.e(TAG + ", delete media record failed: " + e.getMessage());
        }
    }

    /**
     * 选择的图片/视频 Uri 转为可读取的文件：file 直接返回，content 复制到缓存目录
     */
    public static File uri2File(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath() == null ? null : new File(uri.getPath());
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        // Asks the provider for the display name. A failing query is only logged, and the name is
        // then built below.
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Logger.e(TAG + ", query name failed: " + e.getMessage());
        }
        if (name != null) {
            // Only the last path segment is kept, so "a/b.jpg" becomes "b.jpg" and the copy lands
            // directly in the album cache folder.
            name = new File(name).getName();
        }
        if (TextUtils.isEmpty(name)) {
            // Without a name, the extension comes from the provider's MIME type: video/mp4 gives a
            // timestamped .mp4 name, and an unknown type gives .tmp.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            name = fileName(extension == null ? "tmp" : extension);
        }
        File dir = new File(context.getCacheDir(), "album");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // A copy with the same name replaces the earlier file in cache/album.
        File file = new File(dir, name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null. The output stream, already opened, is still closed
            // by the try.
            if (in == null) {
                return null;
            }
            copy(in, out);
            return file;
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG + ", copy uri failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * 写入系统相册：Android 10 及以上写入媒体库，以下写入公共目录并扫描
     */
    private static void saveToAlbum(Context context, boolean isVideo, String mimeType, StreamWriter writer) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // The name is a timestamp plus the extension mapped from the MIME type, so image/png gives
        // ".png". A type with no mapping falls back to mp4 or jpg, chosen by isVideo.
        String name = fileName(extension == null ? (isVideo ? "mp4" : "jpg") : extension);
        String directory = isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            Uri collection = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
            // IS_PENDING=1 keeps the entry hidden from other apps while it is being written; it is
            // set back to 0 after the write.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            Uri uri = resolver.insert(collection, values);
            if (uri == null) {
                throw new IOException("insert media failed");
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    throw new IOException("open media failed");
                }
                writer.write(out);
            } catch (IOException e) {
                // If the write fails, the half-written row is deleted before the exception is
                // rethrown, so no broken item stays in the gallery.
                resolver.delete(uri, null, null);
                throw e;
            }
            // Reached only after a successful write: clearing IS_PENDING publishes the entry.
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
        } else {
            // Below Android 10 the file is written directly into the shared Pictures or Movies
            // folder, which needs storage write permission.
            File dir = Environment.getExternalStoragePublicDirectory(directory);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("mkdirs failed: " + dir);
            }
            File file = new File(dir, name);
            try (OutputStream out = new FileOutputStream(file)) {
                writer.write(out);
            }
            // Scanning adds the new file to the media index so the gallery shows it. The callback
            // is null, so the method does not wait for the scan to finish.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{mimeType}, null);
        }
    }

    /**
     * synchronized, so pool tasks running at the same time create only one client.
     */
    private static synchronized OkHttpClient httpClient() {
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient();
        }
        return sHttpClient;
    }

    /**
     * Guesses the type from the URL's extension and keeps it only if it matches the expected kind.
     * For example, a URL ending in .png with isVideo true maps to image/png, fails the video/
     * check and falls back to video/mp4.
     */
    private static String mimeTypeOf(String url, boolean isVideo) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = TextUtils.isEmpty(extension) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        if (mimeType == null || !mimeType.startsWith(isVideo ? "video/" : "image/")) {
            mimeType = isVideo ? "video/mp4" : "image/jpeg";
        }
        return mimeType;
    }

    /**
     * Names take the form yyyyMMdd_HHmmss_SSS.ext in the default locale, so two calls in the same
     * millisecond give the same name.
     */
    private static String fileName(String extension) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date()) + "." + extension;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. Neither stream is closed here; the caller owns
     * both.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * Null or empty text means no toast is shown.
     */
    private static void toast(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            sMainHandler.post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }
    }
}
