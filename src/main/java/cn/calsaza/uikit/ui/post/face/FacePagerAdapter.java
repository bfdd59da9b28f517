/*
 * Supplies a ViewPager with pages taken from a list of prebuilt views, using each view itself as
 * its page key. refresh replaces the list and notifies the pager, which then attaches and detaches
 * the view at each position.
 */
package cn.calsaza.uikit.ui.post.face;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

class FacePagerAdapter extends PagerAdapter {

    private final List<View> mFaceViewList = new ArrayList<>();

    @Override
    public int getCount() {
        return mFaceViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Works because instantiateItem returns the view it added, so the key is the view.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(mFaceViewList.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(mFaceViewList.get(position));
        return mFaceViewList.get(position);
    }

    /**
     * Copies the entries, so later changes to the caller's list are not seen until the next
     * refresh.
     */
    public void refresh(List<View> list) {
        mFaceViewList.clear();
        mFaceViewList.addAll(list);
        notifyDataSetChanged();
    }
}
