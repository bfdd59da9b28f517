/*
 * Scroller that makes every scroll last mScrollDuration milliseconds, 250 unless changed. Both
 * startScroll overloads pass the stored value, so any duration the caller requests, such as one a
 * ViewPager computes, is ignored.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 轮播图ViewPager的Scroller，用固定时长翻页
 */
public class BannerScroller extends Scroller {

    private int mScrollDuration = 250;

    public BannerScroller(Context context) {
        super(context);
    }

    public BannerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }
}
