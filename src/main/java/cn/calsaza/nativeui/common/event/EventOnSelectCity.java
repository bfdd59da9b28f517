/*
 * Immutable event carrying the selected city response and a fromPost flag set by the sender.
 */
package cn.calsaza.nativeui.common.event;

import cn.calsaza.nativeui.server.resp.SiteCityResp;

/**
 * 选择城市
 */
public class EventOnSelectCity {
    private final SiteCityResp siteCity;
    private final boolean fromPost;

    /**
     * The city reference is stored as given; null is not rejected.
     */
    public EventOnSelectCity(SiteCityResp siteCity, boolean fromPost) {
        this.siteCity = siteCity;
        this.fromPost = fromPost;
    }

    public SiteCityResp getSiteCity() {
        return siteCity;
    }

    public boolean isFromPost() {
        return fromPost;
    }
}
