/*
 * Material TabLayout with a fixed-width, rounded selection indicator and even spacing between
 * tabs. The width and radius setters share one IndicatorDrawable, install it as the indicator and
 * redraw the tab strip. The margin setter stores its values and rewrites each tab view's margins,
 * and addTab repeats this so new tabs follow the same spacing. Both the margins and the redraw
 * reach the tab strip as the layout's first child.
 */
package cn.calsaza.uikit.ui.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout: 可设置指示器的固定宽度、圆角和Tab之间的间距
 */
public class HNTabLayout extends TabLayout {

    /**
     * One drawable holds both the width and the radius, so setting one keeps the other.
     */
    private final IndicatorDrawable mIndicatorDrawable = new IndicatorDrawable();
    private int mTabMargin;
    private boolean mIsTabMarginWithEdge;

    public HNTabLayout(@NonNull Context context) {
        super(context);
    }

    public HNTabLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HNTabLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 指示器宽度(px)，不再随Tab宽度变化
     */
    public void setSelectedTabIndicatorWidth(int width) {
        // A width of 0 or less lets the indicator take the bounds TabLayout gives it.
        mIndicatorDrawable.width = width;
        setSelectedTabIndicator(mIndicatorDrawable);
        invalidateIndicator();
    }

    /**
     * 指示器圆角(px)
     */
    public void setSelectedTabIndicatorRoundRadius(int radius) {
        mIndicatorDrawable.setCornerRadius(radius);
        setSelectedTabIndicator(mIndicatorDrawable);
        invalidateIndicator();
    }

    /**
     * Tab之间的间距
     * @param margin 间距(px)
     * @param withEdge 第一个Tab前和最后一个Tab后是否也留间距
     */
    public void setTabMargin(int margin, boolean withEdge) {
        mTabMargin = margin;
        mIsTabMarginWithEdge = withEdge;
        applyTabMargin();
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        applyTabMargin();
    }

    private void applyTabMargin() {
        // There is nothing to adjust before the tab strip exists.
        if (getChildCount() == 0) {
            return;
        }
        ViewGroup tabStrip = (ViewGroup) getChildAt(0);
        int count = tabStrip.getChildCount();
        for (int i = 0; i < count; i++) {
            View tabView = tabStrip.getChildAt(i);
            MarginLayoutParams params = (MarginLayoutParams) tabView.getLayoutParams();
            // With margin 15 and no edge, the first tab gets 0 left and 8 right, middle tabs 7 and
            // 8, and the last 7 and 0, so neighbours are 15 apart. A single tab gets the edge
            // value on both sides.
            int edge = mIsTabMarginWithEdge ? mTabMargin : 0;
            params.leftMargin = i == 0 ? edge : mTabMargin / 2;
            params.rightMargin = i == count - 1 ? edge : mTabMargin - mTabMargin / 2;
            tabView.setLayoutParams(params);
        }
    }

    private void invalidateIndicator() {
        if (getChildCount() > 0) {
            // The tab strip draws the indicator, so it is the view that has to redraw.
            getChildAt(0).postInvalidateOnAnimation();
        }
    }

    /**
     * 居中画在Tab下方的固定宽度指示器，颜色由TabLayout着色
     */
    private static class IndicatorDrawable extends GradientDrawable {
        int width;

        IndicatorDrawable() {
            setColor(Color.WHITE);
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            if (width > 0) {
                // With bounds 100 to 300 and width 40, the center is 200 and the indicator spans
                // 180 to 220. Top and bottom are kept.
                int center = (left + right) / 2;
                left = center - width / 2;
                right = left + width;
            }
            super.setBounds(left, top, right, bottom);
        }
    }
}
