/*
 * Carries the paging state of a list response. Gson reads the current page from the page key,
 * while the totals use their field names.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * TODO 列表分页信息（pageInfo）
 */
public class PageInfoResp {

    @SerializedName("page")
    private int currentPage; // 当前页
    /**
     * When currentPage equals this value, for example page 3 of 3, no further page exists.
     */
    private int totalPage; // 总页数
    private int totalCount; // 总条数
    private int totalCountAll; // 总条数（含回复）

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) { // fastjson（PageKMHistoryPrivateMsgResp）通过 setter 赋值
        this.totalPage = totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalCountAll() {
        return totalCountAll;
    }
}
