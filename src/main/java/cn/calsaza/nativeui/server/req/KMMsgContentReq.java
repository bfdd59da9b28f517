/*
 * Holds the common parameters for sending a private message: content type, sender token and id,
 * target token and id, a fixed conversation type and a send time. The constructor sets every field
 * once, and the getters only read them, so an instance never changes after it is built.
 */
package cn.calsaza.nativeui.server.req;

/**
 * 私信发送接口的公共参数：contentType, from, fid, to, tid, type, time
 */
public class KMMsgContentReq {
    /** 私聊会话类型 */
    private static final String TYPE_PRIVATE = "member";

    /** 消息内容类型 text,image,audio,video,recfriend,mapshare... */
    private final String contentType;
    private final String sendToken;
    private final String sendId;
    private final String targetToken;
    private final String targetId;
    /**
     * Epoch milliseconds as a decimal string, captured in the constructor, so an instance that is
     * kept and reused keeps its first time.
     */
    private final String timeMillis;

    public KMMsgContentReq(String contentType, String sendToken, String sendId, String targetToken, String targetId) {
        this.contentType = contentType;
        this.sendToken = sendToken;
        this.sendId = sendId;
        this.targetToken = targetToken;
        this.targetId = targetId;
        this.timeMillis = String.valueOf(System.currentTimeMillis());
    }

    public String getContentType() {
        return contentType;
    }

    public String getSendToken() {
        return sendToken;
    }

    public String getSendId() {
        return sendId;
    }

    public String getTargetToken() {
        return targetToken;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * Not a field: every instance returns the same private-conversation constant.
     */
    public String getType() {
        return TYPE_PRIVATE;
    }

    public String getTimeMillis() {
        return timeMillis;
    }
}
