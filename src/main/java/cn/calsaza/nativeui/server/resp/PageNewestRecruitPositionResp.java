/*
 * Holds one page of newest recruitment positions, mapped with Gson's SerializedName rather than
 * fastjson's JSONField.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * TODO 最新招聘信息
 */
public class PageNewestRecruitPositionResp {

    @SerializedName("pageInfo")
    private PageInfoResp pageInfo;
    /**
     * The JSON key list maps onto positionList; without that key the field stays null.
     */
    @SerializedName("list")
    private List<JobApplyHuntingResp> positionList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoResp pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<JobApplyHuntingResp> getPositionList() {
        return positionList;
    }

    public void setPositionList(List<JobApplyHuntingResp> positionList) {
        this.positionList = positionList;
    }
}
