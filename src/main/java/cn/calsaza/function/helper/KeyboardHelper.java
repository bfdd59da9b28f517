/*
 * Shows and hides the soft keyboard for a view, or for an activity's focused view. The
 * InputMethodManager is looked up from the view's own context.
 */
package cn.calsaza.function.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示/隐藏
 */
public class KeyboardHelper {

    public static void showSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // With no focused view there is no input target, so no keyboard is shown.
        View view = activity.getCurrentFocus();
        if (view != null) {
            showSoftKeyboard(view);
        }
    }

    public static void showSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus is requested before the posted show call, so the view is already focused when
        // showSoftInput runs.
        view.requestFocus();
        // 等待view获取到窗口后再弹出
        view.post(() -> {
            InputMethodManager imm = getInputMethodManager(view.getContext());
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public static void closeSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // When nothing has focus, the decor view is used; its window token is enough to hide the
        // keyboard for the whole window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        closeSoftKeyboard(view);
    }

    public static void closeSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = getInputMethodManager(view.getContext());
        if (imm != null) {
            // Flag 0 asks for an unconditional hide on the window that the view's token
            // identifies.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
