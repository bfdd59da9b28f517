/*
 * Stores and reads a skin name in the app's default shared preferences under one fixed key,
 * falling back to "skin1" when the context is null or nothing usable is stored. Both public
 * methods go through getPreferences, which returns null for a null context, so saving then does
 * nothing and reading returns the default.
 */
package cn.calsaza.uikit.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class SkinHelper {

    private static final String SP_SKIN_CONFIG = "cn.calsaza.uikit.common.helper.SkinHelper.sp_skin";

    private static SharedPreferences getPreferences(Context context) {
        if (null == context) {
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveSkinConfig(@NonNull Context context, @NonNull String skin) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            // An empty or null skin is stored as "skin1"; apply writes the change asynchronously
            // without blocking the caller.
            preferences.edit().putString(SP_SKIN_CONFIG, TextUtils.isEmpty(skin) ? "skin1" : skin).apply();
        }
    }

    public static String getSKinConfig(@NonNull Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            return preferences.getString(SP_SKIN_CONFIG, "skin1");
        }
        return "skin1";
    }
}
