/*
 * Holds one recommended listing of the resold section in read-only fields. Only getters are
 * declared. The int flags for video, business poster and pinned state are exposed as booleans that
 * are true only when the stored value is exactly 1, so 0, 2 or any other number reads as false.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 二手-推荐信息
 */
public class RecommendInfoItemResp {

    private String title;
    private String showUrl; // 展示图
    private int picNum; // 图片数量
    private int isVideo; // 是否有视频，1 是
    private int isBusiness; // 是否商家发布，1 是
    private String type;
    private String address;
    private String publishDate;
    private int isTop; // 是否置顶，1 是
    private String price;
    private int priceType; // 1 面议
    private String phone;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public int getPicNum() {
        return picNum;
    }

    public boolean isVideo() {
        return isVideo == 1;
    }

    public boolean isBusiness() {
        return isBusiness == 1;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public boolean isTop() {
        return isTop == 1;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Unlike the flags, the price type is returned as the raw int, so the caller decides what each
     * value means.
     */
    public int getPriceType() {
        return priceType;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }
}
