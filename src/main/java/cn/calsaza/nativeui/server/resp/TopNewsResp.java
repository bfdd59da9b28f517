/*
 * Read-only headline news entry with title, cover image, link and a category path.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 头条/置顶新闻
 */
public class TopNewsResp {

    private String title;
    private String[] type; // 分类，可能为多级
    private String topShowUrl; // 展示图
    private String url;

    public String getTitle() {
        return title;
    }

    /**
     * Returns the array itself, so writing into it changes this object's categories.
     */
    public String[] getType() {
        return type;
    }

    public String getTopShowUrl() {
        return topShowUrl;
    }

    public String getUrl() {
        return url;
    }
}
