/*
 * Holds text-based chat items. Unlike the other content classes, the content type comes from the
 * caller, so one class serves several text-like item types.
 */
package cn.calsaza.uikit.ui.chat.model;

public class TextChatContent implements ChatContent {
    private ContentType contentType;
    private String content;
    private String avatar;

    public TextChatContent(ContentType contentType, String content, String avatar) {
        this.contentType = contentType;
        this.content = content;
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
