/*
 * Pages through a caller-supplied list of ready-made views for a ViewPager. instantiateItem adds
 * the view at that position and returns the same view as the page key. For that reason
 * isViewFromObject compares by identity, and destroyItem casts the key back to remove it.
 */
package cn.calsaza.uikit.ui.splash;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuidePagerAdapter extends PagerAdapter {
    private final List<View> mViewList = new ArrayList<>();

    public void refresh(List<View> list) {
        mViewList.clear();
        mViewList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViewList.get(position);
        // A view can have only one parent, so each view must be detached, as destroyItem does,
        // before the pager adds it again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
