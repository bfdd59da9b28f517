/*
 * Records video while a button is held, times it up to 30 seconds, and passes the result to other
 * screens through EventBus. A long press starts MediaUtils recording and schedules a task every 10
 * ms that adds to a static counter and posts messages to a static VideoHandler on the main looper.
 * The handler either moves the timeline or, past 30000 ms, cancels the task and pauses. Releasing
 * the button also cancels and pauses, and the finish button saves the file and posts
 * EventOnFinishVideo. Picking a gallery video goes through a storage permission check to
 * SelectVideoActivity, and its result is posted as EventOnChooseNativeVideoOK.
 */
package cn.calsaza.uikit.ui.post.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.event.EventOnChooseNativeVideoOK;
import cn.calsaza.nativeui.common.event.EventOnFinishVideo;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.model.Album;
import cn.calsaza.uikit.ui.dynamic.widget.RecordTimelineView;

import java.io.File;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates VideoActivityPermissionsDispatcher from this annotation, and
 * that class calls the annotated methods below depending on the permission outcome.
 */
@RuntimePermissions
public class VideoActivity extends BaseActivity {
    private final String TAG = VideoActivity.class.getSimpleName();
    private MediaUtils mediaUtils;
    private ImageView mSwitchCameraIV;
    private ImageView mOperateFlashLightIV;
    private ImageView mRecordVideoIV;
    private ImageView mFinishRecordVideoIV;
    private ImageView mChooseNativeVideoIV;
    private String mStoragePermissionModel;
    private RecordTimelineView mVideoProgress;
    /**
     * Static so the static countdown Runnable can reach it; each onCreate replaces it with a
     * handler bound to the new activity.
     */
    private static VideoHandler mHandler;
    private static final int MSG_STOP_VIDEO = 100;
    private static final int MSG_UPDATE_VIDEO = 101;
    private boolean isRecording = false;
    /**
     * Result code handed back to the caller when the screen is closed with the close button.
     */
    private static final int CODE_STOP_RECORD_VIDEO = 996;
    /**
     * Handle to the running countdown task; it is cancelled on button release, at the time limit
     * and in onDestroy.
     */
    private ScheduledFuture<?> mUpdateVideoScheduledFuture;
    /**
     * Static so the static Runnable can add to it. It keeps growing across separate presses and is
     * reset to 0 only in onDestroy, so two 5 s presses leave it at 10000 ms and the timeline
     * continues from there.
     */
    private static int mVideoRecordTotalTime;
    private boolean mIsFlashLightOpen = false; // 默认闪光灯为关闭状态
    private boolean mIsCameraFrontFacing = false; // 默认为后置摄像头

    /**
     * Runs only once both storage permissions are granted; the picker's result comes back through
     * onActivityResult with CODE_SELECT_VIDEO.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void requestVideoPermission() {
        SelectVideoActivity.open(this);
    }

    /**
     * Denial and never-ask-again both show the same dialog, using the hint text loaded in
     * onCreate.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showVideoPermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mStoragePermissionModel);
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showVideoPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mStoragePermissionModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the generated dispatcher so the annotated callbacks above
        // get invoked.
        VideoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public static void open(Context ctx){
        Intent intent = new Intent(ctx, VideoActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        mStoragePermissionModel = getString(R.string.permission_hint_write_storage);

        mediaUtils = new MediaUtils();
        // Bound to the main looper so the timeline, updated from pool-thread messages, is only
        // touched on the UI thread.
        mHandler = new VideoHandler(Looper.getMainLooper(), this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Teardown order: release the camera resources, drop pending handler messages, cancel the
        // timer, then zero the shared counter so the next instance starts at 0.
        mediaUtils.release();

        mHandler.removeCallbacksAndMessages(null);

        ScheduleThreadPoolManager.getInstance().cancelTask(mUpdateVideoScheduledFuture);
        mVideoRecordTotalTime = 0;
    }

    /**
     * 初始化界面
     */
    private void initView(){
        ImageView mCloseRecordVideoIV = findViewById(R.id.iv_close_record_video);
        mCloseRecordVideoIV.setOnClickListener(v -> {
            // The result must be set before finish() for the caller to receive 996.
            setResult(CODE_STOP_RECORD_VIDEO);
            finish();
        });

        mSwitchCameraIV = findViewById(R.id.iv_switch_camera);

        checkCameraStatus();
        mSwitchCameraIV.setOnClickListener(v -> switchCamera());

        mOperateFlashLightIV = findViewById(R.id.iv_operate_flash_light);

        checkFlashLightStatus();
        mOperateFlashLightIV.setOnClickListener(v -> operateFlashLight());

        mVideoProgress = findViewById(R.id.video_progress_bar);
        mVideoProgress.setColor(R.color.video_progress_main_color, R.color.video_progress_main_color, R.color.video_progress_main_color, R.color.color_grey_800d0d0d);
        // 30 * 1000 = 30000 ms, the same limit the countdown task checks against.
        mVideoProgress.setMaxDuration(30 *1000);
        mVideoProgress.setMinDuration(0);

        mRecordVideoIV = findViewById(R.id.iv_record_video);
        // The long press is what actually starts recording, so isRecording becomes true only here,
        // after ACTION_DOWN has cleared it.
        mRecordVideoIV.setOnLongClickListener(v -> {
            Log.e(TAG,"开始录制");
            startRecordVideo();
            isRecording = true;
            // 自动开启定时任务
            mUpdateVideoScheduledFuture = ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(mVideoCountdownTask, 0,10,TimeUnit.MILLISECONDS);
            return false;
        });

        // Returns false so the view keeps processing the touch itself, which is what lets the
        // long-click listener fire.
        mRecordVideoIV.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    Log.e(TAG,"按下");
                    // Clearing the flag on every press means a short tap that never reaches a long
                    // press will not pause the recorder on release.
                    isRecording = false;
                    setRecordVideoStatus(true);
                    break;
                case MotionEvent.ACTION_UP:
                    Log.e(TAG,"暂停录制");
                    // Cancelled before anything else so no further update messages are queued
                    // after the finger lifts.
                    ScheduleThreadPoolManager.getInstance().cancelTask(mUpdateVideoScheduledFuture);

                    setRecordVideoStatus(false);
                    if(isRecording){
                        pauseRecordVideo();
                    }
                    break;
            }
            return false;
        });

        mChooseNativeVideoIV = findViewById(R.id.iv_choose_native_video);
        mChooseNativeVideoIV.setOnClickListener(v -> chooseNativeVideo());

        mFinishRecordVideoIV = findViewById(R.id.iv_finish_record_video);
        mFinishRecordVideoIV.setOnClickListener(v -> finishRecordVideo());

        TextureView mVideoPreviewSurface = findViewById(R.id.surface_video);
        // Output goes to the public DCIM folder under a name fixed once here, e.g. HN_ followed by
        // the current millis and .mp4.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        mediaUtils.setTargetDir(folder);
        mediaUtils.setTargetName("HN_" + System.currentTimeMillis() + ".mp4");
        mediaUtils.setPreview(mVideoPreviewSurface);
    }

    /**
     * 检查是否有前后摄像头
     */
    private void checkCameraStatus(){
        // The switch button only appears when the device reports a front camera.
        if( getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)){
            mSwitchCameraIV.setVisibility(View.VISIBLE);
        } else {
            mSwitchCameraIV.setVisibility(View.GONE);
        }
    }

    /**
     * 检查是否有闪光灯
     */
    private void checkFlashLightStatus(){
        if( getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)){
            mOperateFlashLightIV.setVisibility(View.VISIBLE);
        } else {
            mOperateFlashLightIV.setVisibility(View.GONE);
        }
    }

    /**
     * 切换前后摄像头
     */
    private void switchCamera(){
        // Going to the front camera sets the flash icon to off; operateFlashLight ignores taps
        // while the front camera is active.
        if(!mIsCameraFrontFacing){
            mIsCameraFrontFacing = true;
            mediaUtils.switchCamera(true);
            mOperateFlashLightIV.setImageResource(R.drawable.img_flash_light_off);
        } else {
            mIsCameraFrontFacing = false;
            mediaUtils.switchCamera(false);
        }
    }

    /**
     * 操作闪光灯
     */
    private void operateFlashLight(){
        // 前置摄像头无闪光灯，不做任何操作
        if(mIsCameraFrontFacing){
            return;
        }

        if(!mIsFlashLightOpen){
            mIsFlashLightOpen = true;
            mediaUtils.operateFlashLight(true);
            mOperateFlashLightIV.setImageResource(R.drawable.img_flashlight_on);
        } else {
            mIsFlashLightOpen = false;
            mediaUtils.operateFlashLight(false);
            mOperateFlashLightIV.setImageResource(R.drawable.img_flash_light_off);
        }
    }

    /**
     * 开始录制视频
     */
    private void startRecordVideo() {
        mediaUtils.record();
        // Shows the finish button and hides the gallery button, so a native video cannot be picked
        // once recording has begun.
        setFinishRecordStatus(false);
    }

    /**
     * 暂停录制视频
     */
    private void pauseRecordVideo() {
        mediaUtils.stopCacheRecordSave();
    }

    /**
     * 完成录制
     */
    private void finishRecordVideo(){
        // Puts the buttons back, stops and saves the recording, reads the file and the video
        // frame, closes the screen, and posts both in EventOnFinishVideo.
        setFinishRecordStatus(true);

        mediaUtils.stopRecordSave();
        File finalVideoFile = mediaUtils.getVideoFile();

        Bitmap finalImageFile = mediaUtils.getVideoImage();

        finish();

        EventBus.getDefault().post(new EventOnFinishVideo(finalVideoFile.getPath() ,finalImageFile));
    }

    /**
     * 设置录制按钮状态
     * @param isPress 是否正在按下
     */
    private void setRecordVideoStatus(boolean isPress) {
        if(isPress) {
            mRecordVideoIV.setImageResource(R.drawable.img_being_record_video);
        } else {
            mRecordVideoIV.setImageResource(R.drawable.img_start_record_video);
        }
    }

    /**
     * 设置录制完成按钮状态
     * @param isFinished 是否完成
     */
    private void setFinishRecordStatus(boolean isFinished){
        if(!isFinished) {
            mFinishRecordVideoIV.setVisibility(View.VISIBLE);
            mChooseNativeVideoIV.setVisibility(View.GONE);
        }
        else {
            mFinishRecordVideoIV.setVisibility(View.GONE);
            mChooseNativeVideoIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从本地图库选择视频
     */
    private void chooseNativeVideo() {
        VideoActivityPermissionsDispatcher.requestVideoPermissionWithPermissionCheck(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results, such as backing out of the picker, are ignored.
        if(resultCode != RESULT_OK){
            return;
        }

        switch (requestCode){
            // The screen closes after handleVideo even if that method returned without posting
            // anything.
            case SelectVideoActivity.CODE_SELECT_VIDEO : {
                handleVideo(data);
                finish();
                break;
            }
            default:{
                break;
            }
        }
    }

    /**
     * 处理文件
     * @param data Intent
     */
    private void handleVideo(Intent data){
        // Returns silently when the result carries no extras or no Album, so no event is posted.
        Bundle extras = data.getExtras();
        if(extras == null){
            return;
        }
        Album album = extras.getParcelable(SelectVideoActivity.EXTRA_VIDEO);
        if(album == null){
            return;
        }
        // Builds a full-screen-kind thumbnail from the album's thumbnail path, which is separate
        // from the video path posted with it.
        Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(album.getVideoThumbnailPath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

        EventBus.getDefault().post(new EventOnChooseNativeVideoOK(album.getPath(), videoThumb));
    }

    /**
     * 处理从文件管理
     * @param data Intent
     */
    @SuppressLint("Range")
    private void handleIntentVideo(Intent data) {
        // Reads the DATA column of the first row the content resolver returns;
        // getColumnIndexOrThrow throws IllegalArgumentException if that column is absent.
        Uri uri = data.getData();
        if(uri == null){
            return;
        }
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if(cursor == null){
            return;
        }
        if(cursor.moveToFirst()){
            // 视频路径
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

            // Reads the same DATA column again; this value feeds the thumbnail, while path goes
            // into the event.
            int index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            String videoPath = cursor.getString(index);

            Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

            EventBus.getDefault().post(new EventOnChooseNativeVideoOK(path, videoThumb));
        }
        // The cursor is closed whether or not it had a first row.
        cursor.close();
    }

    /**
     * 录制计时，每次累加10毫秒
     */
    private static final Runnable mVideoCountdownTask = new Runnable() {
        @Override
        public void run() {
            mVideoRecordTotalTime += 10;
            // The check is strictly greater, so 3000 runs reach exactly 30000 and still post an
            // update; the 3001st run reaches 30010 and posts stop.
            if (mVideoRecordTotalTime > 30 * 1000) {
                mHandler.sendEmptyMessage(MSG_STOP_VIDEO);
            } else {
                mHandler.sendEmptyMessage(MSG_UPDATE_VIDEO);
            }
        }
    };

    private static class VideoHandler extends HNWeakHandler<VideoActivity> {

        VideoHandler(@NonNull Looper looper,@NonNull VideoActivity reference) {
            super(looper, reference);
        }

        @Override
        protected void handleMessage(@NonNull VideoActivity activity, @NonNull Message msg) {
            int msgId = msg.what;
            switch (msgId) {
                case MSG_STOP_VIDEO:
                    // 发送停止录制
                    ScheduleThreadPoolManager.getInstance().cancelTask(activity.mUpdateVideoScheduledFuture);
                    activity.setRecordVideoStatus(false);
                    if (activity.isRecording) {
                        activity.pauseRecordVideo();
                    }
                    // Puts the counter back to 30000 so the timeline reads full; any later press
                    // pushes it to 30010 on its first tick and stops again at once.
                    mVideoRecordTotalTime = 30 * 1000;
                    break;
                case MSG_UPDATE_VIDEO:
                    // 更新进图条，每次进度条+10
                    activity.mVideoProgress.setDuration(mVideoRecordTotalTime);
                    break;
            }
        }
    }

}
