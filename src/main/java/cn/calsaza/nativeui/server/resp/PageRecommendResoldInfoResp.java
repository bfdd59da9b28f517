/*
 * Gson target for one page of recommended items, pairing the JSON "list" array with the "pageInfo"
 * paging object; the accessors only read and replace the two fields.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageRecommendResoldInfoResp {

    /**
     * Stays null if the reply omits "list".
     */
    @SerializedName("list")
    private List<RecommendInfoItemResp> infoList;

    @SerializedName("pageInfo")
    private PageInfoResp pageInfo;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoResp pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<RecommendInfoItemResp> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<RecommendInfoItemResp> infoList) {
        this.infoList = infoList;
    }
}
