// Stand-in for Aliyun short-video SDK (not served here): keeps the recorder settings and clip list; camera and encoder are a device, so the preview reports openFailed and recording, photos and finishing report an error and no clip.
package com.aliyun.recorder;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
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
        report(callback -> callback.onError(ERROR_NO_DEVICE));
    }

    @Override
    public void stopRecording() {
        if (destroyed || !recordRequested) {
            return;
        }
        recordRequested = false;
        // nothing was recorded: no clip
        report(callback -> callback.onComplete(false, 0));
    }

    @Override
    public void cancelRecording() {
        recordRequested = false;
    }

    @Override
    public void finishRecording() {
        if (destroyed) {
            return;
        }
        report(callback -> callback.onError(ERROR_NO_DEVICE));
    }

    @Override
    public void takePhoto(boolean needBitmap) {
        if (destroyed) {
            return;
        }
        report(callback -> callback.onError(ERROR_NO_DEVICE));
    }

    @Override
    public void destroy() {
        destroyed = true;
        recordRequested = false;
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
