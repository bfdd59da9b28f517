/*
 * Response with a state code and the chat permission info nested under info.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 非会员聊天身份认证请求返回实体
 */
public class ChatResultResp {

    private int state; // 100 为成功
    private ChatInfoResp info;

    public int getState() {
        return state;
    }

    public ChatInfoResp getInfo() {
        return info;
    }
}
