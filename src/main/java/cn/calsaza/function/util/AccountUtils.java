/*
 * Keeps one user record in Realm, plus a push-notification switch and a language code in the app's
 * default SharedPreferences. updateHNUserInfo replaces the stored record, updateRCToken changes
 * the chat token on it, getHNUserInfo reads it, and clearHNUserInfo deletes it. The preference
 * getters return fixed defaults when the context is null or nothing has been saved.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.realm.RealmUtils;

public class AccountUtils {

    private static final String TAG = "AccountUtils";
    private static final String PUSH_STATUS = "pushStatus";
    private static final String CURRENT_LANGUAGE = "language";

    /**
     * Realm
     */
    public static void updateHNUserInfo(final HNUserInfo info) {
        // A null argument leaves the existing record in place rather than clearing it.
        if (info == null)
            return;
        RealmUtils.getInstance().executeTransaction(realm -> {
            // Removing every stored HNUserInfo before copying keeps at most one, so the findFirst
            // lookups elsewhere always see this record.
            realm.delete(HNUserInfo.class);
            realm.copyToRealm(info);
        });
    }

    public static void updateRCToken(String rcToken) {
        RealmUtils.getInstance().executeTransaction(realm -> {
            HNUserInfo info = realm.where(HNUserInfo.class).findFirst();
            // When no record has been saved yet, the token is discarded and nothing is created.
            if (info != null) {
                info.setChatToken(rcToken);
                realm.copyToRealm(info);
            }
        });
    }

    public static HNUserInfo getHNUserInfo() {
        RealmUtils.getInstance().beginTransaction();
        // Returns null when no user record is stored.
        HNUserInfo realmUser = RealmUtils.getInstance().where(HNUserInfo.class).findFirst();
        RealmUtils.getInstance().commitTransaction();
        return realmUser;
    }

    public static void clearHNUserInfo() {
        RealmUtils.getInstance().executeTransaction(realm ->
                realm.delete(HNUserInfo.class)
        );
    }


    /**
     * 通知设置
     *
     * @param context
     * @param newPush
     */
    public static void updatePushStatus(Context context, boolean newPush) {
        if (context == null)
            return;
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            sp.edit().putBoolean(PUSH_STATUS, newPush).apply();
        }
    }

    /**
     * 通知开关状态
     *
     * @param context
     * @return
     */
    public static boolean getPushStatus(Context context) {
        if (context == null)
            return false;
        SharedPreferences sp = getPreferences(context);
        // Push counts as on (true) until a value is saved; false comes only from a null context.
        return sp != null && sp.getBoolean(PUSH_STATUS, true);
    }


    /**
     * 当前语言
     *
     * @param context
     * @param locale
     */
    public static void updateLanguage(Context context, String locale) {
        if (context == null)
            return;
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            sp.edit().putString(CURRENT_LANGUAGE, locale).apply();
        }
    }

    public static String getLanguage(Context context) {
        if (context == null)
            return "zh-CN";
        SharedPreferences sp = getPreferences(context);
        // Falls back to "zh-CN" both when the context is null and when no language has been
        // stored.
        return sp != null ? sp.getString(CURRENT_LANGUAGE, "zh-CN") : "zh-CN";
    }

    private static SharedPreferences getPreferences(Context context) {
        return context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
    }

}
