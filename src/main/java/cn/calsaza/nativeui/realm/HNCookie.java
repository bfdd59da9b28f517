/*
 * Realm object holding one cookie string, which is null until set.
 */
package cn.calsaza.nativeui.realm;

import io.realm.RealmObject;

public class HNCookie extends RealmObject {

    /**
     * sessionid 或 sessiondata
     */
    private String cookie;                  // 唯一的 cookie

    /**
     * Realm needs this public no-argument constructor to create instances.
     */
    public HNCookie() {
    }


    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
