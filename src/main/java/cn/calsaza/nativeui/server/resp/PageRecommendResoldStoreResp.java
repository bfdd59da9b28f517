/*
 * Gson target for one page of stores: the JSON "list" array becomes the store list and "pageInfo"
 * the paging details, behind plain accessors.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageRecommendResoldStoreResp {

    /**
     * Left null, not empty, when "list" is absent.
     */
    @SerializedName("list")
    private List<ResoldStoreResp> storeList;

    @SerializedName("pageInfo")
    private PageInfoResp pageInfo;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoResp pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<ResoldStoreResp> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<ResoldStoreResp> storeList) {
        this.storeList = storeList;
    }
}
