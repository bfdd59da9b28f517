/*
 * Pair of a tab title and a page view for AutoFitPagerAdapter. The title can change but the view
 * is fixed, and a new title shows only when the pager reads getPageTitle again.
 */
package cn.calsaza.uikit.ui.widget.pager;

import android.view.View;

/**
 * ViewPager的一页: 标题和页面视图
 */
public class PageView {

    private String title;
    private final View view;

    public PageView(String title, View view) {
        this.title = title;
        this.view = view;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public View getView() {
        return view;
    }
}
