/*
 * A set of static helpers: app version name, cache size and clearing, a network check,
 * phone-number extraction, toasts, dial and SMS intents, and a top-activity check. Cache size and
 * clearing share two roots: the internal cache dir, and the external cache dir when storage is
 * mounted. getFolderSize walks them recursively, and deleteContents hands each child to
 * FileUtils.deleteFile. The dial and SMS helpers go through a private startActivity that logs,
 * rather than throws, when no app handles the intent.
 */
package cn.calsaza.function.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.Toast;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public class CommonUtil {

    /**
     * Prefix for this class's log messages; Logger adds its own tag.
     */
    private static final String TAG = "CommonUtil";

    //中国大陆手机号
    private static final Pattern CHINA_PHONE = Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)");

    /**
     * 当前app的版本名
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // Never returns null: a null name and an unknown package both give "".
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 缓存大小（内部缓存 + 外部缓存）
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // The external cache counts only when storage is mounted. The byte total is then formatted
        // as a human-readable size string.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return Formatter.formatFileSize(context, size);
    }

    /**
     * 清除缓存（内部缓存 + 外部缓存）
     */
    public static void clearCache(Context context) {
        // Only the contents are deleted; the cache directories themselves remain.
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    public static boolean isNetworkOK(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network, or the active one is not connected.
        return info != null && info.isConnected();
    }

    /**
     * 从文本中取出第一个手机号
     *
     * @return 不含手机号时返回""
     */
    public static String getContainChinaPhoneLegal(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        Matcher matcher = CHINA_PHONE.matcher(content);
        // Only the first match is returned. Example: "call 13812345678 now" gives "13812345678".
        return matcher.find() ? matcher.group() : "";
    }

    public static void toast(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开拨号界面
     */
    public static void goToDial(Activity activity, String phone) {
        if (activity == null || TextUtils.isEmpty(phone)) {
            return;
        }
        // Opens the dialer with the number filled in; nothing is dialed without the user.
        startActivity(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * 打开短信编辑界面
     */
    public static void sendMsg(Activity activity, String phone) {
        if (activity == null) {
            return;
        }
        // A null phone opens the SMS screen with no recipient.
        startActivity(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone))));
    }

    /**
     * 指定的Activity是否在栈顶
     */
    public static boolean isActivityTop(Context context, Class<?> cls) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Only the top activity of the first task returned is checked.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        // Compares fully qualified class names, so same-named classes in different packages do not
        // match.
        return top != null && cls.getName().equals(top.getClassName());
    }

    private static void startActivity(Activity activity, Intent intent) {
        try {
            // A missing handler app is logged, so the caller never sees ActivityNotFoundException.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.i(TAG + ", no activity for " + intent);
        }
    }

    /**
     * A plain file counts its length, a null or missing path counts 0, and a directory whose
     * listing fails counts as empty.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // Null and non-directory input are ignored; the directory itself is kept.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.deleteFile(child);
            }
        }
    }
}
