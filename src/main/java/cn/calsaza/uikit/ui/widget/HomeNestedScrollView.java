/*
 * A NestedScrollView that reports touch actions, window focus changes and scroll positions to
 * optional listeners set through the setters. Each touch event goes to the touch listener before
 * normal dispatch. Each scroll change first reports the raw offsets, then whether the view is at
 * the top or the bottom. The onBottom flag makes the bottom callback fire once per arrival. A null
 * listener simply gets no callbacks.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * 首页NestedScrollView
 */
public class HomeNestedScrollView extends NestedScrollView {

    private final String TAG = HomeNestedScrollView.class.getSimpleName();
    private Context mContext;
    private OnPageScrollChangeListener scrollChangedListener;
    private OnTouchEventChangeListener touchEventChangeListener;
    private OnWindowFocusChangeListener onWindowFocusChangeListener;
    /**
     * Set once onBottom has been reported; it is cleared at the top or at any middle position, so
     * a later return to the bottom reports again.
     */
    private boolean onBottom = false;

    public HomeNestedScrollView(@NonNull Context context) {
        this(context, null);
    }

    public HomeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only down, move and up are reported (cancel and pointer actions fall to default); the
        // event always reaches super, so scrolling itself is unaffected.
        if (touchEventChangeListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchEventChangeListener.onActionDown();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchEventChangeListener.onActionMove();
                    break;
                case MotionEvent.ACTION_UP:
                    touchEventChangeListener.onActionUp();
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a scroll listener the edge tracking is skipped too, so onBottom keeps its last
        // value until a listener is set.
        if (scrollChangedListener == null) return;
        scrollChangedListener.onScrollChange(l,t,oldl,oldt);
        // getScrollY() 这个scrollView滚动过的高度，当没有滚动的时候，scrollY=0
        if (getScrollY() == 0) {
            // 滑到顶部
            scrollChangedListener.onTop();
            onBottom = false;
        } else if (getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom()
            == getChildAt(0).getMeasuredHeight()) {
            // 滑到底部，只通知一次
            if (onBottom) {
                // The bottom test needs scrollY plus the visible content height to equal the first
                // child's measured height exactly; e.g. height 800, no padding, child 2000 matches
                // only at scrollY 1200, and repeated events there return here.
                return;
            }
            onBottom = true;
            scrollChangedListener.onBottom();
        } else {
            // Any position between the edges re-arms the bottom notification.
            onBottom = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (onWindowFocusChangeListener != null) {
            onWindowFocusChangeListener.onWindowFocusChange(hasFocus);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops touch callbacks.
     */
    public void setOnTouchEventChangeListener(OnTouchEventChangeListener touchEventChangeListener) {
        this.touchEventChangeListener = touchEventChangeListener;
    }

    public void setOnWindowFocusChangeListener(OnWindowFocusChangeListener onWindowFocusChangeListener) {
        this.onWindowFocusChangeListener = onWindowFocusChangeListener;
    }

    public void setScrollChangedListener(OnPageScrollChangeListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }

    /**
     * For each scroll change, onScrollChange is called first, then at most one of onTop or
     * onBottom.
     */
    public interface OnPageScrollChangeListener {
        void onTop();
        void onBottom();
        void onScrollChange(int l, int t, int oldl, int oldt);
    }

    public interface OnWindowFocusChangeListener {
        void onWindowFocusChange(boolean hasFocus);
    }

    public interface OnTouchEventChangeListener {
        void onActionDown();
        void onActionMove();
        void onActionUp();
    }
}
