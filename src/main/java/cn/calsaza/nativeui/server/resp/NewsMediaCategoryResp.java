/*
 * Holds one media account category as its id and display name.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 媒体号分类
 */
public class NewsMediaCategoryResp {

    private String id;
    private String typename;

    public String getId() {
        return id;
    }

    public String getTypename() {
        return typename;
    }
}
