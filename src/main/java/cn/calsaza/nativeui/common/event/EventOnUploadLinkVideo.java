/*
 * Immutable event carrying the video link URL.
 */
package cn.calsaza.nativeui.common.event;

/**
 * 上传视频链接
 */
public class EventOnUploadLinkVideo {
    private final String url;

    public EventOnUploadLinkVideo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
