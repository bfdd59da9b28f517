/*
 * Immutable pair of a tab title and its fragment, read by AutoFitFragmentPagerAdapter for page
 * content and titles.
 */
package cn.calsaza.uikit.ui.widget.pager;

import androidx.fragment.app.Fragment;

/**
 * ViewPager的一页: 标题和页面Fragment
 */
public class PageFragment {

    private final String title;
    private final Fragment fragment;

    public PageFragment(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
