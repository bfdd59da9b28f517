/*
 * Immutable event carrying the URL passed by the sender.
 */
package cn.calsaza.nativeui.common.event;

/**
 * 发布成功
 */
public class EventOnPostSuccess {
    private final String url;

    public EventOnPostSuccess(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
