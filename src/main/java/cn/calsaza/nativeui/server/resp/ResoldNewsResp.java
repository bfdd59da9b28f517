/*
 * Read-only headline entry of the resold section: title, price text, price type and target link.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 二手-头条信息
 */
public class ResoldNewsResp {

    private String title;
    private String price;
    private int priceType; // 1 面议
    private String url;

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getUrl() {
        return url;
    }
}
