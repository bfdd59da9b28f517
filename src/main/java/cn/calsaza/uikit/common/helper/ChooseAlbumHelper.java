/*
 * Launches the system's image and video pickers and its camera and video recorder from a caller's
 * Activity, with results returned to that Activity's onActivityResult under the given requestCode.
 * Every entry point returns silently when the Activity is null or already destroyed. The capture
 * methods first create an empty file in the app's external files directory. They pass it to the
 * camera as a FileProvider content URI and hand its absolute path to the callback before launch,
 * so the caller knows where the picture or video will be written.
 */
package cn.calsaza.uikit.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNValueCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChooseAlbumHelper {

    /**
     * 打开图库 Image
     */
    public static void openAlbumImage(Activity activity, int requestCode) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent intent;

        // Below KitKat a typed GET_CONTENT request is used; otherwise ACTION_PICK is aimed
        // straight at the MediaStore image collection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        // 这里检查一下，如果没有app可供打开，那么就使用file方法
        List<ResolveInfo> mappedActivities = activity.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // An empty list means no activity accepts this implicit intent, so starting it would throw
        // ActivityNotFoundException; the GET_CONTENT picker in openFileImage is tried instead.
        if (mappedActivities == null || mappedActivities.isEmpty()) {
            openFileImage(activity, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 打开视频选取
     */
    public static void openAlbumVideo(Activity activity, int requestCode) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            // setDataAndType replaces the data set by the constructor with the same collection
            // URI, adding the video MIME type.
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到文件图片
     */
    public static void openFileImage(Activity activity, int requestCode) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream through the
        // returned URI.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到视频文件
     */
    public static void openFileVideo(Activity activity, int requestCode) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开系统的拍照
     *
     * @param activity    指定activity
     * @param requestCode 打开后的回调
     * @param callback    用于通知外层图片生成路径
     */
    public static void openPhotoCapture(Activity activity, int requestCode, HNValueCallback<String> callback) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // An IOException from file creation is only logged, which leaves photoFile null so no
        // camera is started.
        File photoFile = null;
        try {
            photoFile = ChooseAlbumHelper.createImageFile(activity);
            if (photoFile == null) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 在createImageFile里已经判断过activity状态，所以这里不需要多余判断了
        if (photoFile != null) {
            String authority = activity.getPackageName() + ".fileprovider";
            Logger.i("authority=" + authority);
            // The content URI lets the camera app write into this app's private file;
            // getUriForFile throws IllegalArgumentException if no provider with this authority is
            // declared or its paths do not cover the directory.
            Uri photoURI = FileProvider.getUriForFile(activity, authority, photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // The path is reported before the camera starts because the caller must keep it to
            // read the file when onActivityResult arrives; until then the file exists but is
            // empty.
            if (callback != null) {
                callback.onReceive(photoFile.getAbsolutePath());
            }
            activity.startActivityForResult(takePictureIntent, requestCode);
        }
    }

    // 打开相机时候要生成的文件
    private static File createImageFile(Activity activity) throws IOException {
        if (activity == null || activity.isDestroyed()) {
            return null;
        }
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir may return null when external storage is unavailable; createTempFile
        // then falls back to the default temporary directory.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName,  /* prefix */
                ".jpg",            /* suffix */
                storageDir         /* directory */);
    }

    public static void openVideoCapture(Activity activity, int requestCode, HNValueCallback<String> callback) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        File videoFile = null;
        try {
            videoFile = ChooseAlbumHelper.createVideoFile(activity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (videoFile == null) {
            return;
        }

        String authority = activity.getPackageName() + ".fileprovider";
        Logger.i("CommonUtil, authority=" + authority);
        Uri videoUri = FileProvider.getUriForFile(activity, authority, videoFile);
        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);

        // 视频清晰度
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        if (callback != null) {
            callback.onReceive(videoFile.getAbsolutePath());
        }
        activity.startActivityForResult(takeVideoIntent, requestCode);
    }

    private static File createVideoFile(Activity activity) throws IOException {
        if (activity == null || activity.isDestroyed()) {
            return null;
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String videoName = "VIDEO_" + timeStamp + "_";
        // Videos go under the app-specific DCIM directory, while photos use the app-specific
        // Pictures directory.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        return File.createTempFile(videoName,
                ".mp4",
                storageDir);
    }
}
