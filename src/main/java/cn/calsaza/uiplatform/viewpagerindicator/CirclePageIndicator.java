/*
 * Dot indicator for a ViewPager: one ring per page and a filled dot that moves as the pager
 * scrolls. setViewPager subscribes to page changes and to the adapter's data set. onMeasure sizes
 * the view from the page count and radius, and onDraw lays out the dots 3 radii apart, centered.
 * onPageScrolled supplies the current page and offset that place the filled dot between two rings.
 */
package cn.calsaza.uiplatform.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager的圆点指示器: 每页一个空心圆点，实心圆点随翻页滑动
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Fill inside each ring, fully transparent by default.
     */
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ring outline, one dp wide and light gray.
     */
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The moving dot, solid white.
     */
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;
    /**
     * Fraction 0..1 of the way from mCurrentPage to the next page.
     */
    private float mPageOffset;
    private PagerAdapter mAdapter;
    // 页数变化时重新测量
    private final DataSetObserver mPageCountObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mPagePaint.setStyle(Paint.Style.FILL);
        mPagePaint.setColor(0x00000000);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(0xFFDDDDDD);
        mStrokePaint.setStrokeWidth(density);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(0xFFFFFFFF);
    }

    public void setViewPager(ViewPager viewPager) {
        // Passing the same pager again does nothing, so the listener is not registered twice.
        if (mViewPager == viewPager) {
            return;
        }
        // The listener and observer are removed from the old pager and adapter first.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mPageCountObserver);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        // The adapter is read only here, so the pager needs its adapter before this call for any
        // dots to show.
        mAdapter = viewPager.getAdapter();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mPageCountObserver);
        }
        mCurrentPage = mViewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setRadius(float radius) {
        mRadius = radius;
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        float strokeWidth = mStrokePaint.getStrokeWidth();
        // Each dot takes 2r, with r between dots, plus the stroke and 1px. With 3 pages, r 6 and
        // stroke 2 this is 36+12+2+1 = 51px plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * mRadius + strokeWidth + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + strokeWidth + 1);
        // With no pages the formula can go negative, so it is floored at 0.
        setMeasuredDimension(resolveSize(Math.max(width, 0), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Clamped when the page count shrinks below the remembered page.
        if (mCurrentPage >= count) {
            mCurrentPage = count - 1;
        }
        // 圆点间距为半径的3倍，整体居中
        float step = mRadius * 3;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // In a 51px content width with 3 dots and a step of 18, startX is (51-36)/2 = 7.5, and the
        // centers fall at 7.5, 25.5 and 43.5.
        float startX = getPaddingLeft() + (contentWidth - (count - 1) * step) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The ring is drawn half a stroke inside, so its outer edge reaches mRadius and matches
        // the filled dot.
        float pageRadius = mRadius - mStrokePaint.getStrokeWidth() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = startX + i * step;
            canvas.drawCircle(cx, cy, pageRadius, mPagePaint);
            canvas.drawCircle(cx, cy, pageRadius, mStrokePaint);
        }
        // Page 1 with offset 0.5 puts the filled dot at startX + 1.5 * step, midway between the
        // second and third rings.
        canvas.drawCircle(startX + (mCurrentPage + mPageOffset) * step, cy, mRadius, mFillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left of the visible area, and the offset moves the dot
        // toward position + 1.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // A selection made mid-scroll is not applied, so the dot keeps following onPageScrolled
        // instead of jumping ahead.
        if (mPageOffset == 0) {
            mCurrentPage = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
