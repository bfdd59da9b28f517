/*
 * Carries only the chat room id for an image message sent in a live room.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * 聊天室（直播间）图片消息
 */
public class LiveImageMsg {
    private String chatRoomId;

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }
}
