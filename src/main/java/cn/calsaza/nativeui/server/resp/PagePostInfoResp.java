/*
 * Holds one page of post results parsed by Gson. The JSON key "list" fills infoList with
 * PostDetailResp items, and "pageInfo" fills the paging data.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PagePostInfoResp {

    @SerializedName("list")
    private List<PostDetailResp> infoList;

    @SerializedName("pageInfo")
    private PageInfoResp pageInfo;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoResp pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<PostDetailResp> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<PostDetailResp> infoList) {
        this.infoList = infoList;
    }
}
