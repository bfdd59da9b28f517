package cn.calsaza.nativeui.server.resp;

/**
 * TODO 历史消息分页信息
 */
public class HistoryPageInfoResp {
}
