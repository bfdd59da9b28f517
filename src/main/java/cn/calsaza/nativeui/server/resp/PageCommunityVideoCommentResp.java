/*
 * Wraps one page of video comments from the server: "pageInfo" fills the shared PageInfoResp
 * paging data and "list" fills the comment entries. Either field stays null when its key is
 * absent, so check both before paging or iterating.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * TODO 视频评论列表请求返回实体，封装有分页数据
 */

public class PageCommunityVideoCommentResp {

    // 封装有分页信息
    @SerializedName("pageInfo")
    private PageInfoResp pageInfo;
    // 评论列表
    @SerializedName("list")
    private List<CommunityVideoCommentResp> infoList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoResp pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<CommunityVideoCommentResp> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<CommunityVideoCommentResp> infoList) {
        this.infoList = infoList;
    }
}
