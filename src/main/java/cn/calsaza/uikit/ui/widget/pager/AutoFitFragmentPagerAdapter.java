/*
 * FragmentPagerAdapter over a list of PageFragment entries, supplying each page's fragment and tab
 * title. refresh replaces the list and notifies the pager.
 */
package cn.calsaza.uikit.ui.widget.pager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以Fragment为页面的ViewPager适配器
 */
public class AutoFitFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<PageFragment> mPageList = new ArrayList<>();

    public AutoFitFragmentPagerAdapter(@NonNull FragmentManager fm) {
        // With this behavior, pages that are created but off screen still reach the resumed state,
        // and visibility is reported through setUserVisibleHint.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position's item
        // id. After refresh, positions already created keep their existing fragments.
        return mPageList.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return mPageList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mPageList.get(position).getTitle();
    }

    public void refresh(List<PageFragment> pageList) {
        mPageList.clear();
        mPageList.addAll(pageList);
        notifyDataSetChanged();
    }
}
