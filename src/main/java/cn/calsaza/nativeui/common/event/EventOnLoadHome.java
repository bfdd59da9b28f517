/*
 * Immutable event carrying the URL to load.
 */
package cn.calsaza.nativeui.common.event;

/**
 * 加载首页
 */
public class EventOnLoadHome {
    private final String url;

    public EventOnLoadHome(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
