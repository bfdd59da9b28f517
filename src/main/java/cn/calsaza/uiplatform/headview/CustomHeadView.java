/*
 * Pull-to-refresh header for XRefreshView holding one centered spinner. onHeaderMove scales the
 * spinner with the pull fraction, and the ready and refreshing states set it to full size. The
 * finish state hides the spinner while keeping its space, and the normal state shows it again.
 */
package cn.calsaza.uiplatform.headview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.andview.refreshview.callback.IHeaderCallBack;

/**
 * XRefreshView的下拉刷新头部: 下拉时进度圈随拉动距离放大，刷新中转动
 */
public class CustomHeadView extends FrameLayout implements IHeaderCallBack {

    private final ProgressBar mProgressBar;

    public CustomHeadView(Context context) {
        this(context, null);
    }

    public CustomHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // The 50dp minimum height and the 24dp spinner are converted with the display density.
        setMinimumHeight((int) (50 * density));
        mProgressBar = new ProgressBar(context);
        int size = (int) (24 * density);
        addView(mProgressBar, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public void onStateNormal() {
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onStateReady() {
        setProgressScale(1f);
    }

    @Override
    public void onStateRefreshing() {
        mProgressBar.setVisibility(VISIBLE);
        setProgressScale(1f);
    }

    @Override
    public void onStateFinish(boolean success) {
        // INVISIBLE keeps the spinner's space in the layout, unlike GONE.
        mProgressBar.setVisibility(INVISIBLE);
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY, int deltaY) {
        // The pull fraction is clamped to 0..1, so 0.4 draws the spinner at 40% size and 1.7 at
        // full size.
        setProgressScale((float) Math.min(1d, Math.max(0d, headerMovePercent)));
    }

    private void setProgressScale(float scale) {
        mProgressBar.setScaleX(scale);
        mProgressBar.setScaleY(scale);
    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {
        // 不显示上次刷新时间
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public int getHeaderHeight() {
        // Returns 0 before the header is first measured.
        return getMeasuredHeight();
    }
}
