/*
 * Bean for a text message in a live chat room. It holds the room id, the sending user's id and the
 * text, each as a string with a getter and setter and no other logic.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * 聊天室（直播间）文本消息
 */
public class LiveTextMsg {
    private String chatRoomId;
    private String userId;
    private String content;

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
