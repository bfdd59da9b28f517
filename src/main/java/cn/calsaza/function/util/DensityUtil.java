/*
 * Converts dp values to pixels using the display density from the context's resources.
 */
package cn.calsaza.function.util;

import android.content.Context;

/**
 * 尺寸转换工具类
 */
public class DensityUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results. Example: 10dp at density 2.75 is
        // 27.5, which gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Alias of dip2px.
     */
    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }
}
