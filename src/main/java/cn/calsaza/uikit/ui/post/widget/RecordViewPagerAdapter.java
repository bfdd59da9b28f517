/*
 * Shows a fixed set of prebuilt views as ViewPager pages, each titled by the name at the same
 * index. The page count comes from the names, so the view list needs at least as many entries.
 * refreshTabNames swaps only the titles and leaves the views as they are.
 */
package cn.calsaza.uikit.ui.post.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:ViewPager 发帖 录音
 */
public class RecordViewPagerAdapter extends PagerAdapter {
    private final List<String> mTabNames = new ArrayList<>();
    private final List<View> mViewList = new ArrayList<>();

    /**
     * Both lists are copied into the adapter's own lists, so later changes to the caller's lists
     * do not affect the pager.
     */
    public RecordViewPagerAdapter(List names, List<View> list) {
        mTabNames.clear();
        mTabNames.addAll(names);
        mViewList.clear();
        mViewList.addAll(list);
    }

    @Override
    public int getCount() {
        // The count follows the titles and not the views, so a names list longer than the view
        // list makes instantiateItem index past the end.
        return mTabNames.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabNames.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page view itself is returned as the page key, which is why isViewFromObject can
        // compare by identity.
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Only the titles change here; notifyDataSetChanged makes the pager re-read getCount and the
     * titles.
     */
    public void refreshTabNames(List<String> data) {
        mTabNames.clear();
        mTabNames.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
