/*
 * Fixed holder for one market news item: the constructor stores the six values as given, and the
 * getters return them unchanged.
 */
package cn.calsaza.uikit.model;

/**
 * 房产-楼市资讯
 */
public class EstateMarketNews {

    private String title;
    private String type;
    /**
     * viewNum is an int, while publishDate stays a String, so any date formatting is left to
     * whoever displays it.
     */
    private int viewNum;
    private String publishDate;
    private String newsShowUrl;
    private String link;

    public EstateMarketNews(String title, String type, int viewNum, String publishDate, String newsShowUrl, String link) {
        this.title = title;
        this.type = type;
        this.viewNum = viewNum;
        this.publishDate = publishDate;
        this.newsShowUrl = newsShowUrl;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getViewNum() {
        return viewNum;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getNewsShowUrl() {
        return newsShowUrl;
    }

    public String getLink() {
        return link;
    }
}
