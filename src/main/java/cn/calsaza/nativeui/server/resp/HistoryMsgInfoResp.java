/*
 * Wraps one page of history messages from the server: "list" maps to the message entries and
 * "pageInfo" to paging data of type HistoryPageInfoResp, not the PageInfoResp used by the other
 * paged responses. Either field stays null if its key is missing.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * TODO 历史消息列表请求返回实体
 */

public class HistoryMsgInfoResp {

    @SerializedName("list")
    private List<HistoryMsgResp> historyMsgList;

    @SerializedName("pageInfo")
    private HistoryPageInfoResp pageInfo;

    public HistoryPageInfoResp getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(HistoryPageInfoResp pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<HistoryMsgResp> getHistoryMsgList() {
        return historyMsgList;
    }

    public void setHistoryMsgList(List<HistoryMsgResp> historyMsgList) {
        this.historyMsgList = historyMsgList;
    }
}
