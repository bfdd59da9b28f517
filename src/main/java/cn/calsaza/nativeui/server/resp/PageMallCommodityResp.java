/*
 * Wraps one page of mall commodities from the server: "pageInfo" maps to the shared PageInfoResp
 * paging data and "list" maps to the commodity items. Either field is null when the server omits
 * its key.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * TODO 商城商品信息列表请求返回响应体
 */

public class PageMallCommodityResp {

    // 分页数据
    @SerializedName("pageInfo")
    private PageInfoResp pageInfo;
    // 商品列表
    @SerializedName("list")
    private List<MallCommodityItemResp> pageCommodityList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoResp pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<MallCommodityItemResp> getPageCommodityList() {
        return pageCommodityList;
    }

    public void setPageCommodityList(List<MallCommodityItemResp> pageCommodityList) {
        this.pageCommodityList = pageCommodityList;
    }
}
