/*
 * Keeps the app's chosen city (its JSON, name, id and domain) plus the time of the last city check
 * in the default shared preferences. Each value has one update method and one get method. Values
 * are stored exactly as given. Only getAppCityId swaps an empty value for "0"; the other getters
 * return an empty string, or 0L for the time, when the key is missing.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * 站点相关工具类
 */
public class SiteCityUtils {
    private static final String APP_CITY_JSON = "app city json";
    private static final String APP_CITY_NAME = "app city name";
    private static final String APP_CITY_ID = "app city id";
    private static final String APP_CITY_DOMAIN = "app city domain";
    /**
     * This key is stored with putLong, so it must be read with getLong; reading it with getString
     * would throw ClassCastException.
     */
    private static final String LAST_CHECK_SHOW_CITY_TIME = "last check city timeMillis";

    public static void updateAppCityJson(Context context, String json) {
        getPreferences(context)
                .edit()
                .putString(APP_CITY_JSON, json)
                .apply();
    }

    public static String getAppCityJson(Context context) {
        return getPreferences(context)
                .getString(APP_CITY_JSON, "");
    }

    public static void updateAppCityName(Context context, String name) {
        getPreferences(context)
                .edit()
                .putString(APP_CITY_NAME, name)
                .apply();
    }

    public static String getAppCityName(Context context) {
        return getPreferences(context)
                .getString(APP_CITY_NAME, "");
    }

    public static void updateAppCityId(Context context, String id) {
        getPreferences(context)
                .edit()
                .putString(APP_CITY_ID, id)
                .apply();
    }

    public static String getAppCityId(Context context) {
        String cityId = getPreferences(context)
                .getString(APP_CITY_ID, "0");

        // An absent key yields "0" through the default, and a stored empty string is also mapped
        // to "0". Passing null to updateAppCityId removes the key, which ends the same way.
        return TextUtils.isEmpty(cityId) ? "0" : cityId;
    }

    public static void updateAppCityDomain(Context context, String domain) {
        getPreferences(context)
                .edit()
                .putString(APP_CITY_DOMAIN, domain)
                .apply();
    }

    public static String getAppCityDomain(Context context) {
        return getPreferences(context)
                .getString(APP_CITY_DOMAIN, "");
    }

    public static void updateLastCheckShowCityTime(Context context, long timeMillis) {
        getPreferences(context)
                .edit()
                .putLong(LAST_CHECK_SHOW_CITY_TIME, timeMillis)
                .apply();
    }

    public static long getLastCheckShowTimeMillis(Context context) {
        return getPreferences(context)
                .getLong(LAST_CHECK_SHOW_CITY_TIME, 0L);
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
