/*
 * The device's web page (see PortalDevice): what a phone's WebView and the page's own script do, which Robolectric's
 * WebView doesn't play. Every WebView of the app, the system WebView inside an X5 BridgeWebView too, gets the Page
 * shadow below: Robolectric's ShadowWebView, which also
 *  - finishes loading each url (or data) the app loads or reloads, as a phone does once the page is there (Robolectric's
 *    successful page load: progress up to 100 through the app's WebChromeClient, then WebViewClient.onPageFinished);
 *  - plays the page's side of BridgeWebView's JS bridge: the page's script queues its messages and hands the queue
 *    over (yy://return/_fetchQueue/...) when the app asks for it, and what the app sends to the page (answers to the
 *    page's calls, calls of the page's handlers) is printed;
 *  - keeps localStorage (by origin, for the whole run) and answers the app's localStorage scripts
 *    (evaluateJavascript or loadUrl("javascript:..."));
 *  - sets the cookies its answers set (the login page's HN_userid) in the WebView's CookieManager, for its origin.
 * The commands (page, link, file, storage, cookie) act on the page shown on the screen.
 */
package portal.device;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.calsaza.business.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.PrintStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

public final class DevicePage {
    static final String HELP = String.join("\n",
            "  page HANDLER [DATA]      the page's script calls the app's bridge handler (DATA: JSON or text);",
            "                           page JAVA_CB_... [DATA] answers the app's call of a page handler",
            "  link URL                 tap a link on the page",
            "  file [TYPE]              the page's <input type=file accept=TYPE> asks for a file (image/*, video/*)",
            "  storage KEY [VALUE]      set (or print) a key of the page's localStorage",
            "  cookie NAME=VALUE        the page's answer sets a cookie of its origin (as the login page's does)");
    private static final String FROM_NATIVE = "WebViewJavascriptBridge._handleMessageFromNative(";
    private static final Pattern STORAGE = Pattern.compile(
            "\\s*(?:window\\.)?localStorage\\.(getItem|setItem|removeItem)\\((.*)\\)\\s*;?\\s*");

    /** localStorage by origin, kept for the whole run as a phone keeps it. */
    private static final Map<String, Map<String, String>> storage = new HashMap<>();
    /** What the pages got since the device last printed. */
    private static final List<String> said = new ArrayList<>();

    private DevicePage() {
    }

    /** Prints what the pages got (the device calls it when it has settled). */
    static void print(PrintStream out) {
        for (String line : said) {
            out.println(line);
        }
        said.clear();
    }

    /** Runs a page command on the page shown in the windows (topmost last). */
    static void run(String command, String arg, List<View> roots) {
        WebView view = null;
        for (int i = roots.size() - 1; i >= 0 && view == null; i--) {
            view = shown(roots.get(i));
        }
        if (view == null) {
            throw new IllegalArgumentException("no web page on the screen");
        }
        Page page = Shadow.extract(view);
        String[] words = arg.split("\\s+", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        switch (command) {
            case "page":
                if (words[0].isEmpty()) {
                    throw new IllegalArgumentException("page HANDLER [DATA]");
                }
                page.send(words[0], rest);
                break;
            case "link":
                page.follow(arg);
                break;
            case "file":
                page.chooseFile(arg);
                break;
            case "cookie":
                page.cookie(arg);
                break;
            default:
                page.storage(words[0], words.length > 1 ? rest : null);
        }
    }

    /** The page in a shown WebView: an X5 WebView's page is its inner system WebView, laid out at 0x0. */
    private static WebView shown(View view) {
        if (!view.isShown() || view.getRootView().getWidth() != 0 && !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view instanceof com.tencent.smtt.sdk.WebView && ((com.tencent.smtt.sdk.WebView) view).getView() instanceof WebView) {
            return (WebView) ((com.tencent.smtt.sdk.WebView) view).getView();
        }
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = shown(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void say(String line) {
        said.add(line);
    }

    private static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A JS string literal ('...' or "...") at text[at], its value in value[0]; the index after it. */
    private static int literal(String text, int at, String[] value) {
        char quote = text.charAt(at);
        StringBuilder builder = new StringBuilder();
        int i = at + 1;
        for (; i < text.length() && text.charAt(i) != quote; i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                c = text.charAt(++i);
                if (c == 'u' && i + 4 < text.length()) {
                    c = (char) Integer.parseInt(text.substring(i + 1, i + 5), 16);
                    i += 4;
                } else {
                    c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c;
                }
            }
            builder.append(c);
        }
        value[0] = builder.toString();
        return i + 1;
    }

    /** The string arguments of a script's call, e.g. 'a','b' */
    private static List<String> arguments(String text) {
        List<String> args = new ArrayList<>();
        String[] value = new String[1];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'' || c == '"') {
                i = literal(text, i, value) - 1;
                args.add(value[0]);
            }
        }
        return args;
    }

    private static String cut(String text) {
        String value = String.valueOf(text).replaceAll("\\s+", " ");
        return value.length() > 200 ? value.substring(0, 200) + "…" : value;
    }

    /** Robolectric's WebView, which also loads pages to the end and plays the page's script (see the top). */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        @RealObject
        private WebView view;
        private boolean bridge;
        private int ids;
        private final List<JSONObject> queue = new ArrayList<>();
        private final Map<String, String> calls = new HashMap<>();

        @Override
        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            if (url != null && url.startsWith("javascript:")) {
                script(Uri.decode(url.substring("javascript:".length())), null);
                return;
            }
            newDocument();
            super.loadUrl(url, headers);
        }

        @Override
        @Implementation
        protected void loadData(String data, String mimeType, String encoding) {
            newDocument();
            super.loadData(data, mimeType, encoding);
        }

        @Override
        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            newDocument();
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }

        /** A new document is coming: no bridge script yet, nothing queued; it will finish loading. */
        private void newDocument() {
            bridge = false;
            ids = 0;
            queue.clear();
            calls.clear();
            performSuccessfulPageLoadClientCallbacks();
        }

        @Override
        @Implementation
        protected void reload() {
            super.reload();
            if (getLastLoadedUrl() != null) {
                loadUrl(getLastLoadedUrl(), getLastAdditionalHttpHeaders());
            }
        }

        @Override
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            script(script, callback);
        }

        private String name() {
            String url = getUrl();
            return url == null || url.length() <= 80 ? "page " + url : "page " + url.substring(0, 80) + "…";
        }

        private Map<String, String> localStorage() {
            String url = getUrl() == null ? "" : getUrl();
            Uri uri = Uri.parse(url);
            String origin = uri.getScheme() == null || uri.getAuthority() == null ? "" : uri.getScheme() + "://" + uri.getAuthority();
            return storage.computeIfAbsent(origin, key -> new LinkedHashMap<>());
        }

        /** The page runs what the app evaluates; the answer goes to the callback, as a phone does, a little later. */
        private void script(String script, ValueCallback<String> callback) {
            String result = "null";
            Matcher storageCall = STORAGE.matcher(script);
            if (script.contains("window.WebViewJavascriptBridge") && script.contains("function _fetchQueue")) {
                bridge = true; // BridgeWebView's bridge script
            } else if (script.startsWith(FROM_NATIVE)) {
                fromNative(script);
            } else if (script.trim().startsWith("WebViewJavascriptBridge._fetchQueue(")) {
                if (bridge) {
                    String messages = JSON.toJSONString(queue);
                    queue.clear();
                    go("yy://return/_fetchQueue/" + Uri.encode(messages));
                }
            } else if (storageCall.matches()) {
                List<String> args = arguments(storageCall.group(2));
                String key = args.isEmpty() ? "undefined" : args.get(0);
                if (storageCall.group(1).equals("getItem")) {
                    String value = localStorage().get(key);
                    result = value == null ? "null" : JSON.toJSONString(value);
                } else if (storageCall.group(1).equals("setItem")) {
                    localStorage().put(key, args.size() > 1 ? args.get(1) : "undefined");
                } else {
                    localStorage().remove(key);
                }
            } else {
                say("(" + name() + " runs a script the device doesn't play: " + cut(script) + ")");
            }
            if (callback != null) {
                String answer = result;
                later(() -> callback.onReceiveValue(answer));
            }
        }

        /** A message from the app: an answer to one of the page's calls, or a call of one of the page's handlers. */
        private void fromNative(String script) {
            if (!bridge) {
                say("(" + name() + " has no bridge script: a message from the app is lost)");
                return;
            }
            String json = (String) JSON.parse(script.substring(FROM_NATIVE.length(), script.lastIndexOf(')')));
            JSONObject message = JSON.parseObject(json);
            String responseId = message.getString("responseId");
            if (responseId != null) {
                say(name() + " gets the answer to its " + calls.remove(responseId) + " call: " + cut(message.getString("responseData")));
            } else {
                String callbackId = message.getString("callbackId");
                String data = message.getString("data");
                say(name() + " gets the app's call of its handler " + message.getString("handlerName")
                        + (data == null || data.isEmpty() ? "" : ": " + cut(data))
                        + (callbackId == null ? "" : " (the app waits for its answer: page " + callbackId + " [DATA])"));
            }
        }

        /** The page's url goes through the app's WebViewClient; true when the app keeps it. */
        private boolean go(String url) {
            return getWebViewClient() != null && getWebViewClient().shouldOverrideUrlLoading(view, url);
        }

        /** The page's script calls the app's handler (or answers the app's call) through the bridge's queue. */
        void send(String handler, String data) {
            if (!bridge) {
                throw new IllegalStateException(name() + " has no bridge script (not loaded yet)");
            }
            Object value = data.isEmpty() ? null : data; // no DATA: undefined, left out of the message
            try {
                value = data.isEmpty() ? null : JSON.parse(data);
            } catch (RuntimeException notJson) {
                // plain text
            }
            JSONObject message = new JSONObject(true);
            if (handler.startsWith("JAVA_CB_")) {
                message.put("responseId", handler);
                message.put("responseData", value);
            } else {
                String callbackId = "cb_" + (++ids) + "_" + System.currentTimeMillis();
                message.put("handlerName", handler);
                message.put("data", value);
                message.put("callbackId", callbackId);
                calls.put(callbackId, handler);
            }
            queue.add(message);
            go("yy://__QUEUE_MESSAGE__/");
        }

        /** A finger taps a link: the touch reaches the WebView's touch listener, then the page goes to the url. */
        void follow(String url) {
            if (url.isEmpty()) {
                throw new IllegalArgumentException("link URL");
            }
            String page = getUrl();
            if (Uri.parse(url).getScheme() == null && page != null && Uri.parse(page).getScheme() != null) {
                url = URI.create(page).resolve(url).toString();
            }
            long down = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(down, down + (action == MotionEvent.ACTION_UP ? 80 : 0), action, 1, 1, 0);
                view.dispatchTouchEvent(event);
                event.recycle();
            }
            if (!go(url)) {
                view.loadUrl(url);
            }
        }

        /** The page's file input asks; what the app gives it is printed. */
        void chooseFile(String accept) {
            String[] types = accept.split(",");
            WebChromeClient client = getWebChromeClient();
            ValueCallback<Uri[]> input = uris -> say(name() + "'s file input gets "
                    + (uris == null ? "nothing" : JSON.toJSONString(Arrays.stream(uris).map(String::valueOf).toArray())));
            boolean asked = client != null && client.onShowFileChooser(view, input, new WebChromeClient.FileChooserParams() {
                public int getMode() {
                    return MODE_OPEN;
                }

                public String[] getAcceptTypes() {
                    return types;
                }

                public boolean isCaptureEnabled() {
                    return false;
                }

                public CharSequence getTitle() {
                    return null;
                }

                public String getFilenameHint() {
                    return null;
                }

                public Intent createIntent() {
                    return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                            .setType(types[0].isEmpty() ? "*/*" : types[0]);
                }
            });
            if (!asked) {
                say("(the app doesn't answer the page's file input)");
            }
        }

        /**
         * The page's answer sets a cookie (NAME=VALUE) of its origin in the WebView's cookie store, as the login page's
         * answer sets HN_userid; a page of a relative url (the sample's) is of the app's site (API's base url).
         */
        void cookie(String cookie) {
            if (!cookie.contains("=")) {
                throw new IllegalArgumentException("cookie NAME=VALUE");
            }
            String url = getUrl() == null ? "" : getUrl();
            Uri uri = Uri.parse(Uri.parse(url).getScheme() != null ? url
                    : URI.create(API.getInstance().getBaseUrl()).resolve(url).toString());
            String origin = uri.getScheme() + "://" + uri.getAuthority();
            CookieManager.getInstance().setCookie(origin, cookie);
            say(name() + " sets the cookie " + cookie + " for " + origin);
        }

        void storage(String key, String value) {
            if (key.isEmpty()) {
                say(name() + "'s localStorage: " + localStorage());
            } else if (value == null) {
                say(name() + "'s localStorage " + key + " = " + localStorage().get(key));
            } else {
                localStorage().put(key, value);
            }
        }
    }
}
