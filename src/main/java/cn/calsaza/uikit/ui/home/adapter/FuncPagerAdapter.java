/*
 * Pages a fixed list of ready-made views in a ViewPager. Each page's key is the view itself, so
 * isViewFromObject compares by identity. refresh swaps the whole view list and notifies the pager.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FuncPagerAdapter extends PagerAdapter {

    private List<View> mFuncViewList = new ArrayList<>();

    @Override
    public int getCount() {

        return mFuncViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {

        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The view is added to the container and returned as its own key. destroyItem later
        // removes it by the same position.
        container.addView(mFuncViewList.get(position));
        return mFuncViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(mFuncViewList.get(position));
    }

    public void refresh(List<View> views) {

        mFuncViewList.clear();
        mFuncViewList.addAll(views);
        notifyDataSetChanged();
    }
}
