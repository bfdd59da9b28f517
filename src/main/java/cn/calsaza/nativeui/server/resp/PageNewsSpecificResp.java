/*
 * Gson target for one page of news items: the JSON "list" array and the "pageInfo" object map onto
 * two fields, exposed through plain getters and setters.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageNewsSpecificResp {

    /**
     * Left null, not empty, when the reply has no "list" key, since no default list is set.
     */
    @SerializedName("list")
    private List<NewsSpecificResp> specificRespList;

    @SerializedName("pageInfo")
    private PageInfoResp pageInfo;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoResp pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<NewsSpecificResp> getSpecificRespList() {
        return specificRespList;
    }

    public void setSpecificRespList(List<NewsSpecificResp> specificRespList) {
        this.specificRespList = specificRespList;
    }
}
