/*
 * Holds one recommended building for display and does light formatting when values are read. Most
 * fields are stored and returned as given. The exceptions are unitPrice, which is kept as a string
 * and parsed to a double by its getter, and the address array, which getAddress collapses into one
 * short string. The two full constructors differ only in whether adContent is set.
 */
package cn.calsaza.uikit.model;

import android.text.TextUtils;

public class EstateRecommendBuildingInfo {

    private String title;
    private String recommendShowUrl;
    private String area;
    private String unitPrice;
    private int saleState;
    private boolean isShowVideo;
    private boolean isFullView;
    private boolean isSandTable;
    /**
     * Ordered address parts; getAddress only ever shows the last two.
     */
    private String[] address;
    private String distance;
    private String phone;
    private String url;
    private String adContent;

    public EstateRecommendBuildingInfo() {
    }

    /**
     * Leaves adContent null.
     */
    public EstateRecommendBuildingInfo(String title, String recommendShowUrl, String area, String unitPrice, int saleState, boolean isShowVideo, boolean isFullView, boolean isSandTable, String[] address, String distance, String phone, String url) {
        this.title = title;
        this.recommendShowUrl = recommendShowUrl;
        this.area = area;
        this.unitPrice = unitPrice;
        this.saleState = saleState;
        this.isShowVideo = isShowVideo;
        this.isFullView = isFullView;
        this.isSandTable = isSandTable;
        this.address = address;
        this.distance = distance;
        this.phone = phone;
        this.url = url;
    }

    /**
     * Here adContent comes just before url, which differs from field order. Both are strings, so
     * swapping them still compiles.
     */
    public EstateRecommendBuildingInfo(String title, String recommendShowUrl, String area, String unitPrice, int saleState, boolean isShowVideo, boolean isFullView, boolean isSandTable, String[] address, String distance, String phone, String adContent, String url) {
        this.title = title;
        this.recommendShowUrl = recommendShowUrl;
        this.area = area;
        this.unitPrice = unitPrice;
        this.saleState = saleState;
        this.isShowVideo = isShowVideo;
        this.isFullView = isFullView;
        this.isSandTable = isSandTable;
        this.address = address;
        this.distance = distance;
        this.phone = phone;
        this.adContent = adContent;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRecommendShowUrl() {
        return recommendShowUrl;
    }

    public void setRecommendShowUrl(String recommendShowUrl) {
        this.recommendShowUrl = recommendShowUrl;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Parses the stored text on each call. Null or empty gives 0.0, and "8500" gives 8500.0. Text
     * that is not a plain number, such as "8,500", also gives 0.0, so a zero result cannot tell a
     * missing price from a real zero.
     */
    public double getUnitPrice() {
        // TextUtils.isEmpty is true for both null and "", so parseDouble never receives null.
        if (TextUtils.isEmpty(unitPrice)) {
            return 0.0D;
        }
        try {
            return Double.parseDouble(unitPrice);
        } catch (NumberFormatException e) {
            return 0.0D;
        }
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public int getSaleState() {
        return saleState;
    }

    public void setSaleState(int saleState) {
        this.saleState = saleState;
    }

    public boolean isShowVideo() {
        return isShowVideo;
    }

    public void setShowVideo(boolean showVideo) {
        isShowVideo = showVideo;
    }

    public boolean isFullView() {
        return isFullView;
    }

    public void setFullView(boolean fullView) {
        isFullView = fullView;
    }

    public boolean isSandTable() {
        return isSandTable;
    }

    public void setSandTable(boolean sandTable) {
        isSandTable = sandTable;
    }

    /**
     * Builds a short address from the end of the array. For example,
     * {"Province","City","District"} gives "City-District", {"City"} gives "City", and null or
     * empty gives "". StringBuilder appends a null element as the text "null".
     */
    public String getAddress() {
        if (address == null || address.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int length = address.length;
        // With two or more parts, only the last two are joined with a hyphen; earlier parts are
        // dropped.
        if (length >= 2) {
            builder.append(address[length - 2]).append("-").append(address[length - 1]);
        } else if (length == 1) {
            builder.append(address[0]);
        }
        return builder.toString();
    }

    public void setAddress(String[] address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAdContent() {
        return adContent;
    }

    public void setAdContent(String adContent) {
        this.adContent = adContent;
    }
}
