/*
 * Read-only bean holding a news column's id and typename; it has no setters.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * TODO 新闻栏目
 */
public class NewsCategoryResp {

    private String id;
    private String typename;

    public String getId() {
        return id;
    }

    public String getTypename() {
        return typename;
    }
}
