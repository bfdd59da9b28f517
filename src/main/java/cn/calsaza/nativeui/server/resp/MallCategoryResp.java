/*
 * Holds one mall product category as a name, an icon URL and the link it opens.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 商城-商品分类
 */
public class MallCategoryResp {

    private String name;
    private String iconUrl;
    private String link;

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }
}
