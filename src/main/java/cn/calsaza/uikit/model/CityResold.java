/*
 * Immutable item of the local resold and classified lists. Two constructors serve a compact form
 * and a full form.
 */
package cn.calsaza.uikit.model;

/**
 * 同城二手 / 分类信息
 */
public class CityResold {

    private String title;
    private String resoldItemShowUrl;
    private int picCount;
    private double price;
    private int priceType;//1 面议
    private String publishDate;
    private String address;
    private String url;

    /**
     * Compact form: picCount stays 0 and address stays null, so views fed by it cannot rely on
     * either.
     */
    public CityResold(String title, String resoldItemShowUrl, double price, int priceType, String publishDate, String url) {
        this.title = title;
        this.resoldItemShowUrl = resoldItemShowUrl;
        this.price = price;
        this.priceType = priceType;
        this.publishDate = publishDate;
        this.url = url;
    }

    /**
     * Full form, setting all eight fields including picture count and address.
     */
    public CityResold(String title, String resoldItemShowUrl, int picCount, double price, int priceType, String publishDate, String address, String url) {
        this.title = title;
        this.resoldItemShowUrl = resoldItemShowUrl;
        this.picCount = picCount;
        this.price = price;
        this.priceType = priceType;
        this.publishDate = publishDate;
        this.address = address;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getResoldItemShowUrl() {
        return resoldItemShowUrl;
    }

    public int getPicCount() {
        return picCount;
    }

    /**
     * Returned as a raw double, so any display formatting is left to the caller.
     */
    public double getPrice() {
        return price;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getAddress() {
        return address;
    }

    public String getUrl() {
        return url;
    }
}
