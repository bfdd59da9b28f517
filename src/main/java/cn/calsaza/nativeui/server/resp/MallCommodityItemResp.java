/*
 * Holds one mall product, with current and original prices as strings and sales and view counts as
 * ints. Only the sales count can be changed after parsing.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 商城-商品信息
 */
public class MallCommodityItemResp {

    private String title;
    private String cover; // 封面
    private String specialPrice; // 现价
    private String originalPrice; // 原价
    private int sales; // 销量
    private int click; // 浏览量
    private String url;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getSpecialPrice() {
        return specialPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public int getSales() {
        return sales;
    }

    /**
     * Lets the sales count be changed in place after parsing, without touching any other field.
     */
    public void setSales(int sales) {
        this.sales = sales;
    }

    public int getClick() {
        return click;
    }

    public String getUrl() {
        return url;
    }
}
