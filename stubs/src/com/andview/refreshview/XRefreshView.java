// Stand-in for XRefreshView (not served here): a FrameLayout around its content with a header above it; pulling the content down at its top past the header height refreshes, and stopRefresh puts the header away.
package com.andview.refreshview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.andview.refreshview.listener.OnBottomLoadMoreTime;
import com.andview.refreshview.listener.OnTopRefreshTime;

/**
 * Moves the first non-header child down by half the finger's travel when it is pulled at its top,
 * and slides a header set with setCustomHeaderView along above it. On release past the header
 * height, or 60 dp when there is no height, it calls onRefresh(true) and holds the header open
 * until stopRefresh. Unlike XRefreshView, no default header or footer is built, so without
 * setCustomHeaderView a pull still refreshes but shows nothing. A pull up at the bottom only
 * springs back, calling onLoadMore(false) when loading is enabled and the pull passed the trigger.
 */
public class XRefreshView extends FrameLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final int DEFAULT_TRIGGER_DP = 60;
    private static final int ANIM_DURATION = 250;

    public interface XRefreshViewListener {
        /** @param isPullDown 由下拉手势触发时为 true */
        void onRefresh(boolean isPullDown);

        /** @param isSilence 静默加载（不显示 footer）时为 true */
        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    private XRefreshViewListener listener;
    private View headerView;
    private IHeaderCallBack headerCallBack;
    private OnTopRefreshTime topRefreshTime;
    private OnBottomLoadMoreTime bottomLoadMoreTime;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean moveHeadWhenDisablePullRefresh = true;
    private boolean moveFootWhenDisablePullLoadMore = true;
    private boolean moveForHorizontal = false;

    private boolean refreshing;
    private boolean readyToRefresh;
    /** 1 下拉中，-1 上拉中，0 未拖动 */
    private int dragDirection;
    private float downX;
    private float downY;
    private float offset;

    /** stopRefresh 可能在任意线程调用，统一回到主线程 */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int defaultTrigger;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultTrigger = (int) (DEFAULT_TRIGGER_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    /** header 必须实现 IHeaderCallBack */
    public void setCustomHeaderView(View header) {
        if (!(header instanceof IHeaderCallBack)) {
            throw new RuntimeException("headerView must implement IHeaderCallBack");
        }
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        headerCallBack = (IHeaderCallBack) header;
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (pullRefreshEnable) {
            headerCallBack.show();
        } else {
            headerCallBack.hide();
        }
        headerCallBack.onStateNormal();
        placeViews();
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (headerCallBack != null) {
            if (enable) {
                headerCallBack.show();
            } else {
                headerCallBack.hide();
            }
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** 关闭下拉刷新时，内容是否仍可被下拉 */
    public void setMoveHeadWhenDisablePullRefresh(boolean move) {
        moveHeadWhenDisablePullRefresh = move;
    }

    /** 关闭上拉加载时，内容是否仍可被上拉 */
    public void setMoveFootWhenDisablePullLoadMore(boolean move) {
        moveFootWhenDisablePullLoadMore = move;
    }

    /** 为 true 时横向滑动交给内容处理 */
    public void setMoveForHorizontal(boolean isForHorizontalMove) {
        moveForHorizontal = isForHorizontalMove;
    }

    public void setOnTopRefreshTime(OnTopRefreshTime topRefreshTime) {
        this.topRefreshTime = topRefreshTime;
    }

    public void setOnBottomLoadMoreTime(OnBottomLoadMoreTime bottomLoadMoreTime) {
        this.bottomLoadMoreTime = bottomLoadMoreTime;
    }

    /** 结束刷新，收起 header */
    public void stopRefresh() {
        mainHandler.post(() -> {
            if (!refreshing) {
                return;
            }
            refreshing = false;
            if (headerCallBack != null) {
                headerCallBack.onStateFinish(true);
                headerCallBack.setRefreshTime(System.currentTimeMillis());
            }
            animateTo(0, () -> {
                if (headerCallBack != null) {
                    headerCallBack.onStateNormal();
                }
            });
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfPulled(ev.getX(), ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return getContent() != null;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    return startDragIfPulled(ev.getX(), ev.getY());
                }
                float dy = (ev.getY() - downY) * DRAG_RATE;
                float newOffset = dragDirection > 0 ? Math.max(0, dy) : Math.min(0, dy);
                int delta = (int) (newOffset - offset);
                offset = newOffset;
                placeViews();
                if (dragDirection > 0) {
                    onHeaderPulled(delta);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
            default:
                return true;
        }
    }

    private boolean startDragIfPulled(float x, float y) {
        float dx = x - downX;
        float dy = y - downY;
        if (!isEnabled() || refreshing || dragDirection != 0 || getContent() == null || Math.abs(dy) <= touchSlop) {
            return false;
        }
        if (moveForHorizontal && Math.abs(dx) > Math.abs(dy)) {
            return false;
        }
        if (dy > 0 && isTop() && (pullRefreshEnable || moveHeadWhenDisablePullRefresh)) {
            dragDirection = 1;
        } else if (dy < 0 && isBottom() && (pullLoadEnable || moveFootWhenDisablePullLoadMore)) {
            dragDirection = -1;
        } else {
            return false;
        }
        downY = y;
        offset = 0;
        readyToRefresh = false;
        return true;
    }

    private void onHeaderPulled(int delta) {
        if (!pullRefreshEnable || headerCallBack == null) {
            return;
        }
        int trigger = triggerDistance();
        headerCallBack.onHeaderMove(offset / trigger, (int) offset, delta);
        boolean ready = offset >= trigger;
        if (ready != readyToRefresh) {
            readyToRefresh = ready;
            if (ready) {
                headerCallBack.onStateReady();
            } else {
                headerCallBack.onStateNormal();
            }
        }
    }

    private void release(boolean up) {
        boolean reached = Math.abs(offset) >= triggerDistance();
        int direction = dragDirection;
        dragDirection = 0;
        readyToRefresh = false;
        if (up && reached && direction > 0 && pullRefreshEnable) {
            refreshing = true;
            if (headerCallBack != null) {
                headerCallBack.onStateRefreshing();
            }
            animateTo(headerHeight(), null);
            if (listener != null) {
                listener.onRefresh(true);
            }
            return;
        }
        animateTo(0, null);
        if (up && reached && direction < 0 && pullLoadEnable && listener != null) {
            listener.onLoadMore(false);
        }
    }

    private boolean isTop() {
        if (topRefreshTime != null) {
            return topRefreshTime.isTop();
        }
        return !getContent().canScrollVertically(-1);
    }

    private boolean isBottom() {
        if (bottomLoadMoreTime != null) {
            return bottomLoadMoreTime.isBottom();
        }
        return !getContent().canScrollVertically(1);
    }

    private int headerHeight() {
        if (headerCallBack == null) {
            return 0;
        }
        int height = headerCallBack.getHeaderHeight();
        return height > 0 ? height : headerView.getHeight();
    }

    private int triggerDistance() {
        int height = headerHeight();
        return height > 0 ? height : defaultTrigger;
    }

    private void animateTo(float target, Runnable end) {
        View content = getContent();
        if (content == null) {
            offset = target;
            placeViews();
            if (end != null) {
                end.run();
            }
            return;
        }
        content.animate().cancel();
        content.animate().translationY(target).setDuration(ANIM_DURATION)
                .setUpdateListener(animation -> {
                    offset = content.getTranslationY();
                    placeViews();
                })
                .withEndAction(() -> {
                    offset = target;
                    placeViews();
                    if (end != null) {
                        end.run();
                    }
                }).start();
    }

    /** 内容下移 offset，header 紧贴在内容上方 */
    private void placeViews() {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (headerView != null) {
            headerView.setTranslationY(offset - headerView.getHeight());
        }
    }

    /** 布局里的第一个子 View 即内容（header 由 setCustomHeaderView 加入） */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }
}
