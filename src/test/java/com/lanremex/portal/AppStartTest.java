/*
 * Checks application start-up under Robolectric. The application must be PortalApplication, and
 * its init work must create the "huoniao" notification channel and store a device id once push
 * registration has run. The Realm-backed helpers must then save, read and clear account and cookie
 * data. Realm is closed after each test so it is not left open across tests.
 */
package com.lanremex.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.CookieRealmHelper;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.realm.RealmUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        RealmUtils.close();
    }

    @Test
    public void startRunsEveryInitStepAndKeepsAccountAndCookieInRealm() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PortalApplication);
        // Init steps posted to the main looper run here, before their effects are checked.
        ShadowLooper.idleMainLooper();

        // 推送：通知渠道已建，设备注册成功后保存了设备号
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("huoniao"));
        assertFalse(AppInfoUtils.getSpDeviceUniqueValue(app).isEmpty());

        // 数据库：账号与 cookie 通过 Realm 保存、读取、清除
        HNUserInfo info = new HNUserInfo();
        info.setUserId("42");
        AccountUtils.updateHNUserInfo(info);
        // The chat token is expected on the same user record, which is why it reads back through
        // getHNUserInfo.
        AccountUtils.updateRCToken("token-1");
        assertEquals("42", AccountUtils.getHNUserInfo().getUserId());
        assertEquals("token-1", AccountUtils.getHNUserInfo().getChatToken());

        // The cookie value is expected under HN_siteCityInfo, joined into one cookie string with
        // "; " after it.
        CookieRealmHelper.updateHNCookie("", "{\"cityid\":\"1\"}");
        assertTrue(CookieRealmHelper.getHNCookie().getCookie().contains("HN_siteCityInfo={\"cityid\":\"1\"}; "));

        AccountUtils.clearHNUserInfo();
        CookieRealmHelper.clearCookie();
        // After clearing, no record is left, so both getters return null instead of empty objects.
        assertNull(AccountUtils.getHNUserInfo());
        assertNull(CookieRealmHelper.getHNCookie());
    }
}
