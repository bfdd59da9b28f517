/*
 * PagerAdapter over PageView entries, where each page's View is itself the page object. refresh
 * swaps the list, and because getItemPosition answers POSITION_NONE, the pager destroys and
 * re-creates every page.
 */
package cn.calsaza.uikit.ui.widget.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以View为页面的ViewPager适配器，页面标题供TabLayout显示
 */
public class AutoFitPagerAdapter extends PagerAdapter {

    private final List<PageView> mPageList = new ArrayList<>();

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mPageList.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return mPageList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are keyed by their View, since instantiateItem returns the view.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE; // 刷新后重建全部页面
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mPageList.get(position).getView();
        // A page view still attached elsewhere must be detached first, because addView throws for
        // a child that already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the View returned by instantiateItem.
        container.removeView((View) object);
    }

    public void refresh(List<PageView> pageList) {
        mPageList.clear();
        // The list holds the same PageView objects as the argument, but the caller's list itself
        // is not kept.
        mPageList.addAll(pageList);
        notifyDataSetChanged();
    }
}
