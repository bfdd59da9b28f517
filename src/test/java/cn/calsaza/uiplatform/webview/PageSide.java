package cn.calsaza.uiplatform.webview;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import org.robolectric.shadows.ShadowWebView;

/**
 * The page's side of the JS bridge in a BridgeWebView. The WebView runs no script here, so this does what the
 * bridge script of a loaded page does: it follows urls (the bridge's yy:// ones too) through the app's
 * WebViewClient and reads what the app evaluates in the page.
 */
public class PageSide {
    /**
     * Start of the script the app evaluates to deliver a message. lastMessage strips it and the
     * closing ");" (2 characters).
     */
    private static final String FROM_NATIVE = "WebViewJavascriptBridge._handleMessageFromNative(";
    public final WebView view;
    public final ShadowWebView shadow;
    /**
     * Counts calls, so the first call uses cb_1, the next cb_2, and so on. answer() matches only
     * the latest id.
     */
    private int ids;

    public PageSide(BridgeWebView web) {
        view = (WebView) web.getView();
        shadow = shadowOf(view);
    }

    /** The page has finished loading: the app injects the bridge and sends what it queued. */
    public PageSide loaded() {
        shadow.getWebViewClient().onPageFinished(view, shadow.getLastLoadedUrl());
        return this;
    }

    /** The page goes to url; true when the app keeps the WebView from loading it. */
    public boolean go(String url) {
        return shadow.getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /** The page calls a native handler; returns what came back to the page's callback, null if nothing (yet). */
    public String call(String handler, String data) {
        send(handler, data, "cb_" + (++ids));
        return answer();
    }

    /** The page sends a message to a native handler (callbackId null: the page wants no answer). */
    public void send(String handler, String data, String callbackId) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handler);
        message.put("data", data);
        message.put("callbackId", callbackId);
        // These are the same two steps the bridge script takes: announce a queued message, then
        // return the queue as a JSON array.
        go("yy://__QUEUE_MESSAGE__/");
        go("yy://return/_fetchQueue/" + Uri.encode(JSON.toJSONString(Collections.singletonList(message))));
    }

    /** The answer to the page's last call, once it has come back. */
    public String answer() {
        JSONObject message = lastMessage();
        // Null for an answer to an earlier call and for a call of a page handler, since neither
        // has the latest responseId.
        return message != null && ("cb_" + ids).equals(message.getString("responseId"))
                ? message.getString("responseData") : null;
    }

    /** The last message the app sent to the page (a call of a page handler or an answer), null if none. */
    public JSONObject lastMessage() {
        String js = shadow.getLastEvaluatedJavascript();
        if (js == null || !js.startsWith(FROM_NATIVE)) {
            return null;
        }
        // The argument is a JS string literal that holds the JSON, so it is parsed twice. For
        // example, ("{\"a\":1}"); becomes the String {"a":1}, and that becomes an object.
        return JSON.parseObject((String) JSON.parse(js.substring(FROM_NATIVE.length(), js.length() - 2)));
    }
}
