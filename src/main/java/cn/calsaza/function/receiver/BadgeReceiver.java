/*
 * Sets the launcher icon badge count. It sends a generic badge-update broadcast, then, for the
 * manufacturers matched below, also calls a launcher content provider. Both paths name the app's
 * launch activity, so they stop early if the app has none.
 */
package cn.calsaza.function.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.util.Logger;

public class BadgeReceiver extends Receiver {

    /**
     * 设置桌面图标角标数, 0 为清除
     */
    public void setBadge(Context context, String badgeCount) {
        if (context == null)
            return;
        // Count stays 0, which clears the badge, for null, empty or non-digit text such as "-3" or
        // "5a".
        int count = 0;
        if (!TextUtils.isEmpty(badgeCount) && TextUtils.isDigitsOnly(badgeCount)) {
            try {
                count = Integer.parseInt(badgeCount);
            } catch (NumberFormatException e) {
                // Text that is all digits but too large for int, e.g. "99999999999", becomes
                // Integer.MAX_VALUE instead of failing.
                count = Integer.MAX_VALUE;
            }
        }
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launchIntent == null ? null : launchIntent.getComponent();
        // Without a launch activity there is no component to attach the badge to, so nothing is
        // sent.
        if (launcher == null)
            return;

        // 通用角标广播（三星、LG、索尼等桌面）
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // Receivers tie the badge to the icon through the package name and the launch activity
        // class name.
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);

        // 华为/荣耀桌面
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", launcher.getClassName());
            extra.putInt("badgenumber", count);
            // Provider failures are only logged. The broadcast above has already gone out either
            // way.
            try {
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, extra);
            } catch (Exception e) {
                Logger.i("BadgeReceiver, huawei badge failed: " + e.getMessage());
            }
        }
    }
}
