/*
 * Wraps one page of video information entries from the server: "pageInfo" fills the shared
 * PageInfoResp paging data and "list" fills the video items. Either field stays null when its key
 * is absent from the JSON.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * TODO 视频信息列表请求返回实体，封装有分页数据
 */

public class PageCommunityVideoInfoResp {

    // 封装有分页信息
    @SerializedName("pageInfo")
    private PageInfoResp pageInfo;
    // 信息列表
    @SerializedName("list")
    private List<CommunityVideoInfoResp> infoList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoResp pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<CommunityVideoInfoResp> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<CommunityVideoInfoResp> infoList) {
        this.infoList = infoList;
    }
}
