// Stand-in for Aliyun short-video SDK (not served here): the output video size the recorder is set to.
package com.aliyun.struct.recorder;

public class MediaInfo {
    private int videoWidth;
    private int videoHeight;

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
}
