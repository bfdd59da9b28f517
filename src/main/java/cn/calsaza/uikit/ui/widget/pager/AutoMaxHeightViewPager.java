/*
 * ViewPager that, when its height is not fixed, measures each attached page with unlimited height
 * and takes the tallest. Only pages the pager currently keeps attached take part, so the height
 * can change as pages load.
 */
package cn.calsaza.uikit.ui.widget.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 高度取已加载页面中最高者的ViewPager（可放在wrap_content或滚动视图中）
 */
public class AutoMaxHeightViewPager extends ViewPager {

    public AutoMaxHeightViewPager(Context context) {
        super(context);
    }

    public AutoMaxHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height, such as a fixed size, is kept as given.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int maxHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
            // Pages of 120px and 200px with 8px top and bottom padding give an exact height of
            // 216px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
