/*
 * Fixed holder for one rental listing: all ten values are set by the constructor and only exposed
 * through getters, with no validation or conversion.
 */
package cn.calsaza.uikit.model;

/**
 * 房产-出租房
 */
public class EstateRentInfo {

    private String title;
    private String estateShowUrl;
    /**
     * Price, area, room and distance are kept as text rather than numbers. They are never parsed
     * here, so any units or formatting in them pass straight through.
     */
    private String unitPrice;
    private String area;
    private String rentType;
    private String room;
    private String distance;
    private String community;
    /**
     * Primitive boolean, so it cannot be null. It is read back through isTop() rather than through
     * a get-prefixed getter.
     */
    private boolean isTop;
    private String url;

    public EstateRentInfo(String title, String estateShowUrl, String unitPrice, String area, String rentType, String room, String distance, String community, boolean isTop, String url) {
        this.title = title;
        this.estateShowUrl = estateShowUrl;
        this.unitPrice = unitPrice;
        this.area = area;
        this.rentType = rentType;
        this.room = room;
        this.distance = distance;
        this.community = community;
        this.isTop = isTop;
        this.url = url;
    }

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

    public boolean isTop() {
        return isTop;
    }

    public String getUrl() {
        return url;
    }
}
