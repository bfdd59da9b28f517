/*
 * Fixed pair of an int categoryId and a display name. The id codes noted on the field are not
 * checked, so any int is accepted.
 */
package cn.calsaza.uikit.model;

/**
 * 商城搜索类别
 */
public class MallSearchCategory {

    private int categoryId;//1 商品，2 店铺
    private String name;

    public MallSearchCategory(int categoryId, String name) {
        this.categoryId = categoryId;
        this.name = name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }
}
