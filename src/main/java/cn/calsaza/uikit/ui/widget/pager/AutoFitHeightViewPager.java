/*
 * ViewPager whose height is set to the full content height of one page view. Callers pass that
 * view to measureCurrentView after a page change, which stores it and requests a layout pass.
 * onMeasure then measures the view and fixes the pager's height.
 */
package cn.calsaza.uikit.ui.widget.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 高度随当前页内容变化的ViewPager: 翻页后调用measureCurrentView传入当前页视图
 */
public class AutoFitHeightViewPager extends ViewPager {

    /**
     * Null until measureCurrentView is called. Until then the normal ViewPager measurement
     * applies.
     */
    private View mCurrentView;

    public AutoFitHeightViewPager(Context context) {
        super(context);
    }

    public AutoFitHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mCurrentView != null) {
            // Width follows the pager's spec and height is unbounded, so the page reports its
            // whole content height.
            mCurrentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = mCurrentView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            // A 300px page with 10px top and bottom padding makes the pager exactly 320px tall.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 按指定页的视图重新测量高度
     * @param position 页索引（即当前页）
     * @param currentView 页视图
     */
    public void measureCurrentView(int position, View currentView) {
        mCurrentView = currentView;
        requestLayout();
    }
}
