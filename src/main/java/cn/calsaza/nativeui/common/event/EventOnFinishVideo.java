/*
 * Immutable event carrying the path of a recorded video and its preview bitmap.
 */
package cn.calsaza.nativeui.common.event;

import android.graphics.Bitmap;

/**
 * 视频录制完成
 */
public class EventOnFinishVideo {
    private final String videoPath;
    /**
     * The Bitmap is kept by reference; receivers share one object.
     */
    private final Bitmap videoImage;

    public EventOnFinishVideo(String videoPath, Bitmap videoImage) {
        this.videoPath = videoPath;
        this.videoImage = videoImage;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public Bitmap getVideoImage() {
        return videoImage;
    }
}
