/*
 * Serves a ViewPager from a list of PageView objects, using each page's view as both the added
 * child and the key object. Any refresh or removal calls notifyDataSetChanged, and getItemPosition
 * then reports POSITION_NONE, so the pager rebuilds its pages from the current list.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import cn.calsaza.uikit.ui.widget.pager.PageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 求职的ViewPager适配器
 */
public class JobApplyPagerAdapter extends PagerAdapter {
    /**
     * Page order here is the pager's page order, and the titles come from each PageView.
     */
    private List<PageView> mJobApplyPageList = new ArrayList<>();

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mJobApplyPageList.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return mJobApplyPageList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Keys are the views themselves, so identity comparison matches a view to its page.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // While any page exists, every key is reported as gone, which makes the pager destroy and
        // re-instantiate its pages after a data change rather than keep stale positions.
        return getCount() > 0 ? POSITION_NONE : super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The returned view is the same key that destroyItem later casts back to View and removes.
        container.addView(mJobApplyPageList.get(position).getView());
        return mJobApplyPageList.get(position).getView();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Removes by position; the overload below removes by PageView and does nothing if the page is
     * absent.
     */
    public void removePage(int index) {
        mJobApplyPageList.remove(index);
        notifyDataSetChanged();
    }

    public void removePage(PageView pageView) {
        mJobApplyPageList.remove(pageView);
        notifyDataSetChanged();
    }

    public void refresh(List<PageView> jobApplyPageList) {
        mJobApplyPageList.clear();
        mJobApplyPageList.addAll(jobApplyPageList);
        notifyDataSetChanged();
    }
}
