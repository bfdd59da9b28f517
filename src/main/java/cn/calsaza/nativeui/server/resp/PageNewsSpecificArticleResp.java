/*
 * Wraps one page of special-topic news: "pageInfo" maps to the shared PageInfoResp paging data and
 * "list" maps to the topic entries.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * TODO 资讯专题列表请求返回实体
 */

public class PageNewsSpecificArticleResp {

    // 分页信息
    @SerializedName("pageInfo")
    private PageInfoResp pageInfo;
    /**
     * Topic entries for this page, read from "list"; the field stays null when the server omits
     * the key, so check it before iterating.
     */
    @SerializedName("list")
    private List<NewsSpecificArticleResp> specificArticleRespList;

    public List<NewsSpecificArticleResp> getSpecificArticleRespList() {
        return specificArticleRespList;
    }

    public void setSpecificArticleRespList(List<NewsSpecificArticleResp> specificArticleRespList) {
        this.specificArticleRespList = specificArticleRespList;
    }

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoResp pageInfo) {
        this.pageInfo = pageInfo;
    }
}
