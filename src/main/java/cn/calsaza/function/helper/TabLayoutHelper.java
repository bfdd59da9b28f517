/*
 * Converts dp margins to pixels and rewrites the layout params of every tab view inside the
 * TabLayout's first child, so the tabs and their indicator become narrower.
 */
package cn.calsaza.function.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.calsaza.function.util.DensityUtil;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout 指示器宽度设置：给每个tab左右留出边距, 指示器随tab变窄
 */
public class TabLayoutHelper {

    /**
     * Uses the same margin on both sides.
     */
    public static void applyIndicatorWidth(Context context, TabLayout tabLayout, int marginDp) {
        applyIndicatorWidth(context, tabLayout, marginDp, marginDp);
    }

    public static void applyIndicatorWidth(Context context, TabLayout tabLayout, int leftDp, int rightDp) {
        // Does nothing before any tabs are added, and also when the first child is not a
        // ViewGroup.
        if (context == null || tabLayout == null || tabLayout.getChildCount() == 0) {
            return;
        }
        // TabLayout 的第一个子view是放置各个tab的容器（SlidingTabIndicator）
        View strip = tabLayout.getChildAt(0);
        if (!(strip instanceof ViewGroup)) {
            return;
        }
        ViewGroup tabStrip = (ViewGroup) strip;
        // Example: 12dp at density 3.0 gives 36px on each side.
        int left = DensityUtil.dip2px(context, leftDp);
        int right = DensityUtil.dip2px(context, rightDp);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            // Padding is cleared so only the margins set the gap between tabs.
            tabView.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip equally among the tabs, after margins. Any
            // layout params set earlier on a tab are replaced, not merged.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tabView.setLayoutParams(params);
            tabView.invalidate();
        }
    }
}
