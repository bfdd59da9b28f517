package cn.calsaza.nativeui.server.resp;

/**
 * TODO 历史消息
 */
public class HistoryMsgResp {
}
