/*
 * Exercises AppStore bridge handlers on LoadActivity pages through the WebTest helpers. load opens
 * a page at a site path, and page gives a PageSide whose call sends a handler message and returns
 * the answer, and whose lastMessage is the last message sent to the page. next, start and opened
 * follow activity launches. The groups cover login and logout across the user record, cookies,
 * push binding and chat token; cache size and cleaning; reloads, closing and the page's native
 * buttons; and a language change that reloads the page.
 */
package cn.calsaza.business.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.CookieRealmHelper;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.WebTest;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uiplatform.webview.PageSide;

import com.tencent.smtt.sdk.CookieManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The AppStore handlers a page calls through the JS bridge of LoadActivity, by group. */
public class WebStoreJobsTest extends WebTest {

    @Test
    public void loginFinishSavesTheUserCookieAndChatTokenAndLogoutClearsThem() {
        LoadActivity screen = load(site("/member/login.html"));
        PageSide page = page(screen);
        // Push is switched off first, so the later "on" answer shows that appLoginFinish turned it
        // on.
        page.call("setAppPushStatus", "{\"pushStatus\":\"off\"}");
        // The browser cookie is set before login; the saved cookie must then hold HN_userid=42.
        CookieManager.getInstance().setCookie(site("/"), "HN_userid=42");

        page.call("appLoginFinish", "{\"userId\":\"42\",\"nickName\":\"Li\",\"userName\":\"li\",\"avatarUrl\":\"/a.png\",\"datingUserId\":\"7\"}");
        HNUserInfo user = AccountUtils.getHNUserInfo();
        assertEquals("42", user.getUserId());
        assertEquals("Li", user.getNickName());
        assertTrue(CookieRealmHelper.getHNCookie().getCookie().contains("HN_userid=42"));
        assertEquals("push is bound to the account and on", "on", page.call("getAppPushStatus", null));
        assertEquals("42", pushDevice().getString("account", null));
        // The chat token is not set by the time the other fields are, so the test waits for it
        // instead of asserting at once.
        waitUntil(() -> AccountUtils.getHNUserInfo().getChatToken() != null);

        // Logout clears the user, the push account and every cookie except HN_siteCityInfo, and
        // finishes the page.
        assertEquals("success", page.call("appLogout", null));
        assertNull(AccountUtils.getHNUserInfo());
        assertNull(pushDevice().getString("account", null));
        String cookie = CookieRealmHelper.getHNCookie().getCookie();
        assertFalse(cookie.contains("HN_userid"));
        assertTrue(cookie.contains("HN_siteCityInfo="));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cacheSizeIsReportedAndCleaned() throws Exception {
        LoadActivity screen = load(site("/member/setting.html"));
        PageSide page = page(screen);
        File cached = new File(screen.getCacheDir(), "image.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Writes 4096 bytes into the cache dir so that the reported size cannot equal the
            // zero-size text.
            out.write(new byte[4096]);
        }

        // The answer is compared with formatFileSize of 0, so the check holds whatever unit and
        // format the locale uses.
        assertFalse(Formatter.formatFileSize(screen, 0).equals(page.call("updateCacheSize", null)));
        assertEquals("缓存清理成功", page.call("cleanCache", null));
        assertFalse(cached.exists());
        assertEquals(Formatter.formatFileSize(screen, 0), page.call("updateCacheSize", null));
    }

    @Test
    public void pageControlsReloadCloseAndShowOrHideThePagesButtons() {
        LoadActivity screen = load(site("/circle"));
        PageSide page = page(screen);
        // pageRefresh reloads at once. pageReload only reloads once the main looper runs delayed
        // work, so the looper is idled for 500 ms before the count reaches 2.
        page.call("pageRefresh", null);
        assertEquals(1, page.shadow.getReloadInvocations());
        page.call("pageReload", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, page.shadow.getReloadInvocations());
        // With drag refresh off, pulling the refresh layout must not add a reload.
        page.call("setDragRefresh", "{\"value\":\"off\"}");
        pull(screen.findViewById(R.id.refreshLayout));
        assertEquals("no pull to refresh", 2, page.shadow.getReloadInvocations());

        View more = screen.findViewById(R.id.check_more);
        // The native buttons send messages to the page: check_more sends toggleAppMenu, and
        // tv_post_circle sends clickFabuCircleBtn.
        more.performClick();
        assertEquals("toggleAppMenu", page.lastMessage().getString("handlerName"));
        View post = screen.findViewById(R.id.tv_post_circle);
        // toggleFabuCircleBtn on shows the post button and makes the menu button GONE. Off makes
        // the post button INVISIBLE, and hideAppMenu also uses INVISIBLE.
        page.call("toggleFabuCircleBtn", "{\"value\":\"on\"}");
        assertEquals(View.VISIBLE, post.getVisibility());
        assertEquals(View.GONE, more.getVisibility());
        post.performClick();
        assertEquals("clickFabuCircleBtn", page.lastMessage().getString("handlerName"));
        page.call("toggleFabuCircleBtn", "{\"value\":\"off\"}");
        assertEquals(View.INVISIBLE, post.getVisibility());
        page.call("hideAppMenu", null);
        assertEquals(View.INVISIBLE, more.getVisibility());

        LoadActivity.open(screen, site("/circle/1.html"));
        // A result from a page opened from this one makes the app send pageBack to this page.
        shadowOf(screen).receiveResult(next(screen), Activity.RESULT_OK, new Intent());
        assertEquals("a page opened from this one came back", "pageBack", page.lastMessage().getString("handlerName"));
        page.call("goToIndex", null);
        assertEquals(HomeActivity.class.getName(), opened(next(screen)));
        // goBack finishes the page with RESULT_OK; pageClose on another page just finishes it.
        page.call("goBack", null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        LoadActivity other = load(site("/circle/2.html"));
        page(other).call("pageClose", null);
        assertTrue(other.isFinishing());
    }

    @Test
    public void changeLanguageSavesItAndTheServersTextAndReloadsThePage() {
        // Starts from en so that the change to zh-CN can be seen, and opens the page from a
        // HomeActivity.
        AccountUtils.updateLanguage(RuntimeEnvironment.getApplication(), "en");
        Activity from = start(Activity.class, null);
        HomeActivity.open(from, "", "skin1");
        HomeActivity home = start(HomeActivity.class, next(from));
        LoadActivity.open(home, site("/member/language.html"));
        LoadActivity screen = start(LoadActivity.class, next(home));
        PageSide page = page(screen);

        page.call("changeLanguage", "{\"region\":\"zh-CN\"}");
        assertEquals("zh-CN", AccountUtils.getLanguage(screen));
        // The server's language text is saved after the handler returns, so waitUntil polls until
        // it holds 我的. By then the page has been reloaded exactly once.
        waitUntil(() -> MultiLanguageUtils.getMultiLanguageJson(screen).contains("我的"));
        assertEquals(1, page.shadow.getReloadInvocations());
    }

    private static SharedPreferences pushDevice() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("stand_in_cloud_push", 0);
    }
}
