/*
 * Tests the share dialog LoadActivity shows when its web page calls the umengShare or shareImage
 * bridge handler. shareFromPage sets the app language, opens the page screen for a fixed URL, and
 * injects the handler call as if the page had returned its message queue. It then returns the
 * dialog's platform list, which names reads back in row order. The tests check the list per
 * language, the copy-link row, and the text each platform row reports in this build.
 */
package cn.calsaza.uikit.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.StandInTest;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uiplatform.webview.BridgeWebView;

import com.alibaba.fastjson.JSON;
import com.lanremex.portal.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The page's umengShare call opens the share dialog of LoadActivity. */
public class ShareJobsTest extends StandInTest {
    /**
     * Share data as the page would send it; its title, summary and url reappear in the platform
     * toast.
     */
    private static final String SHARE = "{\"title\":\"Spring fair\",\"summary\":\"This weekend\",\"url\":\"http://127.0.0.1/fair.html\"}";

    /** Opens the page, lets it call handler (umengShare or shareImage) and returns the platform rows of the dialog shown. */
    private RecyclerView shareFromPage(String language, String handler, String data) {
        // The language is stored before the screen opens, because the platform list depends on it.
        AccountUtils.updateLanguage(RuntimeEnvironment.getApplication(), language);
        Activity host = Robolectric.setupActivity(Activity.class);
        LoadActivity.open(host, "http://127.0.0.1/fair.html");
        Intent intent = shadowOf(host).getNextStartedActivity();
        LoadActivity page = Robolectric.buildActivity(LoadActivity.class, intent).setup().get();
        BridgeWebView web = page.findViewById(R.id.bwv_content);
        // Builds a one-message queue. The data is turned into a JSON string, so the object travels
        // as text inside the message.
        String message = "[{\"handlerName\":\"" + handler + "\",\"data\":" + JSON.toJSONString(data) + "}]";
        // Hands the encoded queue to the web view's client as a return URL, so the bridge
        // dispatches the handler without running any script.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + Uri.encode(message));
        // The handler shows the dialog through the main looper, so it must be run before the
        // fragment is looked up.
        ShadowLooper.idleMainLooper();
        // The dialog is added under an empty tag.
        ShareDialogFragment dialog = (ShareDialogFragment) page.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(dialog.getDialog().isShowing());
        return dialog.getDialog().findViewById(R.id.recycler_share_platform);
    }

    private static List<String> names(RecyclerView platforms) {
        List<String> names = new ArrayList<>();
        // Reads only the rows currently attached, which covers the whole list at these sizes.
        for (int i = 0; i < platforms.getChildCount(); i++) {
            names.add(((TextView) platforms.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void dialogListsThePlatformsAndCopiesTheLink() {
        RecyclerView platforms = shareFromPage("zh-CN", "umengShare", SHARE);
        List<String> names = names(platforms);
        // In Chinese the list has six platforms, with copy link last.
        assertEquals(List.of("新浪", "QQ", "QQ空间", "微信", "朋友圈", "复制链接"), names);

        platforms.getChildAt(names.indexOf("复制链接")).performClick();
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) platforms.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is copied as a URI item equal to the shared url.
        assertEquals(Uri.parse("http://127.0.0.1/fair.html"), clipboard.getPrimaryClip().getItemAt(0).getUri());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // The dialog closes after copying, detaching the list.
        assertFalse(platforms.isAttachedToWindow());
    }

    @Test
    public void outsideChineseFacebookIsAddedAndTheLanguagePackNamesCopyLink() {
        // Loads a language pack whose siteConfig entries give the copy-link label and the copied
        // message in English.
        MultiLanguageUtils.setMultiLanguageText(RuntimeEnvironment.getApplication(), "{\"siteConfig\":{\"343\":\"Copy link\",\"344\":\"Copied\"}}");
        RecyclerView platforms = shareFromPage("en", "umengShare", SHARE);
        // Outside Chinese, Facebook is appended as a seventh row, and the copy-link label comes
        // from the pack.
        assertEquals(List.of("新浪", "QQ", "QQ空间", "微信", "朋友圈", "Copy link", "Facebook"), names(platforms));

        // Row 3 is the fourth entry, 微信, whose toast names WEIXIN along with the title, url and
        // summary.
        platforms.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("WEIXIN sharing is not available in this build: Spring fair http://127.0.0.1/fair.html / This weekend",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedImageGoesToThePlatformAsTheImageItself() {
        RecyclerView platforms = shareFromPage("zh-CN", "shareImage", "{\"imageUrl\":\"data:image/png;base64,AQID\"}");
        // Row 1 is QQ; its toast reports the shared image by size instead of by title and link.
        platforms.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("QQ sharing is not available in this build: image of 3 bytes /  ", ShadowToast.getTextOfLatestToast());
    }
}
