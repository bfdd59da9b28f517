/*
 * Holds one page of private-chat history read with fastjson: the pageInfo key fills the paging
 * data and the list key fills the messages.
 */
package cn.calsaza.nativeui.server.resp;

import cn.calsaza.nativeui.common.kumanIM.KumanMessage;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * TODO 用于接收返回的私聊历史信息，封装有分页数据
 */

public class PageKMHistoryPrivateMsgResp {

    @JSONField(name = "pageInfo")
    private PageInfoResp pageInfo;
    /**
     * The JSON key list maps onto pageMsgList; if that key is absent, the getter returns null
     * rather than an empty list.
     */
    @JSONField(name = "list")
    private List<KumanMessage> pageMsgList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoResp pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<KumanMessage> getPageMsgList() {
        return pageMsgList;
    }

    public void setPageMsgList(List<KumanMessage> pageMsgList) {
        this.pageMsgList = pageMsgList;
    }
}
