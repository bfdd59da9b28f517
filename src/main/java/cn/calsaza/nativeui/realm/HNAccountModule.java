/*
 * Realm module that puts the user info class into its own schema.
 */
package cn.calsaza.nativeui.realm;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {HNUserInfo.class})
public class HNAccountModule {
}
