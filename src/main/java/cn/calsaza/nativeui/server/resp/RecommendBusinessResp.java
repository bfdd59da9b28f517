/*
 * Holds one recommended merchant for a list item, with contact, location and distance as strings
 * and an array of special tags. Four int flags, for panorama, video, pinned and enterprise
 * verification, each become a boolean by comparing with 1.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 推荐商家
 */
public class RecommendBusinessResp {

    private int id;
    private String businessName;
    private String showLogoUrl;
    private String address;
    private String distance;
    private String url;
    private String phone;
    private int isShowFullView; // 是否有全景，1 是
    private int isShowVideo; // 是否有视频，1 是
    private int isTop; // 是否置顶，1 是
    private int isEnterprise; // 是否企业认证，1 是
    private String[] specials; // 特色标签

    public int getId() {
        return id;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getShowLogoUrl() {
        return showLogoUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getUrl() {
        return url;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isShowFullView() {
        return isShowFullView == 1;
    }

    public boolean isShowVideo() {
        return isShowVideo == 1;
    }

    public boolean isTop() {
        return isTop == 1;
    }

    public boolean isEnterprise() {
        return isEnterprise == 1;
    }

    /**
     * Returns null when the key is absent, so check before iterating.
     */
    public String[] getSpecials() {
        return specials;
    }
}
