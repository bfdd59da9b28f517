/*
 * Fixed news holder with three constructors for different entry shapes. Any field a constructor
 * does not set stays null or 0. getType and getPrice derive their results instead of returning the
 * raw fields.
 */
package cn.calsaza.uikit.model;

/**
 * 头条 / 置顶新闻
 */
public class TopNewsInfo {

    private String title;
    private String[] type;//分类，可能为多级
    private String topShowUrl;//展示图
    private String publishDate;
    private String price;
    private int priceType;//1 面议
    private String url;

    public TopNewsInfo(String title, String[] type, String topShowUrl, String url) {
        this.title = title;
        this.type = type;
        this.topShowUrl = topShowUrl;
        this.url = url;
    }

    public TopNewsInfo(String title, String publishDate, String url) {
        this.title = title;
        this.publishDate = publishDate;
        this.url = url;
    }

    public TopNewsInfo(String title, String price, int priceType, String url) {
        this.title = title;
        this.price = price;
        this.priceType = priceType;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 分类名，多级时取最后一级
     */
    public String getType() {
        // A null or empty array gives "". Otherwise the last element is returned: for {"a","b"}
        // the result is "b".
        if (type == null || type.length == 0) {
            return "";
        }
        return type[type.length - 1];
    }

    public String getTopShowUrl() {
        return topShowUrl;
    }

    public String getPublishDate() {
        return publishDate;
    }

    /**
     * 价格，面议时为空
     */
    public String getPrice() {
        // A priceType of 1 yields "" whatever price was passed. Any other priceType returns price,
        // including the default 0 from the first two constructors, which also leave price null.
        return priceType == 1 ? "" : price;
    }

    public String getUrl() {
        return url;
    }
}
