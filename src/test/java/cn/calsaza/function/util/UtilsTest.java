/*
 * Checks the helpers for cookies, city, language text and video files under Robolectric. The tests
 * cover splitting the portal cookie and storing it with its city info, the city id fallback, the
 * language text store with and without a Context, and the video file check. tearDown calls
 * RealmUtils.close after each test.
 */
package cn.calsaza.function.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.calsaza.nativeui.realm.RealmUtils;

import java.io.File;
import java.io.RandomAccessFile;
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
    public void cookieIsSplitAndStoredWithTheCityInfo() {
        // A part without '=' maps to the empty string, so "flag" becomes "".
        Map<String, String> map = CookieUtils.splitCookie(new String[]{"sid=abc", "flag"});
        assertEquals("abc", map.get("sid"));
        assertEquals("", map.get("flag"));

        // The second argument replaces HN_siteCityInfo. The saved string lists each pair as
        // "name=value; " and adds an expires entry.
        CookieRealmHelper.updateHNCookie("sid=abc;HN_siteCityInfo=old", "new");
        String saved = CookieUtils.getRealmCookieStr();
        assertTrue(saved.contains("sid=abc; "));
        assertTrue(saved.contains("HN_siteCityInfo=new; "));
        assertFalse(saved.contains("old"));
        assertTrue(saved.contains("expires="));

        // Spaces after ';' are accepted. A value that itself ends in '=' is kept whole, so each
        // pair is split only at its first '='.
        CookieRealmHelper.updateHNCookie("a=b; HN_siteCityInfo=old; token=YWJj==", "new");
        saved = CookieUtils.getRealmCookieStr();
        assertTrue(saved.contains("token=YWJj==; "));
        assertTrue(saved.contains("HN_siteCityInfo=new; "));
        assertFalse(saved.contains("old"));

        // 退出登录：只留下城市信息
        SiteCityUtils.updateAppCityJson(app, "{\"cityid\":\"3\"}");
        // clearUserCookie keeps only the city info, taken from the city JSON saved just before,
        // and writes it as the last pair.
        CookieRealmHelper.clearUserCookie(app);
        saved = CookieRealmHelper.getHNCookie().getCookie();
        assertFalse(saved.contains("sid="));
        assertTrue(saved.endsWith("HN_siteCityInfo={\"cityid\":\"3\"}; "));
    }

    @Test
    public void siteCityIdFallsBackToZeroAndLanguageTextNeedsAContext() {
        // getAppCityId answers "0" when nothing is saved and again after an empty id is saved.
        assertEquals("0", SiteCityUtils.getAppCityId(app));
        SiteCityUtils.updateAppCityId(app, "");
        assertEquals("0", SiteCityUtils.getAppCityId(app));
        SiteCityUtils.updateAppCityId(app, "12");
        assertEquals("12", SiteCityUtils.getAppCityId(app));

        MultiLanguageUtils.setMultiLanguageText(app, "{\"siteConfig\":{}}");
        assertEquals("{\"siteConfig\":{}}", MultiLanguageUtils.getMultiLanguageJson(app));
        // Without a Context the setter stores nothing the getter can see, and the getter answers
        // "".
        MultiLanguageUtils.setMultiLanguageText(null, "x");
        assertEquals("", MultiLanguageUtils.getMultiLanguageJson(null));
    }

    @Test
    public void onlyExistingVideosUpTo50MbPass() throws Exception {
        assertFalse(FileCheckUtils.isNormalVideo(""));
        assertFalse(FileCheckUtils.isNormalVideo(new File(app.getCacheDir(), "none.mp4").getPath()));
        // A directory is rejected just as a missing path and an empty path are.
        assertFalse(FileCheckUtils.isNormalVideo(app.getCacheDir().getPath()));

        File small = new File(app.getCacheDir(), "small.mp4");
        try (RandomAccessFile f = new RandomAccessFile(small, "rw")) {
            f.setLength(1024);
        }
        assertTrue(FileCheckUtils.isNormalVideo(small.getPath()));

        File big = new File(app.getCacheDir(), "big.mp4");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // A 51 MiB file is rejected while a 1 KiB file passes.
            f.setLength(51L * 1024 * 1024);
        }
        assertFalse(FileCheckUtils.isNormalVideo(big.getPath()));
    }
}
