/*
 * Base for the classes that do a command's actual work. Subclasses hand results to postResult,
 * which delivers them to the listener on the main looper.
 */
package cn.calsaza.function.command.base;

import android.os.Handler;
import android.os.Looper;

import cn.calsaza.function.listener.ResultListener;

/**
 * 命令的接收者, 完成具体的功能
 */
public abstract class Receiver {

    /**
     * 在主线程回调结果（SDK的回调可能在子线程）
     */
    protected <T> void postResult(ResultListener<T> listener, T result) {
        if (listener == null) {
            return;
        }
        // Already on the main looper, the listener runs at once, within this call. Otherwise the
        // call is posted to a main-looper Handler and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onResult(result);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(result));
        }
    }
}
