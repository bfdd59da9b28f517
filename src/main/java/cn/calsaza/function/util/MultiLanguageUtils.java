/*
 * Saves one JSON string of multi-language text under a single key in the default shared
 * preferences and reads it back. A null context or an unsaved value yields an empty string.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 多语言相关工具类
 */
public class MultiLanguageUtils {

    private static final String TAG = "MultiLanguageUtils";

    /**
     * The package-name prefix keeps this key apart from the other keys kept in the same default
     * preferences file.
     */
    private static final String MULTI_LANGUAGE_JSON = "cn.calsaza.function.util" + ".multi_language_json";

    public static void setMultiLanguageText(Context context, String json) {
        if (context == null) {
            return;
        }

        getPreferences(context)
                .edit()
                .putString(MULTI_LANGUAGE_JSON, json)
                .apply();
    }

    public static String getMultiLanguageJson(Context context) {
        if (context == null) {
            return "";
        }

        return getPreferences(context).getString(MULTI_LANGUAGE_JSON, "");
    }

    private static SharedPreferences getPreferences(Context context) {
        return context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
    }
}
