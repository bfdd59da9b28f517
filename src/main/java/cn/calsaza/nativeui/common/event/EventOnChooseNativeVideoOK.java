/*
 * Immutable event carrying the path of a chosen local video and its preview bitmap.
 */
package cn.calsaza.nativeui.common.event;

import android.graphics.Bitmap;

/**
 * 选择本地视频完成
 */
public class EventOnChooseNativeVideoOK {
    private final String videoPath;
    /**
     * The Bitmap is kept by reference, so all receivers share the same object.
     */
    private final Bitmap videoImage;

    public EventOnChooseNativeVideoOK(String videoPath, Bitmap videoImage) {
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
