package cn.calsaza.function.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.nativeui.realm.RealmUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        RealmUtils.close();
    }

    @Test
    public void accountSettingsKeepDefaultsAndIgnoreMissingContext() {
        assertTrue(AccountUtils.getPushStatus(app));
        assertEquals("zh-CN", AccountUtils.getLanguage(app));

        AccountUtils.updatePushStatus(app, false);
        AccountUtils.updateLanguage(app, "en");
        assertFalse(AccountUtils.getPushStatus(app));
        assertEquals("en", AccountUtils.getLanguage(app));

        AccountUtils.updatePushStatus(null, true);
        assertFalse(AccountUtils.getPushStatus(null));
        assertEquals("zh-CN", AccountUtils.getLanguage(null));
    }

    @Test
    public void cookieIsSplitAndStoredWithTheCityInfo() {
        Map<String, String> map = CookieUtils.splitCookie(new String[]{"sid=abc", "flag"});
        assertEquals("abc", map.get("sid"));
        assertEquals("", map.get("flag"));

        CookieRealmHelper.updateHNCookie("sid=abc;HN_siteCityInfo=old", "new");
        String saved = CookieUtils.getRealmCookieStr();
        assertTrue(saved.contains("sid=abc; "));
        assertTrue(saved.contains("HN_siteCityInfo=new; "));
        assertFalse(saved.contains("old"));
        assertTrue(saved.contains("expires="));

        // 退出登录：只留下城市信息
        SiteCityUtils.updateAppCityJson(app, "{\"cityid\":\"3\"}");
        CookieRealmHelper.clearUserCookie(app);
        saved = CookieRealmHelper.getHNCookie().getCookie();
        assertFalse(saved.contains("sid="));
        assertTrue(saved.endsWith("HN_siteCityInfo={\"cityid\":\"3\"}; "));
    }

    @Test
    public void appConfigRoundTripsAndFallsBackWhenUnset() {
        assertEquals("baidu", AppInfoUtils.getAppConfigs(app).getCurrentMapType());
        AppInfoUtils.updateAppConfigs(app, null);
        assertEquals("", AppInfoUtils.getAppConfigs(app).getAndroidIndex());

        AppConfigModel model = new AppConfigModel();
        model.setAndroidIndex("/index.html");
        model.setCurrentMapType("amap");
        AppConfigModel.Guide guide = new AppConfigModel.Guide();
        guide.setAndroid(Arrays.asList("b.png", "a.png"));
        model.setGuide(guide);
        AppConfigModel.Started started = new AppConfigModel.Started();
        started.setTime("3");
        started.setSrc("start.png");
        model.setStarted(started);
        AppConfigModel.Login login = new AppConfigModel.Login();
        login.setQQ("{\"appid\":\"1\"}");
        model.setLoginConnect(login);
        AppInfoUtils.updateAppConfigs(app, model);

        AppConfigModel read = AppInfoUtils.getAppConfigs(app);
        assertEquals("/index.html", read.getAndroidIndex());
        assertEquals("amap", read.getCurrentMapType());
        assertEquals(Arrays.asList("a.png", "b.png"), read.getGuide().getAndroid());
        assertEquals(3, read.getStarted().getTime());
        assertEquals("start.png", read.getStarted().getSrc());
        assertEquals("{\"appid\":\"1\"}", read.getLoginConnect().getQQ());

        AppConfigModel.Currency currency = new AppConfigModel.Currency();
        currency.setSymbol("¥");
        currency.setCode("CNY");
        AppInfoUtils.saveConfigCurrency(currency);
        assertEquals("¥", AppInfoUtils.getConfigCurrency().getSymbol());
    }

    @Test
    public void siteCityIdFallsBackToZeroAndLanguageTextNeedsAContext() {
        assertEquals("0", SiteCityUtils.getAppCityId(app));
        SiteCityUtils.updateAppCityId(app, "");
        assertEquals("0", SiteCityUtils.getAppCityId(app));
        SiteCityUtils.updateAppCityId(app, "12");
        assertEquals("12", SiteCityUtils.getAppCityId(app));

        MultiLanguageUtils.setMultiLanguageText(app, "{\"siteConfig\":{}}");
        assertEquals("{\"siteConfig\":{}}", MultiLanguageUtils.getMultiLanguageJson(app));
        MultiLanguageUtils.setMultiLanguageText(null, "x");
        assertEquals("", MultiLanguageUtils.getMultiLanguageJson(null));
    }

    @Test
    public void onlyExistingVideosUpTo50MbPass() throws Exception {
        assertFalse(FileCheckUtils.isNormalVideo(""));
        assertFalse(FileCheckUtils.isNormalVideo(new File(app.getCacheDir(), "none.mp4").getPath()));

        File small = new File(app.getCacheDir(), "small.mp4");
        try (RandomAccessFile f = new RandomAccessFile(small, "rw")) {
            f.setLength(1024);
        }
        assertTrue(FileCheckUtils.isNormalVideo(small.getPath()));

        File big = new File(app.getCacheDir(), "big.mp4");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(51L * 1024 * 1024);
        }
        assertFalse(FileCheckUtils.isNormalVideo(big.getPath()));
    }
}
