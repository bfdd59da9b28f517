/*
 * Realm module containing only the search record class.
 */
package cn.calsaza.nativeui.realm;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {SearchRealm.class})
public class HNSearchModule {
}
