/*
 * Realm module grouping the cookie class and the saved take-out location class.
 */
package cn.calsaza.nativeui.realm;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {HNCookie.class, HNTakeOutLocal.class})
public class HNCookieModule {
}
