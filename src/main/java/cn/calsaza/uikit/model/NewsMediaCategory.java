/*
 * Mutable bean pairing a category id with its typename, both strings. It has the same shape as
 * NewsCategoryResp, but with setters.
 */
package cn.calsaza.uikit.model;

/**
 * 自媒体类目
 */
public class NewsMediaCategory {

    private String id;
    private String typename;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}
