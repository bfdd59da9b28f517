/*
 * Holds one mall news entry: title, category text, cover image URL and the URL of the article.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 商城-商城资讯
 */
public class MallNewsResp {

    private String title;
    private String type;
    private String newsCover; // 封面
    private String url;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getNewsCover() {
        return newsCover;
    }

    public String getUrl() {
        return url;
    }
}
