/*
 * Keeps a single cookie string in a Realm table. Each writer deletes every stored HNCookie row
 * before inserting one new row, so readers can take the first row as the only one. Stored strings
 * are "key=value; " pairs that always include an expires entry one year ahead and the
 * HN_siteCityInfo entry.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.text.TextUtils;

import cn.calsaza.nativeui.realm.HNCookie;
import cn.calsaza.nativeui.realm.RealmUtils;

import java.util.Date;
import java.util.Map;

public class CookieRealmHelper {

    public static void updateHNCookie(String cookie, String sitecityInfo){
        Date date = new Date();
        // 31536000000 ms is 365 × 86,400,000 ms, so the expiry is one year from now; it is written
        // as Date's default toString text.
        date.setTime(System.currentTimeMillis() + 31536000000L);
        cn.calsaza.nativeui.realm.RealmUtils.getInstance().executeTransaction(r -> {
            // Deleting first keeps at most one row, which getHNCookie relies on when it reads with
            // findFirst.
            r.delete(HNCookie.class);
            StringBuilder sb = new StringBuilder();
            if (TextUtils.isEmpty(cookie)){
                sb.append("expires");
                sb.append("=");
                sb.append(date);
                sb.append("; ");
                sb.append("HN_siteCityInfo");
                sb.append("=");
                sb.append(sitecityInfo);
                sb.append("; ");
            }else {
                Map<String, String> cookieMap = CookieUtils.splitCookie(cookie.trim().split("\\s*;\\s*"));
                if (cookieMap ==null || cookieMap.isEmpty()){
                    sb.append("expires");
                    sb.append("=");
                    sb.append(date);
                    sb.append("; ");
                    sb.append("HN_siteCityInfo");
                    sb.append("=");
                    sb.append(sitecityInfo);
                    sb.append("; ");
                }else {
                    // These two puts overwrite any same-named keys parsed from the input. Because
                    // the map is a HashMap, the written pairs do not keep the input order.
                    cookieMap.put("expires", String.valueOf(date));
                    cookieMap.put("HN_siteCityInfo", String.valueOf(sitecityInfo));
                    for(Map.Entry<String, String> entry: cookieMap.entrySet()){
                        sb.append(entry.getKey());
                        sb.append("=");
                        sb.append(entry.getValue());
                        sb.append("; ");
                    }
                }

            }

            HNCookie cookieObj = new HNCookie();
            cookieObj.setCookie(sb.toString());
            r.copyToRealm(cookieObj);
        });
    }


    public static HNCookie getHNCookie(){
        cn.calsaza.nativeui.realm.RealmUtils.getInstance().beginTransaction();
        // Gives the first stored row, or null when the table is empty.
        HNCookie HNCookie = cn.calsaza.nativeui.realm.RealmUtils.getInstance().where(HNCookie.class).findFirst();
        cn.calsaza.nativeui.realm.RealmUtils.getInstance().commitTransaction();
        return HNCookie == null ? null : HNCookie;
    }

    public static void clearCookie(){
        cn.calsaza.nativeui.realm.RealmUtils.getInstance().executeTransaction(r -> {
            r.delete(HNCookie.class);
        });
    }


    /**
     * 清除数据库中的登录信息
     */
    public static void clearUserCookie(Context context) {
        Date date = new Date();
        date.setTime(System.currentTimeMillis() + 31536000000L);
        cn.calsaza.nativeui.realm.RealmUtils.getInstance().executeTransaction(r -> {
            r.delete(HNCookie.class);

            String cookie = String.valueOf(date);
            //城市信息
            String cityInfo = SiteCityUtils.getAppCityJson(context);
            HNCookie cookieObj = new HNCookie();
            // Unlike updateHNCookie, no incoming pairs are kept, so only expires and the city JSON
            // from SiteCityUtils remain.
            cookieObj.setCookie("expires=" + cookie + "; " + "HN_siteCityInfo" + "=" + cityInfo + "; ");
            r.copyToRealm(cookieObj);
        });
    }

}
