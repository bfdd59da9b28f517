/*
 * Checks both directions of the JS bridge, with PageSide playing the page. A native call stays
 * queued until the page has loaded, then gets the page's reply matched by its callback id. A page
 * call reaches a registered native handler and receives its answer, while a call to an unknown
 * handler gets no answer. A fetched queue that is not JSON must not throw.
 */
package cn.calsaza.uiplatform.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeJobsTest {

    @Test
    public void nativeCallWaitsForThePageAndGetsThePagesAnswer() {
        BridgeWebView web = new BridgeWebView(Robolectric.buildActivity(Activity.class).setup().get());
        // The client's page callbacks do nothing here; only its handling of bridge urls and page
        // loads is exercised.
        web.setWebViewClient(new BridgeWebViewClient(web) {
            public void onNewPage(String url) { }
            public void onCurrentPageOpen(String url) { }
            public void onCallPhone(String url, String phone) { }
            public void onSendMsg(String url, String phone) { }
            public void onPageError(String url) { }
        });
        web.loadUrl("http://127.0.0.1/page.html");
        PageSide page = new PageSide(web);
        String[] answer = new String[1];

        web.callHandler("toggleAppMenu", "", data -> answer[0] = data);
        assertNull("the page has no bridge before it loads", page.lastMessage());
        // Finishing the load injects the bridge and flushes the queued call, which becomes the
        // last evaluated message.
        page.loaded();
        JSONObject call = page.lastMessage();
        assertEquals("toggleAppMenu", call.getString("handlerName"));
        // The page replies with a queue holding a response whose responseId equals the call's
        // callbackId, which routes it to the Java callback.
        page.go("yy://return/_fetchQueue/" + Uri.encode("[{\"responseId\":\"" + call.getString("callbackId") + "\",\"responseData\":\"shown\"}]"));
        assertEquals("shown", answer[0]);

        web.registerHandler("echo", (data, function) -> function.onCallBack(data));
        assertEquals("hi", page.call("echo", "hi"));
        assertNull("no handler of that name: no answer", page.call("nobody", "hi"));
        // The returned data is not a JSON list, and the test only requires that handling it does
        // not throw.
        page.go("yy://return/_fetchQueue/" + Uri.encode("not a queue"));
    }
}
