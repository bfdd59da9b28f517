/*
 * Resizes an Activity's root content view to the visible window area while the soft keyboard is
 * open and restores it when the keyboard closes. It also reports each change to an optional
 * listener. On every global layout pass it compares the visible display frame with the view's
 * current height, and writes the new height straight into the view's own layout params. onResume
 * attaches the layout listener and onPause detaches it, so onResume has to run before onPause.
 */
package cn.calsaza.uikit.common.helper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.calsaza.function.util.Logger;

/**
 * 这个只是修复adjustResize的显示bug
 */
public class KeyBoardBug5497Helper {
    private final String TAG = KeyBoardBug5497Helper.class.getSimpleName();
    private int usableHeightPrevious;// 软件盘弹起前一次高度
    /**
     * Holds the largest height ever measured, so the full size can be restored after the view has
     * been shrunk.
     */
    private int originalHeight; // 记录contentview的原始总高度
    private View mChildOfContent;// Activity 的最外层布局
    private ViewTreeObserver viewTreeObserver;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * The view's own LayoutParams instance, so setting height here and calling requestLayout
     * resizes the view.
     */
    private ViewGroup.LayoutParams frameLayoutParams;
    private Rect childAreaOfWindowBounds;
    private OnKeyboardHeightChangeListener keyboardHeightChangeListener;// 监听键盘变化

    public KeyBoardBug5497Helper(View mChildOfContent) {
        init(mChildOfContent);
    }

    /**
     * 初始化
     */
    private void init(View mChildOfContent) {
        this.mChildOfContent = mChildOfContent;
        frameLayoutParams = this.mChildOfContent.getLayoutParams();
        layoutListener = () -> possiblyResizeChildOfContent();

        childAreaOfWindowBounds = new Rect();
    }

    /**
     * 重置监听
     */
    public void onResume() {
        // A ViewTreeObserver can stop being alive, for example after the view is reattached, so a
        // fresh one is fetched before registering.
        if (viewTreeObserver == null || !viewTreeObserver.isAlive()) {
            viewTreeObserver = mChildOfContent.getViewTreeObserver();
        }

        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 解除监听
     */
    public void onPause() {
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
        }
    }

    private void possiblyResizeChildOfContent() {

        // 获取当前的最可见区域
        mChildOfContent.getWindowVisibleDisplayFrame(childAreaOfWindowBounds);

        int usableHeightNow = childAreaOfWindowBounds.bottom - childAreaOfWindowBounds.top;

        // 捕捉最大原始高度
        originalHeight = Math.max(originalHeight, mChildOfContent.getHeight());

        // 最初的内容区域高度（从0到屏幕最底部的高度）
        int usableHeightSansKeyboard = mChildOfContent.getHeight();


        // requestLayout below triggers another layout pass and another call here; recording
        // usableHeightPrevious makes that repeat call do nothing.
        if (usableHeightNow != usableHeightPrevious) {
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A drop of more than a quarter counts as the keyboard showing, e.g. height 2000 and
            // visible 1200 give 800 > 500, so height becomes 1200. A visible height of 1900 gives
            // 100, which counts as hidden.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                if (keyboardHeightChangeListener != null)
                    keyboardHeightChangeListener.onShow();

                // 键盘显示能见区域高度为手机高度 -键盘弹起高度
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                if (keyboardHeightChangeListener != null)
                    keyboardHeightChangeListener.onHide();

                // 键盘隐藏状态
                Logger.i(TAG + " originalHeight=" + originalHeight + "  usableHeightSansKeyboard=" + usableHeightSansKeyboard);
                // Restores the largest recorded height instead of the current one, which may still
                // be the shrunken value.
                frameLayoutParams.height = originalHeight;
            }

            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    public void setKeyboardHeightChangeListener(OnKeyboardHeightChangeListener keyboardHeightChangeListener) {
        this.keyboardHeightChangeListener = keyboardHeightChangeListener;
    }


    public interface OnKeyboardHeightChangeListener {
        void onShow();
        void onHide();
    }
}
