// Stand-in for SmartRefreshLayout (not served here): a FrameLayout around its content view; pulling the content down at its top refreshes, pulling it up (or scrolling it) to its end loads more, and finishRefresh/finishLoadMore end those states.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayDeque;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final int TRIGGER_DP = 60;
    private static final int MAX_DRAG_DP = 150;
    private static final int ANIM_DURATION = 250;

    private enum State {NONE, PULL_DOWN, PULL_UP, REFRESHING, LOADING}

    private State state = State.NONE;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean manualLoadMore = false;
    private boolean enableAutoLoadMore = true;
    private boolean enableOverScrollDrag = false;
    private boolean enableOverScrollBounce = true;
    private boolean enableScrollContentWhenLoaded = true;
    private boolean enableLoadMoreWhenContentNotFull = true;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshFooter footer;

    private final int touchSlop;
    private final int triggerDistance;
    private final int maxDragDistance;
    private float downY;
    private float offset;

    /** finish 可能在任意线程调用，统一回到主线程 */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::autoLoadMoreIfAtEnd;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (TRIGGER_DP * density);
        maxDragDistance = (int) (MAX_DRAG_DP * density);
    }

    @Override
    public RefreshLayout setRefreshFooter(@NonNull RefreshFooter footer) {
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        this.footer = footer;
        View view = footer.getView();
        view.setVisibility(INVISIBLE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        // This flag is only stored: nothing in this stub bounces the content after a fling past
        // its edge, as the library does while this is on.
        enableOverScrollBounce = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        enableScrollContentWhenLoaded = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    /** 设置了加载更多监听且未手动设置过 setEnableLoadMore 时，自动开启加载更多 */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        return setOnLoadMoreListener(listener);
    }

    @Override
    public RefreshLayout finishRefresh() {
        mainHandler.post(() -> {
            if (state == State.REFRESHING) {
                state = State.NONE;
                moveContent(0);
            }
        });
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mainHandler.post(() -> {
            if (state != State.LOADING) {
                return;
            }
            int delay = footer != null ? Math.max(0, footer.onFinish(this, true)) : 0;
            mainHandler.postDelayed(this::endLoading, delay);
        });
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    @Override
    public boolean isLoading() {
        return state == State.LOADING;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDragIfPulled(ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return getContent() != null;
            case MotionEvent.ACTION_MOVE:
                if (state != State.PULL_DOWN && state != State.PULL_UP) {
                    return startDragIfPulled(ev.getY());
                }
                float dy = (ev.getY() - downY) * DRAG_RATE;
                offset = state == State.PULL_DOWN ? Math.max(0, Math.min(dy, maxDragDistance))
                        : Math.min(0, Math.max(dy, -maxDragDistance));
                View content = getContent();
                if (content != null) {
                    content.setTranslationY(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == State.PULL_DOWN || state == State.PULL_UP) {
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    private boolean startDragIfPulled(float y) {
        float dy = y - downY;
        if (state != State.NONE || Math.abs(dy) <= touchSlop || getContent() == null) {
            return false;
        }
        if (dy > 0 && !canScroll(-1) && (enableRefresh || enableOverScrollDrag)) {
            state = State.PULL_DOWN;
        } else if (dy < 0 && !canScroll(1) && (canLoadMoreNow() || enableOverScrollDrag)) {
            state = State.PULL_UP;
        } else {
            return false;
        }
        downY = y;
        offset = 0;
        return true;
    }

    private void release(boolean up) {
        boolean reached = Math.abs(offset) >= triggerDistance;
        if (up && reached && state == State.PULL_DOWN && enableRefresh) {
            startRefresh();
        } else if (up && reached && state == State.PULL_UP && canLoadMoreNow()) {
            startLoadMore();
        } else {
            state = State.NONE;
            moveContent(0);
        }
        offset = 0;
    }

    private boolean canLoadMoreNow() {
        return enableLoadMore && (enableLoadMoreWhenContentNotFull || canScroll(-1));
    }

    private void startRefresh() {
        state = State.REFRESHING;
        // While refreshing, the content goes straight back to rest because this stub shows no
        // refresh header, whereas the library holds the content below its header until the refresh
        // finishes.
        moveContent(0);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    private void startLoadMore() {
        state = State.LOADING;
        if (footer != null) {
            View view = footer.getView();
            view.setVisibility(VISIBLE);
            moveContent(-view.getHeight());
            footer.onStartAnimator(this, view.getHeight(), maxDragDistance);
        } else {
            moveContent(0);
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore();
        }
    }

    private void endLoading() {
        if (state != State.LOADING) {
            return;
        }
        state = State.NONE;
        int footerHeight = 0;
        if (footer != null) {
            footerHeight = footer.getView().getHeight();
            footer.getView().setVisibility(INVISIBLE);
        }
        View content = getContent();
        if (content != null) {
            content.animate().cancel();
            content.setTranslationY(0);
        }
        View target = scrollTarget();
        if (enableScrollContentWhenLoaded && footerHeight > 0 && target != null && target.canScrollVertically(1)) {
            if (target instanceof AbsListView) {
                ((AbsListView) target).scrollListBy(footerHeight);
            } else {
                target.scrollBy(0, footerHeight);
            }
        }
    }

    /** 滚动到底部时自动加载更多 */
    private void autoLoadMoreIfAtEnd() {
        if (enableAutoLoadMore && state == State.NONE && enableLoadMore && loadMoreListener != null
                && canScroll(-1) && !canScroll(1)) {
            startLoadMore();
        }
    }

    private void moveContent(float translationY) {
        View content = getContent();
        if (content != null) {
            content.animate().translationY(translationY).setDuration(ANIM_DURATION).start();
        }
    }

    private boolean canScroll(int direction) {
        View target = scrollTarget();
        return target != null && target.canScrollVertically(direction);
    }

    /** 布局里的第一个子 View 即内容（footer 由 setRefreshFooter 加入） */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (footer == null || child != footer.getView()) {
                return child;
            }
        }
        return null;
    }

    /** 内容本身或其中第一个可纵向滚动的 View */
    private View scrollTarget() {
        View content = getContent();
        if (content == null) {
            return null;
        }
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(content);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view.getVisibility() == GONE) {
                continue;
            }
            if (view instanceof AbsListView || view instanceof ScrollView || view instanceof WebView
                    || view instanceof ScrollingView || view instanceof NestedScrollingChild) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return content;
    }
}
