/*
 * Fixed holder for one resold-property listing: the constructor takes eleven values in field
 * order, and the getters return them without change.
 */
package cn.calsaza.uikit.model;

/**
 * 房产-二手房
 */
public class EstateResoldInfo {

    private String title;
    private String resoldShowUrl;
    private String area;
    private String room;
    /**
     * Both totalPrice and averagePrice are Strings, so no arithmetic links them here. Whatever
     * relation they have comes from whoever supplies the data.
     */
    private String totalPrice;
    private String averagePrice;
    private String community;
    /**
     * Three independent primitive flags: isFullView, isVideo and isTop. The constructor takes them
     * in that order right after community, so swapping two of them still compiles.
     */
    private boolean isFullView;
    private boolean isVideo;
    private boolean isTop;
    private String url;

    public EstateResoldInfo(String title, String resoldShowUrl, String area, String room, String totalPrice, String averagePrice, String community, boolean isFullView, boolean isVideo, boolean isTop, String url) {
        this.title = title;
        this.resoldShowUrl = resoldShowUrl;
        this.area = area;
        this.room = room;
        this.totalPrice = totalPrice;
        this.averagePrice = averagePrice;
        this.community = community;
        this.isFullView = isFullView;
        this.isVideo = isVideo;
        this.isTop = isTop;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getResoldShowUrl() {
        return resoldShowUrl;
    }

    public String getArea() {
        return area;
    }

    public String getRoom() {
        return room;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public String getCommunity() {
        return community;
    }

    public boolean isFullView() {
        return isFullView;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public boolean isTop() {
        return isTop;
    }

    public String getUrl() {
        return url;
    }
}
