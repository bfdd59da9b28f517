/*
 * Describes a news topic with its summary fields and nests a paged list of its articles, so one
 * response yields both the topic header and a page of articles.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 新闻专题
 */
public class NewsSpecificResp {

    private String typename;
    private String description;
    private String viewNum;
    private String publishDate; // 发布时间，秒
    private String image;
    private String url;
    private PageNewsSpecificArticleResp pageNewsSpecificArticleResp; // 专题文章列表

    public String getTypename() {
        return typename;
    }

    public String getDescription() {
        return description;
    }

    public String getViewNum() {
        return viewNum;
    }

    /**
     * The seconds arrive as a string, so parse them to a number before converting them to a time.
     */
    public String getPublishDate() {
        return publishDate;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public PageNewsSpecificArticleResp getPageNewsSpecificArticleResp() {
        return pageNewsSpecificArticleResp;
    }
}
