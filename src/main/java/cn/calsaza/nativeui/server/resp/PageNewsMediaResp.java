/*
 * Wraps one page of self-media news accounts: "pageInfo" maps to the shared PageInfoResp paging
 * data.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * TODO 资讯自媒体列表请求返回实体，封装有分页数据
 */

public class PageNewsMediaResp {

    // 封装有分页信息
    @SerializedName("pageInfo")
    private PageInfoResp pageInfo;
    /**
     * Media entries for this page, read from "list"; the field is null if the key is absent.
     */
    @SerializedName("list")
    private List<NewsMediaResp> mediaList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoResp pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<NewsMediaResp> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<NewsMediaResp> mediaList) {
        this.mediaList = mediaList;
    }
}
