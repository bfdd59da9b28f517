/*
 * Wraps the info object of a one-to-one chat history response.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 单聊历史消息请求返回实体
 */
public class HistoryPrivateMsgListResp {

    private HistoryMsgInfoResp info;

    public HistoryMsgInfoResp getInfo() {
        return info;
    }
}
