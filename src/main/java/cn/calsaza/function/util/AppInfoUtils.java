/*
 * Persists app-level flags and server config in the default SharedPreferences, and keeps the
 * current currency in Realm. Each simple helper pairs a writer and a reader on one key. The
 * readers return false or "" when there is no context or no preferences. updateAppConfigs flattens
 * an AppConfigModel into string and string-set entries, and getAppConfigs rebuilds a fresh model
 * from them with defaults, so both methods must use the same keys. The currency is stored as a
 * single Realm record that each save replaces.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.nativeui.realm.ConfigCurrencyRealm;
import cn.calsaza.nativeui.realm.RealmUtils;

import java.util.ArrayList;
import java.util.TreeSet;

public class AppInfoUtils {
    /*是否显示过隐私声明*/
    private static final String SP_IS_SHOW_PRIVACY = "AppInfoUtils.spIsShowPrivacy";

    private static final String SP_VERSION_NAME = "AppInfoUtils.spVersionName";
    private static final String SP_DEVICE_UNIQUE_VALUE = "AppInfoUtils.spDeviceUniqueValue";

    /**
     * These keys hold the flattened AppConfigModel. They share the default preference file with
     * the AppInfoUtils.* keys above, so every key name must stay distinct.
     */
    private static final String CONFIG_ANDROID_INDEX = "config android index";
    private static final String CONFIG_MAP_CURRENT = "config map current";
    private static final String CONFIG_GUIDE = "config guide";
    private static final String CONFIG_STARTED_TIME = "config started time";
    private static final String CONFIG_STARTED_SRC = "config started src";
    private static final String CONFIG_STARTED_LINK = "config started link";
    private static final String CONFIG_QQ = "config qq";
    private static final String CONFIG_WECHAT = "config wechat";
    private static final String CONFIG_SINA = "config sina";


    /**
     * CONFIG_HOME_URL stores model.getIosIndex() and CONFIG_MEMBERS_URL stores
     * model.getUserIndex(). updateAppConfigs and getAppConfigs must keep this pairing in step.
     */
    private static final String CONFIG_HOME_URL = "config home url";//ios模板-->首页地址
    private static final String CONFIG_MEMBERS_URL = "config members url";//ios模板-->会员中心地址

    /**
     * Using the application context means callers reach the same default preference file from any
     * component. The method returns null only for a null context.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (context == null)
            return null;
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * 设置是否显示过隐私声明
     *
     * @param context
     * @param bShow
     */
    public static void updateShowPrivacy(Context context, boolean bShow) {
        if (context == null)
            return;
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            // apply() updates the in-memory values at once and writes them to disk asynchronously.
            // An immediate read sees the new value, but a process crash before the write can lose
            // it.
            sp.edit().putBoolean(SP_IS_SHOW_PRIVACY, bShow).apply();
        }
    }

    public static boolean isShowPrivacy(Context context) {
        if (context == null)
            return false;
        SharedPreferences sp = getPreferences(context);
        // Defaults to false, so the privacy notice counts as not shown until
        // updateShowPrivacy(context, true) has been called.
        return sp != null && sp.getBoolean(SP_IS_SHOW_PRIVACY, false);
    }

    /**
     * 保存Last APP Version
     *
     * @param context
     * @param versionName
     */
    public static void updateLastVersion(Context context, String versionName) {
        if (context == null)
            return;
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            sp.edit().putString(SP_VERSION_NAME, versionName).apply();
        }
    }

    /**
     * 获取Last APP Version
     *
     * @param context
     * @return lastAppVersion
     */
    public static String getLastVersionName(Context context) {
        if (context == null)
            return "";
        SharedPreferences sp = getPreferences(context);
        // An empty string means no version has been saved yet.
        return sp != null ? sp.getString(SP_VERSION_NAME, "") : "";
    }

    /**
     * 保存设备唯一ID
     *
     * @param context
     * @param uniqueValue
     */
    public static void generateSpDeviceUniqueValue(Context context, String uniqueValue) {
        if (context == null)
            return;
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            // Overwrites any earlier value. The ID is supplied by the caller and is not generated
            // here.
            sp.edit().putString(SP_DEVICE_UNIQUE_VALUE, uniqueValue).apply();
        }
    }

    public static String getSpDeviceUniqueValue(Context context) {
        if (context == null)
            return "";
        SharedPreferences sp = getPreferences(context);
        return sp != null ? sp.getString(SP_DEVICE_UNIQUE_VALUE, "") : "";
    }

    //保存AppConfig相关数据
    public static void updateAppConfigs(Context context, AppConfigModel model) {
        if (context == null || model == null)
            return;
        AppConfigModel.Guide guide = model.getGuide();
        // Guide entries go into a TreeSet, which sorts and deduplicates them, so ["b","a","b"] is
        // stored as {"a","b"}. A missing guide or a missing android list stores an empty set.
        TreeSet<String> tree;
        if (null == guide || guide.getAndroid() == null) {
            tree = new TreeSet<>();
        } else {
            tree = new TreeSet<>(guide.getAndroid());
        }
        SharedPreferences sp = getPreferences(context);
        if (sp == null)
            return;
        // Every entry is written through one editor and applied together. The started time is
        // stored in its String.valueOf form.
        sp.edit().putString(CONFIG_ANDROID_INDEX, model.getAndroidIndex())
                .putString(CONFIG_MAP_CURRENT, model.getCurrentMapType())
                .putStringSet(CONFIG_GUIDE, tree)
                .putString(CONFIG_STARTED_SRC, model.getStarted().getSrc())
                .putString(CONFIG_STARTED_TIME, String.valueOf(model.getStarted().getTime()))
                .putString(CONFIG_STARTED_LINK, model.getStarted().getLink())
                .putString(CONFIG_QQ, model.getLoginConnect().getQQ())
                .putString(CONFIG_WECHAT, model.getLoginConnect().getWechat())
                .putString(CONFIG_SINA, model.getLoginConnect().getSina())
                .putString(CONFIG_HOME_URL, model.getIosIndex())
                .putString(CONFIG_MEMBERS_URL, model.getUserIndex())
                .apply();
    }

    /**
     * 获取保存的AppConfig相关数据
     *
     * @param context
     * @return
     */
    @NonNull
    public static AppConfigModel getAppConfigs(@NonNull Context context) {
        AppConfigModel model = new AppConfigModel();
        SharedPreferences sp = getPreferences(context);
        // A null preference object comes only from a null context. In that case the caller gets
        // the freshly constructed model with nothing filled in.
        if (sp == null) {
            return model;
        }
        model.setAndroidIndex(sp.getString(CONFIG_ANDROID_INDEX, ""));
        // Keys that were never written fall back to defaults: the map type to "baidu", and every
        // other string to "".
        model.setCurrentMapType(sp.getString(CONFIG_MAP_CURRENT, "baidu"));
        model.setIosIndex(sp.getString(CONFIG_HOME_URL, ""));
        model.setUserIndex(sp.getString(CONFIG_MEMBERS_URL, ""));

        AppConfigModel.Guide guide = new AppConfigModel.Guide();
        // The stored set is copied into a new TreeSet before the list is built. As a result, the
        // guide list comes back sorted, and the set returned by getStringSet is never modified, as
        // the SharedPreferences contract requires.
        guide.setAndroid(new ArrayList<>(new TreeSet<>(sp.getStringSet(CONFIG_GUIDE, new TreeSet<>()))));
        model.setGuide(guide);

        AppConfigModel.Started started = new AppConfigModel.Started();
        started.setTime(sp.getString(CONFIG_STARTED_TIME, ""));
        started.setSrc(sp.getString(CONFIG_STARTED_SRC, ""));
        started.setLink(sp.getString(CONFIG_STARTED_LINK, ""));
        model.setStarted(started);

        AppConfigModel.Login login = new AppConfigModel.Login();
        login.setQQ(sp.getString(CONFIG_QQ, ""));
        login.setWechat(sp.getString(CONFIG_WECHAT, ""));
        login.setSina(sp.getString(CONFIG_SINA, ""));
        model.setLoginConnect(login);
        return model;
    }

    public static void saveConfigCurrency(AppConfigModel.Currency currency) {
        if (currency == null)
            return;
        ConfigCurrencyRealm realm = new ConfigCurrencyRealm();
        realm.setCode(currency.getCode());
        realm.setName(currency.getName());
        realm.setRate(currency.getRate());
        realm.setShortName(currency.getShortName());
        realm.setSymbol(currency.getSymbol());
        // Deleting every ConfigCurrencyRealm row and inserting the new one in the same transaction
        // keeps at most one currency stored.
        RealmUtils.getInstance().executeTransaction(r -> {
            r.delete(ConfigCurrencyRealm.class);
            r.copyToRealm(realm);
        });

    }

    public static ConfigCurrencyRealm getConfigCurrency() {
        RealmUtils.getInstance().beginTransaction();
        // findFirst returns the single saved record, or null when none has been stored.
        ConfigCurrencyRealm currencyRealm = RealmUtils.getInstance()
                .where(ConfigCurrencyRealm.class).findFirst();
        RealmUtils.getInstance().commitTransaction();
        return currencyRealm;
    }
}
