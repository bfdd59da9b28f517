// Stand-in for Aliyun short-video SDK (not served here): keeps the recorder settings and clip list. Camera and encoder
// are a device: what the camera films is the file named by -Dportal.video.file and what it photographs the image named
// by -Dportal.photo.file. Each recorded segment is a copy of the video file next to the output path, lasting as long as
// the recording ran (progress every 100 ms, stopped at the clip manager's maximum); finishing writes the video file to
// the output path (no encoder joins the segments). Without the files recording and photos report an error and no clip;
// the preview always reports openFailed.
package com.aliyun.recorder;

import android.hardware.Camera;
import android.os.Handler;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.RecordCallback;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.effect.EffectFilter;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.recorder.MediaInfo;
import com.qu.preview.callback.OnFrameCallBack;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

class AliyunRecorder implements AliyunIRecorder {
    // no camera / encoder to record with
    static final int ERROR_NO_DEVICE = -1;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final AliyunClipManager clipManager = new AliyunClipManager();
    private SurfaceView displayView;
    private OnFrameCallBack frameCallback;
    private RecordCallback recordCallback;
    private MediaInfo mediaInfo;
    private CameraType cameraType = CameraType.BACK;
    private FlashType flashType = FlashType.OFF;
    private int gop;
    private int videoBitrate;
    private VideoQuality videoQuality = VideoQuality.HD;
    private int focusMode;
    private boolean faceTrack;
    private int rotation;
    private boolean beautyOn;
    private int beautyLevel;
    private float rate = 1f;
    private EffectFilter filter;
    private String outputPath;
    private boolean recordRequested;
    // a segment is being filmed from the video file since this uptime
    private boolean filming;
    private long filmStart;
    private final Runnable progress = this::progress;
    private boolean destroyed;

    @Override
    public void setDisplayView(SurfaceView view) {
        displayView = view;
    }

    @Override
    public void setOnFrameCallback(OnFrameCallBack callback) {
        frameCallback = callback;
    }

    @Override
    public void setRecordCallback(RecordCallback callback) {
        recordCallback = callback;
    }

    @Override
    public AliyunIClipManager getClipManager() {
        return clipManager;
    }

    @Override
    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @Override
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public void setCamera(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    /**
     * @return the facing of the camera now in use (Camera.CameraInfo.CAMERA_FACING_*)
     */
    @Override
    public int switchCamera() {
        if (getCameraCount() > 1) {
            cameraType = cameraType == CameraType.BACK ? CameraType.FRONT : CameraType.BACK;
        }
        return cameraType.ordinal();
    }

    @Override
    public void setLight(FlashType flashType) {
        this.flashType = flashType;
    }

    /**
     * Applies the light mode set with setLight (there is no camera light to drive here).
     */
    @Override
    public FlashType switchLight() {
        return flashType;
    }

    @Override
    public void setGop(int gop) {
        this.gop = gop;
    }

    @Override
    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    @Override
    public void setVideoQuality(VideoQuality quality) {
        videoQuality = quality;
    }

    @Override
    public void setFocusMode(int mode) {
        focusMode = mode;
    }

    @Override
    public void needFaceTrackInternal(boolean need) {
        faceTrack = need;
    }

    @Override
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void setBeautyStatus(boolean on) {
        beautyOn = on;
    }

    @Override
    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    @Override
    public void setRate(float rate) {
        this.rate = rate;
    }

    @Override
    public void applyFilter(EffectFilter filter) {
        this.filter = filter;
    }

    @Override
    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    @Override
    public void startPreview() {
        if (destroyed) {
            return;
        }
        OnFrameCallBack callback = frameCallback;
        if (callback != null) {
            mainHandler.post(callback::openFailed);
        }
    }

    @Override
    public void stopPreview() {
    }

    @Override
    public void startRecording() {
        if (destroyed || recordRequested) {
            return;
        }
        recordRequested = true;
        if (cameraFile("portal.video.file") == null || outputPath == null) {
            report(callback -> callback.onError(ERROR_NO_DEVICE));
            return;
        }
        filming = true;
        filmStart = SystemClock.uptimeMillis();
        mainHandler.postDelayed(progress, 100);
    }

    private void progress() {
        if (!filming) {
            return;
        }
        long duration = SystemClock.uptimeMillis() - filmStart;
        if (clipManager.getDuration() + duration >= clipManager.getMaxDuration()) {
            stopRecording();
            report(RecordCallback::onMaxDuration);
            return;
        }
        report(callback -> callback.onProgress(duration));
        mainHandler.postDelayed(progress, 100);
    }

    @Override
    public void stopRecording() {
        if (destroyed || !recordRequested) {
            return;
        }
        recordRequested = false;
        if (!filming) {
            // nothing was recorded: no clip
            report(callback -> callback.onComplete(false, 0));
            return;
        }
        filming = false;
        mainHandler.removeCallbacks(progress);
        int duration = (int) Math.min(SystemClock.uptimeMillis() - filmStart, clipManager.getMaxDuration() - clipManager.getDuration());
        File clip = new File(outputPath + ".part" + clipManager.getPartCount() + ".mp4");
        if (!copy(cameraFile("portal.video.file"), clip)) {
            report(callback -> callback.onError(ERROR_NO_DEVICE));
            return;
        }
        clipManager.addPart(clip.getPath(), duration);
        report(callback -> callback.onComplete(true, duration));
    }

    @Override
    public void cancelRecording() {
        recordRequested = false;
        filming = false;
        mainHandler.removeCallbacks(progress);
    }

    /**
     * Writes the video to the output path and reports onFinish before returning, as the SDK's blocking call does.
     */
    @Override
    public void finishRecording() {
        if (destroyed) {
            return;
        }
        if (filming) {
            stopRecording();
        }
        RecordCallback callback = recordCallback;
        if (clipManager.getPartCount() == 0 || !copy(cameraFile("portal.video.file"), new File(outputPath))) {
            report(c -> c.onError(ERROR_NO_DEVICE));
        } else if (callback != null) {
            callback.onFinish(outputPath);
        }
    }

    @Override
    public void takePhoto(boolean needBitmap) {
        if (destroyed) {
            return;
        }
        File photo = cameraFile("portal.photo.file");
        if (photo == null) {
            report(callback -> callback.onError(ERROR_NO_DEVICE));
            return;
        }
        report(callback -> callback.onPictureBack(BitmapFactory.decodeFile(photo.getPath())));
    }

    private static File cameraFile(String setting) {
        String path = System.getProperty(setting);
        return path != null && new File(path).isFile() ? new File(path) : null;
    }

    private static boolean copy(File from, File to) {
        try {
            File dir = to.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        cancelRecording();
        displayView = null;
        frameCallback = null;
        recordCallback = null;
    }

    private interface Report {
        void to(RecordCallback callback);
    }

    private void report(Report report) {
        mainHandler.post(() -> {
            RecordCallback callback = recordCallback;
            if (callback != null) {
                report.to(callback);
            }
        });
    }
}
