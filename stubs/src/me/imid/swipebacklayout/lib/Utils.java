// Stand-in for SwipeBackLayout (not served here): makes an activity's window translucent so the activity below shows while swiping.
package me.imid.swipebacklayout.lib;

import android.app.Activity;

public class Utils {
    private Utils() {
    }

    /** 系统可能拒绝转换（如非透明主题），与原库一样忽略失败 */
    public static void convertActivityToTranslucent(Activity activity) {
        try {
            // The library reaches the hidden convertToTranslucent by reflection instead.
            activity.setTranslucent(true);
        } catch (RuntimeException ignored) {
        }
    }
}
