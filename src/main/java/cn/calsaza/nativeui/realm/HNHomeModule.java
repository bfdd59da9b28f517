/*
 * Realm module grouping the home function, advert and bottom-nav classes.
 */
package cn.calsaza.nativeui.realm;

import io.realm.annotations.RealmModule;

@RealmModule(classes = {HomeFunc.class, HomeAdv.class, HomeBottomNav.class})
public class HNHomeModule {
}
