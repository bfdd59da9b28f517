/*
 * Holds a card-style link message for the chat list: image, title, price, target link and sender
 * avatar, with content type always LINK. Price is kept as plain text, so no formatting or parsing
 * happens here.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * 链接消息（商品、信息等卡片）
 */
public class LinkChatContent implements ChatContent {
    private String image;
    private String title;
    private String price;
    private String link;
    private String avatar;

    public LinkChatContent(String image, String title, String price, String link, String avatar) {
        this.image = image;
        this.title = title;
        this.price = price;
        this.link = link;
        this.avatar = avatar;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getLink() {
        return link;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.LINK;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
