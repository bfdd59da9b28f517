/*
 * Keeps the latest location (latitude, longitude, address, place name, province, city and
 * district) as strings in the app's default shared preferences. One call to updateCurrentLocation
 * writes all seven values together, and each getter reads one value back by its own key. Every
 * getter treats a null context the same way it treats a missing key: it returns "0" for the two
 * coordinates and an empty string for the rest.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 位置相关工具类
 */
public class LocationUtils {

    /**
     * These keys live in the default preferences file that MultiLanguageUtils and SiteCityUtils
     * also use, so key names across these classes must stay distinct.
     */
    private static final String CURRENT_ADDRESS = "current address";
    private static final String CURRENT_LATITUDE = "current latitude";
    private static final String CURRENT_LONGITUDE = "current longitude";
    private static final String CURRENT_NAME = "current name";
    private static final String CURRENT_PROVINCE = "current province";
    private static final String CURRENT_CITY = "current city";
    private static final String CURRENT_DISTRICT = "current district";

    private static SharedPreferences getPreferences(Context context) {
        return context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * All seven puts share one editor and one apply, so the in-memory values change together and
     * never mix two updates; apply writes to disk in the background.
     */
    public static void updateCurrentLocation(Context context, String latitude, String longitude, String address,
                                             String name, String province, String city, String district) {
        if (context == null) {
            return;
        }

        getPreferences(context)
                .edit()
                .putString(CURRENT_LATITUDE, latitude)
                .putString(CURRENT_LONGITUDE, longitude)
                .putString(CURRENT_ADDRESS, address)
                .putString(CURRENT_NAME, name)
                .putString(CURRENT_PROVINCE, province)
                .putString(CURRENT_CITY, city)
                .putString(CURRENT_DISTRICT, district)
                .apply();
    }

    public static String getCurrentAddress(Context context) {
        return context == null ? "" : getPreferences(context).getString(CURRENT_ADDRESS, "");
    }

    public static String getCurrentLatitude(Context context) {
        return context == null ? "0" : getPreferences(context).getString(CURRENT_LATITUDE, "0");
    }

    public static String getCurrentLongitude(Context context) {
        return context == null ? "0" : getPreferences(context).getString(CURRENT_LONGITUDE, "0");
    }

    public static String getCurrentLocationName(Context context) {
        return context == null ? "" : getPreferences(context).getString(CURRENT_NAME, "");
    }

    public static String getCurrentProvince(Context context) {
        return context == null ? "" : getPreferences(context).getString(CURRENT_PROVINCE, "");
    }

    public static String getCurrentCity(Context context) {
        return context == null ? "" : getPreferences(context).getString(CURRENT_CITY, "");
    }

    public static String getCurrentDistrict(Context context) {
        return context == null ? "" : getPreferences(context).getString(CURRENT_DISTRICT, "");
    }
}
