/*
 * Mutable bean for a product linked to a short video: image URL, title, price and link, all
 * strings. Price is kept as text, so this class does no numeric formatting or rounding.
 */
package cn.calsaza.uikit.model;

/**
 * 短视频关联的商品
 */
public class SVGoodsInfo {

    private String goodsImageUrl;
    private String title;
    private String price;
    private String link;

    public String getGoodsImageUrl() {
        return goodsImageUrl;
    }

    public void setGoodsImageUrl(String goodsImageUrl) {
        this.goodsImageUrl = goodsImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
