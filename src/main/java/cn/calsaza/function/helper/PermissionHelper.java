/*
 * Shows a dialog explaining why a permission is needed. Its title and button labels come from the
 * site config in the multi-language JSON, with built-in fallbacks. The confirm button opens the
 * system settings details page for this app.
 */
package cn.calsaza.function.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import com.google.gson.Gson;

/**
 * 权限被拒绝时的提示
 */
public class PermissionHelper {

    /**
     * 提示权限用途, 可跳转到应用设置页手动开启
     *
     * @param hint 提示内容
     */
    public static void showPermissionDialog(Activity activity, String hint) {
        // A finishing activity cannot host a dialog, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        TextSiteConfigResp config = null;
        // A parse exception, a null response or a missing site config all leave config null, so
        // every label below uses its built-in text.
        try {
            MultiLanguageTextResp resp = new Gson().fromJson(MultiLanguageUtils.getMultiLanguageJson(activity), MultiLanguageTextResp.class);
            config = resp == null ? null : resp.getSiteConfig();
        } catch (Exception ignored) {
        }
        String title = config == null ? null : config.getTextRequestPermission();
        String cancel = config == null ? null : config.getTextCancel();
        String goSetting = config == null ? null : config.getTextGoSetting();

        // Each label falls back to its built-in text when the config value is null or empty. The
        // message is the caller's hint, used as given.
        new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(title) ? "权限申请" : title)
                .setMessage(hint)
                .setNegativeButton(TextUtils.isEmpty(cancel) ? "取消" : cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(TextUtils.isEmpty(goSetting) ? "去设置" : goSetting, (dialog, which) -> {
                    dialog.dismiss();
                    // The package URI built from this app's package name targets this app's own
                    // details screen.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .show();
    }
}
