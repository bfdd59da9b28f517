/*
 * Bean for a one-to-one image message: conversation type, sender id, receiver id, a time string
 * and a FileContent body. JSONField maps the wire keys type, fid and tid onto the longer Java
 * names, while time and content keep their own names on the wire.
 */
package cn.calsaza.nativeui.common.kumanIM;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 私聊图片消息
 */
public class PrivateImageMsg {
    /** 会话类型：member 私聊，chat 聊天室 */
    @JSONField(name = "type")
    private String conversationType;
    /** 发送者 id */
    @JSONField(name = "fid")
    private String sendId;
    /** 接收者 id */
    @JSONField(name = "tid")
    private String targetId;
    /**
     * Time is kept as the raw string received; this class does no parsing or time zone handling.
     */
    private String time;
    private FileContent content;

    public String getConversationType() {
        return conversationType;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public FileContent getContent() {
        return content;
    }

    public void setContent(FileContent content) {
        this.content = content;
    }
}
