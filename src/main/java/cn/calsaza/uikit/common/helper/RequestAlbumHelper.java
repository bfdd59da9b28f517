/*
 * Builds the media list for the picker from the system MediaStore. A pool thread queries images,
 * optionally adds videos, sorts the merged list newest first and posts it to the main thread. A
 * RuntimeException at any step is posted instead as one onFail with code -1.
 */
package cn.calsaza.uikit.common.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ThreadPoolManager;
import cn.calsaza.nativeui.common.error.BaseError;
import cn.calsaza.uikit.model.Album;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 从系统媒体库读取相册（图片、视频），在后台查询，主线程回调，按拍摄时间从新到旧排列
 */
public class RequestAlbumHelper {
    // Album 的类型
    private static final int TYPE_VIDEO = 1;
    /**
     * These values match the type codes listed on Album's type field.
     */
    private static final int TYPE_IMAGE = 2;

    // 短于1秒的视频不显示
    private static final long MIN_VIDEO_DURATION = 1000;

    /**
     * 全部图片和视频
     */
    public static void requestAlbum(Context context, HNCallback<List<Album>, BaseError> callback) {
        request(context, true, callback);
    }

    /**
     * 全部图片
     */
    public static void requestAlbumPicture(Context context, HNCallback<List<Album>, BaseError> callback) {
        request(context, false, callback);
    }

    private static void request(Context context, boolean withVideo, HNCallback<List<Album>, BaseError> callback) {
        // The resolver and the main handler are obtained on the calling thread. Only the queries
        // and the sort run on the pool.
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        ThreadPoolManager.getInstance().submit(() -> {
            try {
                List<Album> albumList = queryImages(resolver);
                if (withVideo) {
                    // queryImages returns a fresh ArrayList, so the videos can be appended to it
                    // in place.
                    albumList.addAll(queryVideos(resolver));
                }
                // Comparing a2 with a1 sorts descending. E.g. take times 5000 and 9000 put 9000
                // first. Long.compare avoids the overflow that subtracting two longs could cause.
                Collections.sort(albumList, (a1, a2) -> Long.compare(a2.getTakeTime(), a1.getTakeTime()));
                mainHandler.post(() -> callback.onSuccess(albumList));
            } catch (RuntimeException e) {
                // String.valueOf turns a null exception message into the text null.
                mainHandler.post(() -> callback.onFail(new BaseError(-1, String.valueOf(e.getMessage()))));
            }
        });
    }

    private static List<Album> queryImages(ContentResolver resolver) {
        List<Album> images = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED};
        // The query itself drops rows of size 0. No sort order is requested because the merged
        // list is sorted later.
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.SIZE + ">0", null, null)) {
            // query can return null. That case yields an empty list rather than an error.
            if (cursor == null) {
                return images;
            }
            while (cursor.moveToNext()) {
                Album image = new Album();
                image.setType(TYPE_IMAGE);
                // Column indexes follow the projection order: 0 path, 1 size, 2 date taken, 3 date
                // added.
                image.setPath(cursor.getString(0));
                image.setSize(cursor.getLong(1));
                image.setTakeTime(takeTime(cursor.getLong(2), cursor.getLong(3)));
                images.add(image);
            }
        }
        return images;
    }

    private static List<Album> queryVideos(ContentResolver resolver) {
        List<Album> videos = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION};
        try (Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Video.Media.SIZE + ">0", null, null)) {
            if (cursor == null) {
                return videos;
            }
            while (cursor.moveToNext()) {
                long duration = cursor.getLong(4);
                // E.g. a 900 ms clip is skipped, while a 1000 ms clip is kept.
                if (duration < MIN_VIDEO_DURATION) {
                    continue;
                }
                Album video = new Album();
                video.setType(TYPE_VIDEO);
                video.setPath(cursor.getString(0));
                // The video's own path doubles as its thumbnail path.
                video.setVideoThumbnailPath(cursor.getString(0));
                video.setSize(cursor.getLong(1));
                video.setTakeTime(takeTime(cursor.getLong(2), cursor.getLong(3)));
                video.setVideoDuration(duration);
                videos.add(video);
            }
        }
        return videos;
    }

    /**
     * 没有拍摄时间（毫秒）时用加入媒体库的时间（秒）
     */
    private static long takeTime(long dateTaken, long dateAdded) {
        // E.g. date taken 0 with date added 1700 gives 1700000, so items from either source sort
        // on the same millisecond scale.
        return dateTaken > 0 ? dateTaken : dateAdded * 1000;
    }
}
