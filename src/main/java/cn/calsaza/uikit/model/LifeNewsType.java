/*
 * Fixed pair of a type label and its URL, set once in the constructor and only read afterwards.
 */
package cn.calsaza.uikit.model;

/**
 * 生活资讯分类
 */
public class LifeNewsType {

    private String type;
    private String url;

    public LifeNewsType(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
