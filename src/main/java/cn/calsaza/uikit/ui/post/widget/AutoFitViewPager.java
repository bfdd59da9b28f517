/*
 * Makes a ViewPager take the height of its current page instead of the height it is given, and
 * lets touch paging be switched off. Selecting a page calls requestLayout, which reruns onMeasure.
 * onMeasure measures the child at the current item's index and hands its height to measureHeight,
 * which respects the parent's size mode.
 */
package cn.calsaza.uikit.ui.post.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

// 自定义ViewPager: 自定义高度
public class AutoFitViewPager extends ViewPager {
    public AutoFitViewPager(Context context) {
        this(context, null);
    }

    public AutoFitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-measures so the pager height follows the newly selected page.
                requestLayout();
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private boolean mIsPageCanSlide = true;

    public void setIsPageNoSlide(boolean mIsPageCanSlide) {
        this.mIsPageCanSlide = mIsPageCanSlide;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Treats the child at the current item's index as that page. When no such child exists,
        // measureHeight gets null and uses a height of 0 unless the spec is exact.
        View child = getChildAt(getCurrentItem());
        if (child != null) {
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, child));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        performClick();
        // With sliding off, both touch handling and interception return false without reaching
        // ViewPager, so swipes do nothing. setIsPageNoSlide(false) is what turns sliding off.
        return mIsPageCanSlide && super.onTouchEvent(ev);

    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIsPageCanSlide && super.onInterceptTouchEvent(ev);

    }

    private int measureHeight(int measureSpec, View view) {
        int result = View.MeasureSpec.getSize(measureSpec);
        int mode = View.MeasureSpec.getMode(measureSpec);
        // EXACTLY keeps the spec size. AT_MOST caps the child's height, so a limit of 800 with a
        // child of 500 gives 500. UNSPECIFIED uses the child height as it is.
        if (mode != View.MeasureSpec.EXACTLY) {
            int h = 0;
            if (view != null) {
                h = view.getMeasuredHeight();
            }
            if (mode == View.MeasureSpec.AT_MOST) {
                result = Math.min(h, result);
            } else {
                result = h;
            }
        }
        return result;
    }
}
