/*
 * A bean naming both sides of a chat to open. Either id is null if it was never set, so check both
 * before use.
 */
package cn.calsaza.business.model;

/**
 * 发起私聊（网页传入）：发送者和接收者 id
 */
public class PrivateChatInfoModel {
    private String sendId;
    private String targetId;

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
