/*
 * Feeds a ViewPager from a list of ready-made views that refresh replaces wholesale.
 * getItemPosition returns POSITION_NONE whenever the list is non-empty, so notifyDataSetChanged
 * after refresh makes the pager rebuild every page instead of keeping old ones.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private List<View> mAdvViewList = new ArrayList<>();
    @Override
    public int getCount() {
        return mAdvViewList.size();
    }

    @Override
    public int getItemPosition(Object object) {

        if(getCount() > 0){
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The check works because instantiateItem returns the page view itself as the page key.
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View imageView = mAdvViewList.get(position);

        // A view can have only one parent, and addView throws IllegalStateException if it is still
        // attached, so it is removed from any previous parent first.
        ViewGroup parent = (ViewGroup) imageView.getParent();
        if (parent != null) {
            parent.removeView(imageView);
        }

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        ViewGroup parent = (ViewGroup) mAdvViewList.get(position).getParent();

        if(parent == null){
            container.removeView(mAdvViewList.get(position));
        }
    }

    public void refresh(List<View> viewList){
        mAdvViewList.clear();
        mAdvViewList.addAll(viewList);
        notifyDataSetChanged();
    }
}
