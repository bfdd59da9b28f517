/*
 * Plain data holder for one post category: an integer id, a display name, a selection flag and a
 * list of child categories of the same type, which lets categories nest. No value is checked or
 * defaulted, and the child list is stored and returned as given, so it may be null.
 */
package cn.calsaza.uikit.ui.post.category;

import java.util.List;

/**
 * 发布分类
 */
public class PostCategory {

    private int categoryId;
    private String categoryName;
    private boolean isSelect;
    private List<PostCategory> lowerCategoryList;//二级分类

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public List<PostCategory> getLowerCategoryList() {
        return lowerCategoryList;
    }

    public void setLowerCategoryList(List<PostCategory> lowerCategoryList) {
        this.lowerCategoryList = lowerCategoryList;
    }
}
