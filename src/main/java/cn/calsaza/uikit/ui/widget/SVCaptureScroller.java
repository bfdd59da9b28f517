/*
 * A ViewGroup that lays its children out once in a row around a selected centre child, and from
 * then on moves them only by scrolling its content. SVBottomCaptureView drives it: it starts
 * mScroller with a computed dx and this duration, then calls invalidate, and computeScroll applies
 * each animation step. The measured size is taken straight from the parent's specs.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

public class SVCaptureScroller extends ViewGroup {
    private final String TAG = SVCaptureScroller.class.getSimpleName();

    private int selectedIndex = 0;

    /**
     * Public so the owning view can start scrolls directly; duration is in milliseconds, as
     * Scroller expects.
     */
    public Scroller mScroller;
    public int duration = 300;
    /**
     * Child widths captured at the first layout; once the map is non-empty, later layout passes
     * skip positioning.
     */
    private SparseIntArray widthMap = new SparseIntArray();
    public SVCaptureScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        // Invalidating again on each frame keeps draw passes, and so this method, running until
        // the scroll finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
        super.computeScroll();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        // Children are positioned only once; later moves are done by scrolling
        if (widthMap.size() == 0) {
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                widthMap.put(i, view.getMeasuredWidth());
            }

            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                int left, right;
                // The selected child is centred; for example, a 400 px wide scroller and an 80 px
                // child give left 160 and right 240.
                if (i == selectedIndex) {
                    int width = widthMap.get(selectedIndex);
                    left = (getWidth() - width) / 2;
                    right = left + width;
                } else if (i < selectedIndex) {
                    right = getChildAt(i + 1).getLeft();
                    left = right - widthMap.get(i);
                } else {
                    left = getChildAt(i - 1).getRight();
                    right = left + widthMap.get(i);
                }
                view.layout(left, t, right, b);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Takes the sizes from the specs as they are, whatever their mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }
}
