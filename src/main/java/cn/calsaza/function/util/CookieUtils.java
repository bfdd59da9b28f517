/*
 * Moves the cookie pairs kept in Realm by CookieRealmHelper into the X5 WebView CookieManager, and
 * reads the WebView's cookie back when nothing is stored. Stored strings are parsed by splitCookie
 * into key/value pairs, and each pair is written with its own setCookie call against a URL. The
 * result is then persisted with CookieSyncManager.sync below Lollipop, or with flush otherwise.
 * The Realm copy is preferred, and getCookie is the fallback for syncCookie and getRealmCookieStr.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.calsaza.business.API;
import cn.calsaza.nativeui.realm.HNCookie;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class CookieUtils {


    private static final String TAG = "CookieUtils";
    private static final String KEY_SITECITY_INFO = "HN_siteCityInfo";

    /**
     * 用数据库中的cookie重写WebView的cookie，城市信息使用传入的值
     *
     * @param cityInfo city信息
     */
    public static void syncCookieByCity(Context context, String cityInfo) {
        HNCookie userInfo = CookieRealmHelper.getHNCookie();
        if (userInfo == null) return;
        final String cookie = userInfo.getCookie();
        if (TextUtils.isEmpty(cookie)) return;
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieRealmHelper writes pairs separated by "; ", hence this separator.
        Map<String, String> cookieMap = splitCookie(cookie.trim().split("; "));
        // 设置允许接收Cookie
        cookieManager.setAcceptCookie(true);
        // 删除session cookie
        cookieManager.removeSessionCookie();
        // 删除所有cookie
        cookieManager.removeAllCookie();

        for(Map.Entry<String, String> entry: cookieMap.entrySet()){
            //过滤掉cityInfo信息，使用传递进来的
            if (KEY_SITECITY_INFO.equals(entry.getKey())){
                // The stored city value is dropped, and the caller's cityInfo is written under the
                // same key on the API base URL.
                cookieManager.setCookie(API.getInstance().getBaseUrl(), KEY_SITECITY_INFO + "=" + cityInfo);
                continue;
            }
            cookieManager.setCookie(API.getInstance().getBaseUrl(), entry.getKey()+"="+entry.getValue());
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {
            CookieManager.getInstance().flush();
        }

    }


    public static void syncCookie(Context context, String url) {
        String baseUrl = API.getInstance().getBaseUrl();
        String cookie = null;
        HNCookie userInfo = CookieRealmHelper.getHNCookie();
        if (userInfo != null) {
            cookie = userInfo.getCookie();
        }else {
            // With no Realm row, the WebView's own decoded cookie for the base URL is read back
            // and re-applied.
            cookie = getCookie();
        }
        if (TextUtils.isEmpty(cookie)) return;
        CookieManager cookieManager = CookieManager.getInstance();
        Map<String, String> cookieMap = splitCookie(cookie.trim().split(";"));
        // 设置允许接收Cookie
        cookieManager.setAcceptCookie(true);
        // 删除session cookie
        cookieManager.removeSessionCookie();
        for(Map.Entry<String, String> entry: cookieMap.entrySet()){
            // A null or empty url falls back to the API base URL.
            cookieManager.setCookie((TextUtils.isEmpty(url) ? baseUrl : url), entry.getKey()+"="+entry.getValue());
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {
            CookieManager.getInstance().flush();
        }

    }


    public static void removeCookie(Context context) {
        // A null context returns before any cookie is touched, since the pre-Lollipop sync step
        // needs it.
        if(context == null){
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // 删除session cookie
        cookieManager.removeSessionCookie();
        // 删除所有cookie
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {
            CookieManager.getInstance().flush();
        }

    }

    /**
     * 获取Webview中存储的Cookie
     *
     * @return cookie字符串
     */
    public static String getCookie() {
        String requestUrl = API.getInstance().getBaseUrl();
        // 获取cookiemanager的实例
        String cookie = CookieManager.getInstance().getCookie(requestUrl);
        if (TextUtils.isEmpty(cookie)) return "";
        String desCookie = "";
        try {
            // Percent-encoded text is decoded as UTF-8; if decoding throws, the catch leaves the
            // result as the empty string.
            desCookie = URLDecoder.decode(cookie, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return desCookie;
    }


    /**
     * 分割出K v
     * @param split
     * @return
     */
    static Map<String, String> splitCookie(String[] split){
        Map<String, String> cookieMap = new HashMap<>();
        if (split == null || split.length ==0) return cookieMap;
        for (String s : split) {
            // Limit 2 splits only at the first "=", so "a=b=c" maps a to "b=c". A part without "="
            // maps to an empty value, and a repeated key keeps its last value.
            String[] cookie = s.split("=", 2);
            if (cookie.length == 1){
                cookieMap.put(cookie[0], "");
            }else {
                cookieMap.put(cookie[0], cookie[1]);
            }
        }
        return cookieMap;

    }


    public static String getRealmCookieStr(){
        HNCookie userInfo = CookieRealmHelper.getHNCookie();
        // Uses the same source choice as syncCookie: the Realm string when a row exists, otherwise
        // the decoded WebView cookie.
        return userInfo != null ? userInfo.getCookie() : getCookie();
    }

}
