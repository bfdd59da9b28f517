/*
 * Immutable recruitment career-news item. All six values are set once in the constructor and only
 * read afterwards.
 */
package cn.calsaza.uikit.model;

/**
 * 招聘-职场资讯
 */
public class CareerNews {

    private String title;
    private String newsShowUrl;
    private String type;
    private String publishDate;
    private int viewNum;
    private String url;

    /**
     * Argument order matters. Title, image, type and date are all Strings, so swapping two of them
     * still compiles.
     */
    public CareerNews(String title, String newsShowUrl, String type, String publishDate, int viewNum, String url) {
        this.title = title;
        this.newsShowUrl = newsShowUrl;
        this.type = type;
        this.publishDate = publishDate;
        this.viewNum = viewNum;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getNewsShowUrl() {
        return newsShowUrl;
    }

    public String getType() {
        return type;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public int getViewNum() {
        return viewNum;
    }

    public String getUrl() {
        return url;
    }
}
