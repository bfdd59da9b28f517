/*
 * LinearLayoutManager whose scrolling can be switched off. While the flag is false, both scroll
 * checks report false and the RecyclerView ignores scroll gestures in either direction. When it is
 * true, the base orientation decides.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 可禁止滑动的LinearLayoutManager
 */
public class ScrollLinearLayoutManager extends LinearLayoutManager {

    private boolean mIsScrollEnabled = true;

    public ScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean enabled) {
        mIsScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mIsScrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return mIsScrollEnabled && super.canScrollVertically();
    }
}
