/*
 * Bean for a shared-link message: image, title, price and target link, each kept as a string with
 * a plain getter and setter.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * 友链消息内容
 */
public class LinkContent {
    private String linkImage;
    private String title;
    /**
     * Price is text, so any currency sign or number format arrives unchanged, with no numeric
     * parsing.
     */
    private String price;
    private String link;

    public String getLinkImage() {
        return linkImage;
    }

    public void setLinkImage(String linkImage) {
        this.linkImage = linkImage;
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
