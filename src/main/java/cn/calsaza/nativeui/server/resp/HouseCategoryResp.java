/*
 * Holds one property filter option as a display name and the link it leads to.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 房产筛选项（区域/价格/户型）
 */
public class HouseCategoryResp {

    private String area; // 名称
    private String link; // 链接

    public String getArea() {
        return area;
    }

    public String getLink() {
        return link;
    }
}
