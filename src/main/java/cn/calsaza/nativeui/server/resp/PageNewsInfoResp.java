/*
 * Wraps one page of news articles from the server: "pageInfo" maps to the shared PageInfoResp
 * paging data and "list" maps to the article entries. Either field stays null when its key is
 * missing.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * TODO 文章信息列表请求返回实体，封装有分页数据
 */

public class PageNewsInfoResp {

    // 封装有分页信息
    @SerializedName("pageInfo")
    private PageInfoResp pageInfo;
    // 信息列表
    @SerializedName("list")
    private List<NewsInfoResp> infoList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoResp pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<NewsInfoResp> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<NewsInfoResp> infoList) {
        this.infoList = infoList;
    }

}
