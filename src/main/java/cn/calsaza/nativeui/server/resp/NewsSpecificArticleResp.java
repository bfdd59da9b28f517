/*
 * Holds one article within a news topic: title, image, source and the URL it opens.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 专题下的文章
 */
public class NewsSpecificArticleResp {

    private String title;
    private String image;
    private String source; // 来源
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }
}
