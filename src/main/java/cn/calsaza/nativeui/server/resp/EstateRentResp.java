/*
 * Holds one rental listing parsed by Gson, with rent read from price or unitPrice and distance
 * read from juli or distance. Only the pin flag becomes a boolean; every other value passes
 * through as text.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 房产-租房
 */
public class EstateRentResp {

    private String title;
    @SerializedName("litpic")
    private String estateShowUrl;
    // 租金
    @SerializedName(value = "price", alternate = {"unitPrice"})
    private String unitPrice;
    private String area;
    // 出租方式，如 整租、合租
    @SerializedName(value = "rentype", alternate = {"rentType"})
    private String rentType;
    // 户型，如 2室1厅
    private String room;
    @SerializedName(value = "juli", alternate = {"distance"})
    private String distance;
    // 小区
    private String community;
    @SerializedName("isbid")
    private int isTop; // 1 置顶
    private String url;

    public String getTitle() {
        return title;
    }

    public String getEstateShowUrl() {
        return estateShowUrl;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getArea() {
        return area;
    }

    public String getRentType() {
        return rentType;
    }

    public String getRoom() {
        return room;
    }

    public String getDistance() {
        return distance;
    }

    public String getCommunity() {
        return community;
    }

    /**
     * Compares with exactly 1, so a missing isbid key (0) or any other number such as 2 reads as
     * not pinned.
     */
    public boolean isTop() {
        return isTop == 1;
    }

    public String getUrl() {
        return url;
    }
}
