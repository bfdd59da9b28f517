/*
 * Loads the device's external video library on a background worker and hands the result to
 * subscribers through the default EventBus. A caller starts it with startRequestVideo,
 * onHandleIntent checks the action, and requestVideo queries MediaStore, turns each clip of at
 * least one second into an Album, orders the list newest first and posts it as
 * EventOnRequestVideoSuccess.
 */
package cn.calsaza.uikit.ui.post.video;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.calsaza.uikit.common.event.EventOnRequestVideoSuccess;
import cn.calsaza.uikit.model.Album;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RequestAlbumService extends IntentService {
    private static final String ACTION_REQUEST_VIDEO = "cn.calsaza.nativeui.post.video.actionRequestVideo";

    public RequestAlbumService(){
        super("RequestAlbumService");
    }

    public static void startRequestVideo(Context ctx){
        Intent videoService = new Intent(ctx, RequestAlbumService.class);
        videoService.setAction(ACTION_REQUEST_VIDEO);
        ctx.startService(videoService);
    }

    /**
     * Runs on the IntentService worker thread, so the query stays off the main thread; a null
     * intent or any other action does nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent == null){
            return;
        }
        final String action = intent.getAction();
        if(ACTION_REQUEST_VIDEO.equals(action)){
            requestVideo();
        }
    }

    /**
     * 获取视频
     */
    private void requestVideo(){
        List<Album> videos = new ArrayList<>();
        ContentResolver contentResolver = getApplicationContext().getContentResolver();
        // Rows come back sorted by DATE_TAKEN ascending, oldest first; the reverse below turns
        // this into newest first.
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_TAKEN);
        // With no cursor nothing is posted, so subscribers get no event at all rather than an
        // empty list.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            String videoThumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            long videoSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
            long videoDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            long videoTakeTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
            // DURATION is in milliseconds, so clips under one second are skipped: 800 is dropped,
            // 1000 is kept.
            if(videoDuration < 1000){
                continue;
            }

            Album video = new Album();
            video.setType(1);
            video.setSize(videoSize);
            video.setVideoDuration(videoDuration);
            video.setPath(videoPath);
            video.setVideoThumbnailPath(videoThumbnailPath);
            video.setTakeTime(videoTakeTime);

            videos.add(video);
        }
        if(!cursor.isClosed()){
            cursor.close();
        }

        Collections.reverse(videos);

        // Posted from the worker thread, so a subscriber that touches views must ask for
        // main-thread delivery.
        EventBus.getDefault().post(new EventOnRequestVideoSuccess(videos));
    }
}
