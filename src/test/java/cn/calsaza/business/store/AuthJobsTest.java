/*
 * Drives the JS bridge of a LoadActivity page the way the web page would. openPage starts the page
 * from a plain host activity. call then pushes one bridge message through the page's WebViewClient
 * and reads the app's answer out of the JavaScript the WebView was last asked to evaluate. The
 * tests check sign-in on four platforms, the Alipay and WeChat pay answers, and the push switch
 * and app badge, including what these leave in shared preferences and broadcasts. StandInTest's
 * @Before runs before openPage, so the server setting is in place before the page is created.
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
import android.net.Uri;
import android.webkit.WebView;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.nativeui.server.StandInTest;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uiplatform.webview.BridgeWebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanremex.portal.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Sign-in, payment, push and badge, called by the web page through the bridge of the page LoadActivity opens. */
public class AuthJobsTest extends StandInTest {
    private LoadActivity page;
    private BridgeWebView web;
    /**
     * Counter for callback ids, so the answer to one call is never taken for an earlier call's
     * answer.
     */
    private int callbackId;

    @Before
    public void openPage() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // open only starts an intent from the host. The test takes that intent from the host's
        // shadow and builds the real activity from it, so the page is created with whatever open
        // put in it.
        LoadActivity.open(host, "http://127.0.0.1/u/login.html");
        Intent intent = shadowOf(host).getNextStartedActivity();
        page = Robolectric.buildActivity(LoadActivity.class, intent).setup().get();
        web = page.findViewById(R.id.bwv_content);
        // Reports the URL as finished loading, as the WebView would, before any bridge message is
        // sent.
        web.getWebViewClient().onPageFinished(web, "http://127.0.0.1/u/login.html");
    }

    /** The page calls handler with data; returns what the app answers to the page's callback, null if nothing. */
    private String call(String handler, String data) {
        // Ids run "cb_1", "cb_2", … for each test instance.
        String id = "cb_" + (++callbackId);
        JSONObject message = new JSONObject();
        message.put("handlerName", handler);
        message.put("data", data);
        message.put("callbackId", id);
        web.getWebViewClient().shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + Uri.encode("[" + message + "]"));
        // Polls for up to one second, idling the main looper and sleeping 20 ms each round,
        // because the answer may be posted to the main thread rather than written at once.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; pause()) {
            ShadowLooper.idleMainLooper();
            String js = shadowOf((WebView) web.getView()).getLastEvaluatedJavascript();
            // The answer is a JSON string inside a JS call, so the id appears with escaped quotes,
            // for example \"cb_3\". Matching that form ties the evaluated script to this call and
            // not to an earlier one.
            if (js != null && js.contains("\\\"" + id + "\\\"")) {
                // Takes the text between the first '(' and the last ')' as the call's argument.
                // JSON.parse turns that string literal into the message text, which is parsed
                // again to read responseData.
                String literal = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
                return JSON.parseObject((String) JSON.parse(literal)).getString("responseData");
            }
        }
        // null means no answer for this id within the second; the tests read that as the handler
        // not calling back.
        return null;
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Preferences file the push handlers write; the tests read push_channel_on and account from
     * it.
     */
    private static SharedPreferences pushDevice() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("stand_in_cloud_push", 0);
    }

    @Test
    public void signInAnswersTheProfileOnlyWhenThePlatformSignsIn() {
        // Each row pairs a bridge handler with a SHARE_MEDIA name. The first call, made before
        // signInNext, must get no answer. After a profile with uid and access_token is given, the
        // answer must carry both back.
        String[][] logins = {{"qqLogin", "QQ"}, {"wechatLogin", "WEIXIN"}, {"sinaLogin", "SINA"}, {"facebookLogin", "FACEBOOK"}};
        for (String[] login : logins) {
            assertNull(login[0] + " not signed in", call(login[0], "{}"));

            Map<String, String> profile = new HashMap<>();
            profile.put("uid", "u-" + login[1]);
            profile.put("access_token", "t-" + login[1]);
            UMShareAPI.get(page).signInNext(SHARE_MEDIA.valueOf(login[1]), profile);
            JSONObject answer = JSON.parseObject(call(login[0], "{}"));
            assertEquals("t-" + login[1], answer.getString("access_token"));
            // 微博回给网页的是 {access_token, openid}，openid 取自 uid
            assertEquals("u-" + login[1], answer.getString("sinaLogin".equals(login[0]) ? "openid" : "uid"));
        }
    }

    @Test
    public void paymentAndAlipaySignInAnswerUnpaid() {
        // Both Alipay handlers answer a string starting with resultStatus={4000}. An aliPay call
        // without orderInfo answers a message containing 订单信息为空 instead.
        assertTrue(call("aliPay", "{\"orderInfo\":\"app_id=1&biz_content=order-9\"}").startsWith("resultStatus={4000}"));
        assertTrue(call("aliPay", "{}").contains("订单信息为空"));

        assertTrue(call("alipayLogin", "{\"authInfo\":\"apiname=com.alipay.account.auth\"}").startsWith("resultStatus={4000}"));
        // WeChat pay: the order becomes the SDK's pay request, which can't be sent without WeChat on the phone
        String order = "{\"appid\":\"wx1\",\"partnerid\":\"1900\",\"prepayid\":\"wx2\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1700000000\",\"sign\":\"s\"}";
        // The order is nested twice: the data's orderInfo is an object whose own orderInfo is the
        // order as a JSON string. The handler answers "-1".
        assertEquals("-1", call("wechatPay", new JSONObject().fluentPut("orderInfo", new JSONObject().fluentPut("orderInfo", order)).toJSONString()));
    }

    @Test
    public void pushSwitchKeepsItsStateAndBadgeIsBroadcast() {
        assertEquals("off", call("setAppPushStatus", "{\"pushStatus\":\"off\"}"));
        assertFalse(AccountUtils.getPushStatus(page));
        assertFalse(pushDevice().getBoolean("push_channel_on", true));
        assertEquals("off", call("getAppPushStatus", ""));

        assertEquals("on", call("setAppPushStatus", "{\"pushStatus\":\"on\"}"));
        assertTrue(AccountUtils.getPushStatus(page));
        assertTrue(pushDevice().getBoolean("push_channel_on", false));
        assertEquals("on", call("getAppPushStatus", ""));
        // With null data there is no answer at all. "{}" without pushStatus turns push off and
        // answers "off".
        assertNull("no status given: no answer", call("setAppPushStatus", null));
        assertEquals("no pushStatus: push off", "off", call("setAppPushStatus", "{}"));
        assertFalse(AccountUtils.getPushStatus(page));

        // The badge string becomes an int broadcast with the package name. A non-numeric badge
        // such as "x" is broadcast as 0.
        assertEquals("success", call("updateAPPBadgeValue", "{\"badge\":\"5\"}"));
        assertEquals(5, lastBadge().getIntExtra("badge_count", -1));
        assertEquals("com.lanremex.portal", lastBadge().getStringExtra("badge_count_package_name"));
        call("updateAPPBadgeValue", "{\"badge\":\"x\"}");
        assertEquals(0, lastBadge().getIntExtra("badge_count", -1));
    }

    /**
     * Finds the last broadcast with the badge action by keeping the later of each pair. get()
     * fails the test if no such broadcast was sent.
     */
    private static Intent lastBadge() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).reduce((a, b) -> b).get();
    }
}
