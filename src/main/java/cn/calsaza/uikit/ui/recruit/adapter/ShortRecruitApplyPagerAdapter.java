/*
 * Feeds a ViewPager from a list of PageView objects, each supplying a page view and its tab title.
 * A page's view is added to the container when instantiated, returned as that page's key, and
 * removed when destroyed. refresh and both removePage methods change the list and then call
 * notifyDataSetChanged.
 */
package cn.calsaza.uikit.ui.recruit.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import cn.calsaza.uikit.ui.widget.pager.PageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 招工/求职-招工招聘适配器
 */
public class ShortRecruitApplyPagerAdapter extends PagerAdapter {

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
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE while any page exists makes the pager destroy and re-instantiate
        // every page on notifyDataSetChanged, so removed or replaced pages do not linger.
        return getCount() > 0 ? POSITION_NONE : super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The same view is added here and returned as the key, so a page's view must not have a
        // parent yet, or addView throws.
        container.addView(mJobApplyPageList.get(position).getView());
        return mJobApplyPageList.get(position).getView();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        container.removeView((View) object);
    }

    /**
     * 移除指定Page
     * @param index Page索引
     */
    public void removePage(int index){
        // An index outside 0 to getCount() - 1 throws before any notification.
        mJobApplyPageList.remove(index);
        notifyDataSetChanged();
    }

    /**
     * 移除指定Page
     * @param view Page实例
     */
    public void removePage(PageView view){
        // Removes the first equal entry; a page not in the list changes nothing but still triggers
        // a notification.
        mJobApplyPageList.remove(view);
        notifyDataSetChanged();
    }

    /**
     * 刷新Page
     * @param list Page列表
     */
    public void refresh(List<PageView> list){
        mJobApplyPageList.clear();
        mJobApplyPageList.addAll(list);
        notifyDataSetChanged();
    }
}
