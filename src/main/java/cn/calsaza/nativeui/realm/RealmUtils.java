/*
 * Keeps one shared Realm on the default configuration: getInstance opens it on first use or after
 * it was closed, and close releases it and clears the reference.
 */
package cn.calsaza.nativeui.realm;

import io.realm.Realm;

public class RealmUtils {

    private static Realm realm = null;

    public static Realm getInstance(){

        if(realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }

        return realm;
    }

    public static void close(){

        if(realm == null){
            return;
        }

        if(realm.isClosed()) {
            realm = null;
            return;
        } else {
            realm.close();
            realm = null;
        }
    }

}
