/*
 * Gson target for one page of take-out business entries, mapping the JSON "list" array and the
 * "pageInfo" object onto two fields with plain getters and setters.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageTakeOutBusinessResp {

    /**
     * Null here if the reply has no "list" key, so callers must check before iterating.
     */
    @SerializedName("list")
    private List<TakeOutBusinessResp> takeOutBusinessList;

    @SerializedName("pageInfo")
    private PageInfoResp pageInfo;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoResp pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<TakeOutBusinessResp> getTakeOutBusinessList() {
        return takeOutBusinessList;
    }

    public void setTakeOutBusinessList(List<TakeOutBusinessResp> takeOutBusinessList) {
        this.takeOutBusinessList = takeOutBusinessList;
    }
}
