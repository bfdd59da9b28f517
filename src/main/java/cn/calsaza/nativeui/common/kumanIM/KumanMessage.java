/*
 * A plain holder with no parsing of its own. A sender fills msgType and the raw content text, and
 * a reader uses msgType to choose the class that content is decoded into.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * 昆蔓IM 消息外层：消息类型 + 消息内容（JSON 字符串，按类型再解析）
 */
public class KumanMessage {
    /** init,text,image,audio,video,recfriend,mapshare,apply,link */
    private String msgType;
    private String content;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
