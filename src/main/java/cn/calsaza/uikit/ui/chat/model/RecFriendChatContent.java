/*
 * Holds a recommended-friend card message with content type always REC_FRIEND. avatar belongs to
 * the sender of the message, while friendId, friendName and friendAvatar describe the person being
 * recommended.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * 推荐好友（名片）消息
 */
public class RecFriendChatContent implements ChatContent {
    private String avatar;
    private String friendId;
    private String friendName;
    private String friendAvatar;

    public RecFriendChatContent(String avatar, String friendId, String friendName, String friendAvatar) {
        this.avatar = avatar;
        this.friendId = friendId;
        this.friendName = friendName;
        this.friendAvatar = friendAvatar;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getFriendAvatar() {
        return friendAvatar;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.REC_FRIEND;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
