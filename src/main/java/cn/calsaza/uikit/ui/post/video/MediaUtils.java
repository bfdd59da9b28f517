/*
 * Drives a Camera preview on a TextureView, records clips one at a time with MediaRecorder into a
 * hidden ".parts" folder under the target dir, and on finish joins them into the target file with
 * MediaExtractor and MediaMuxer. The camera, surface, recording flag and part list are shared
 * state. The camera opens only once a surface is available, and recording needs both. Callers set
 * the target dir and name, attach the preview, then pair record with stopCacheRecordSave for each
 * clip. stopRecordSave merges and deletes the parts, while release discards them and frees the
 * camera.
 */
package cn.calsaza.uikit.ui.post.video;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import cn.calsaza.function.util.FileUtils;
import cn.calsaza.nativeui.common.callback.HNValueCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖拍视频：相机预览、分段录制（按下录、松开停）、完成时把各段拼成一个 mp4
 */
@SuppressWarnings("deprecation")
public class MediaUtils implements TextureView.SurfaceTextureListener {
    private static final String TAG = MediaUtils.class.getSimpleName();

    /**
     * Folder for the merged file; parts go into its ".parts" subfolder.
     */
    private File mTargetDir;
    private String mTargetName;
    private File mTargetFile;
    private TextureView mTextureView;
    private SurfaceTexture mSurfaceTexture;
    private Camera mCamera;
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private MediaRecorder mMediaRecorder;
    /**
     * True only between a successful start in record and the next stopCacheRecordSave;
     * switchCamera and takePicture do nothing while it is set.
     */
    private boolean mIsRecording = false;
    private File mCurrentPart;
    /**
     * 已录好的视频片段
     */
    private final List<File> mPartList = new ArrayList<>();

    public void setTargetDir(File dir) {
        mTargetDir = dir;
    }

    public void setTargetName(String name) {
        mTargetName = name;
    }

    public void setPreview(TextureView textureView) {
        mTextureView = textureView;
        // A TextureView that is already available does not report availability again to a new
        // listener, so the callback is called directly here.
        if (textureView.isAvailable()) {
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
        textureView.setSurfaceTextureListener(this);
    }

    public File getVideoFile() {
        return mTargetFile;
    }

    /**
     * 视频第一帧
     */
    public Bitmap getVideoImage() {
        // Returns null before a stopRecordSave, or when nothing was merged.
        if (mTargetFile == null || !mTargetFile.exists()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mTargetFile.getPath());
            return retriever.getFrameAtTime(0);
        } catch (Exception e) {
            Log.e(TAG, "get video image failed: " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void switchCamera(boolean isFront) {
        if (mIsRecording) {
            return;
        }
        // The old camera is released before the new id opens; without a surface startPreview
        // returns early, and onSurfaceTextureAvailable later opens the new id.
        mCameraId = isFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        releaseCamera();
        startPreview();
    }

    public void operateFlashLight(boolean isOpen) {
        // Without an open camera the request is ignored; torch mode keeps the flash lit during
        // preview and recording.
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(isOpen ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
    }

    /**
     * 拍照，保存为 jpg 后回调文件路径（失败时为空）
     */
    public void takePicture(@NonNull File target, @NonNull HNValueCallback<String> callback) {
        if (mIsRecording || mCamera == null) {
            // When busy recording or with no camera, the callback gets an empty string at once.
            callback.onReceive("");
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // JPEG rotation matches the recording hint: 270 for the front camera, 90 otherwise.
        parameters.setRotation(mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
        mCamera.setParameters(parameters);
        mCamera.takePicture(null, null, (data, camera) -> {
            // The preview stops after a picture is taken, so it is restarted before the file is
            // saved.
            camera.startPreview();
            try (FileOutputStream out = new FileOutputStream(target)) {
                out.write(data);
                callback.onReceive(target.getPath());
            } catch (IOException e) {
                Log.e(TAG, "save picture failed: " + e);
                callback.onReceive("");
            }
        });
    }

    /**
     * 开始录制一段
     */
    public void record() {
        if (mIsRecording || mCamera == null || mSurfaceTexture == null) {
            return;
        }
        File cacheDir = new File(mTargetDir, ".parts");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // Each part gets a millisecond-timestamped name in the hidden parts folder.
        mCurrentPart = new File(cacheDir, "part_" + System.currentTimeMillis() + ".mp4");
        mMediaRecorder = new MediaRecorder();
        try {
            // The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks
            // it again.
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // Uses 480p when the camera has that profile, else the lowest profile.
            int quality = CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW;
            mMediaRecorder.setProfile(CamcorderProfile.get(mCameraId, quality));
            mMediaRecorder.setOrientationHint(mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            mMediaRecorder.setOutputFile(mCurrentPart.getPath());
            mMediaRecorder.setPreviewDisplay(new Surface(mSurfaceTexture));
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            mIsRecording = true;
        } catch (Exception e) {
            Log.e(TAG, "start record failed: " + e);
            releaseRecorder();
            FileUtils.deleteFile(mCurrentPart);
        }
    }

    /**
     * 暂停：结束当前片段并保留
     */
    public void stopCacheRecordSave() {
        if (!mIsRecording) {
            return;
        }
        // Cleared before stop, so a failing stop still leaves the state idle.
        mIsRecording = false;
        try {
            mMediaRecorder.stop();
            mPartList.add(mCurrentPart);
        } catch (RuntimeException e) {
            // 片段太短时 stop 会失败，丢弃该片段
            Log.e(TAG, "stop record failed: " + e);
            FileUtils.deleteFile(mCurrentPart);
        }
        releaseRecorder();
    }

    /**
     * 完成：把所有片段合成为目标文件
     */
    public void stopRecordSave() {
        // Closes an open part first so it joins the merge.
        stopCacheRecordSave();
        if (!mTargetDir.exists()) {
            mTargetDir.mkdirs();
        }
        mTargetFile = new File(mTargetDir, mTargetName);
        try {
            // With no parts mergeParts writes nothing, so mTargetFile names a missing file and
            // getVideoImage returns null; on an error the partial output is deleted.
            mergeParts(mPartList, mTargetFile);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "merge video failed: " + e);
            FileUtils.deleteFile(mTargetFile);
        }
        // Parts are deleted whether or not the merge worked.
        for (File part : mPartList) {
            FileUtils.deleteFile(part);
        }
        mPartList.clear();
    }

    public void release() {
        // Discards unsaved parts, including one just closed by stopCacheRecordSave, then frees the
        // camera and detaches the listener.
        stopCacheRecordSave();
        for (File part : mPartList) {
            FileUtils.deleteFile(part);
        }
        mPartList.clear();
        releaseCamera();
        if (mTextureView != null) {
            mTextureView.setSurfaceTextureListener(null);
        }
    }

    private void startPreview() {
        if (mSurfaceTexture == null) {
            return;
        }
        try {
            mCamera = Camera.open(mCameraId);
            // The preview is turned 90 degrees for a portrait display.
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            // Continuous video focus is set only when the camera lists it.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                mCamera.setParameters(parameters);
            }
            mCamera.setPreviewTexture(mSurfaceTexture);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "open camera failed: " + e);
            // A failed open or setup leaves mCamera null, which record, takePicture and
            // operateFlashLight check.
            releaseCamera();
        }
    }

    private void releaseRecorder() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mCamera != null) {
            try {
                // A failed relock is ignored, so cleanup always finishes.
                mCamera.lock();
            } catch (RuntimeException ignored) {
            }
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 依次拷贝各片段的音视频轨道，时间戳接在上一段之后
     */
    private static void mergeParts(@NonNull List<File> parts, @NonNull File target) throws IOException {
        if (parts.isEmpty()) {
            return;
        }
        MediaMuxer muxer = new MediaMuxer(target.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int videoTrack = -1;
        int audioTrack = -1;
        // 以第一段的格式建立轨道
        MediaExtractor first = new MediaExtractor();
        first.setDataSource(parts.get(0).getPath());
        for (int i = 0; i < first.getTrackCount(); i++) {
            MediaFormat format = first.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime == null) {
                continue;
            }
            if (mime.startsWith("video/") && videoTrack < 0) {
                videoTrack = muxer.addTrack(format);
            } else if (mime.startsWith("audio/") && audioTrack < 0) {
                audioTrack = muxer.addTrack(format);
            }
        }
        first.release();
        // The rotation comes from the first part's metadata and applies to the whole output.
        muxer.setOrientationHint(readRotation(parts.get(0)));
        muxer.start();

        // One 1 MiB buffer is reused for every sample.
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long offsetUs = 0;
        for (File part : parts) {
            MediaExtractor extractor = new MediaExtractor();
            extractor.setDataSource(part.getPath());
            long partEndUs = 0;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                // Tracks that are neither video nor audio, or that have no output track, are
                // skipped.
                int outTrack = mime == null ? -1 : mime.startsWith("video/") ? videoTrack : mime.startsWith("audio/") ? audioTrack : -1;
                if (outTrack < 0) {
                    continue;
                }
                // One track is selected at a time, so each track of a part is copied whole before
                // the next.
                extractor.selectTrack(i);
                while (true) {
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        break;
                    }
                    info.offset = 0;
                    info.size = size;
                    // Sample times shift past earlier parts: if part one's last sample is at
                    // 2,000,000 µs, the offset becomes 2,033,000, and part two's sample at 0 is
                    // written there.
                    info.presentationTimeUs = offsetUs + extractor.getSampleTime();
                    // Only the sync flag carries over, as the key-frame flag.
                    info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    muxer.writeSampleData(outTrack, buffer, info);
                    // The part's end is the latest sample time across its audio and video tracks.
                    partEndUs = Math.max(partEndUs, info.presentationTimeUs);
                    extractor.advance();
                }
                extractor.unselectTrack(i);
            }
            extractor.release();
            // 下一段接在本段最后一帧之后
            offsetUs = partEndUs + 33_000;
        }
        muxer.stop();
        muxer.release();
    }

    private static int readRotation(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Missing or unreadable rotation gives 0.
            return rotation == null ? 0 : Integer.parseInt(rotation);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        mSurfaceTexture = surface;
        // Opens the camera only if none is open, so a surface reported again by setPreview does
        // not open it twice.
        if (mCamera == null) {
            startPreview();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // Losing the surface ends any recording, keeping the part when it stops cleanly, and
        // closes the camera; the next available surface reopens it.
        stopCacheRecordSave();
        releaseCamera();
        mSurfaceTexture = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }
}
