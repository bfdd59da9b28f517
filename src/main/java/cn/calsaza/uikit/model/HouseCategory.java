/*
 * Fixed pair of a category label and its link, both set once in the constructor and returned
 * unchanged by the getters.
 */
package cn.calsaza.uikit.model;

/**
 * 房产-区域 / 价格 / 户型分类
 */
public class HouseCategory {

    private String category;
    private String link;

    public HouseCategory(String category, String link) {
        this.category = category;
        this.link = link;
    }

    public String getCategory() {
        return category;
    }

    public String getLink() {
        return link;
    }
}
