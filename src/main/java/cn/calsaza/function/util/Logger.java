/*
 * Thin wrappers over android.util.Log that share one fixed tag.
 */
package cn.calsaza.function.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class Logger {

    private static final String TAG = "HNLog";

    public static void i(String msg) {
        // String.valueOf turns a null message into "null" instead of throwing.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
