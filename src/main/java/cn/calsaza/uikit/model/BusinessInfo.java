/*
 * Plain data holder for one business listing. It keeps the name, logo URL, address, distance, link
 * URL and phone as strings, plus four display flags and an array of specials. Fields are set
 * through the full constructor or the setters and read back unchanged; no getter converts or
 * validates.
 */
package cn.calsaza.uikit.model;

public class BusinessInfo {

    private String businessName;
    private String showLogoUrl;
    private String address;
    /**
     * Kept as text, so any unit or formatting comes with the value and is not parsed here.
     */
    private String distance;
    private String url;
    private String phone;
    private boolean isShowFullView;
    private boolean isShowVideo;
    private boolean isTop;
    private boolean isEnterprise;
    /**
     * Stored and returned by reference, so changes made to the array after setSpecials or
     * getSpecials show up in this object.
     */
    private String[] specials;

    /**
     * The no-arg form leaves every string and the array null and every flag false, ready to be
     * filled in through setters.
     */
    public BusinessInfo() {
    }

    /**
     * Takes all eleven fields in declaration order. The four booleans sit next to each other, so
     * swapping two of them still compiles.
     */
    public BusinessInfo(String businessName, String showLogoUrl, String address, String distance, String url, String phone, boolean isShowFullView, boolean isShowVideo, boolean isTop, boolean isEnterprise, String[] specials) {
        this.businessName = businessName;
        this.showLogoUrl = showLogoUrl;
        this.address = address;
        this.distance = distance;
        this.url = url;
        this.phone = phone;
        this.isShowFullView = isShowFullView;
        this.isShowVideo = isShowVideo;
        this.isTop = isTop;
        this.isEnterprise = isEnterprise;
        this.specials = specials;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getShowLogoUrl() {
        return showLogoUrl;
    }

    public void setShowLogoUrl(String showLogoUrl) {
        this.showLogoUrl = showLogoUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isShowFullView() {
        return isShowFullView;
    }

    public void setShowFullView(boolean showFullView) {
        isShowFullView = showFullView;
    }

    public boolean isShowVideo() {
        return isShowVideo;
    }

    public void setShowVideo(boolean showVideo) {
        isShowVideo = showVideo;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isEnterprise() {
        return isEnterprise;
    }

    public void setEnterprise(boolean enterprise) {
        isEnterprise = enterprise;
    }

    public String[] getSpecials() {
        return specials;
    }

    public void setSpecials(String[] specials) {
        this.specials = specials;
    }
}
