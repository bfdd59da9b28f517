/*
 * Holds a friend-request chat item: the request text and the sender avatar. Its content type is
 * always ContentType.APPLY, and nothing changes after construction.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * 好友申请消息
 */
public class ApplyChatContent implements ChatContent {
    private String content;
    private String avatar;

    public ApplyChatContent(String content, String avatar) {
        this.content = content;
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.APPLY;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
