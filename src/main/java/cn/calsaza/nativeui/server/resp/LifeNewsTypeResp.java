/*
 * Holds one life news category name and the URL that lists its items.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 首页-生活资讯分类
 */
public class LifeNewsTypeResp {

    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
