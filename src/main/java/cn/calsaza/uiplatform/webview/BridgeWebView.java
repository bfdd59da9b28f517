package cn.calsaza.uiplatform.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带 JS 桥的 WebView（WebViewJavascriptBridge 方式）
 * <p>
 * 网页 -> 本地：网页把消息放进队列后请求 yy://__QUEUE_MESSAGE__/，本地再调用 _fetchQueue()，
 * 网页通过 yy://return/_fetchQueue/(消息列表) 把消息交给本地。
 * 本地 -> 网页：调用 WebViewJavascriptBridge._handleMessageFromNative(消息)。
 * 消息字段：handlerName、data、callbackId、responseId、responseData。
 */
public class BridgeWebView extends WebView {
    /**
     * Prefix the client matches without regard to case, so the navigation goes to handleBridgeUrl
     * and is not loaded.
     */
    static final String YY_OVERRIDE_SCHEMA = "yy://";
    /**
     * Prefix of the navigation the injected script makes to hand over its queue; handleBridgeUrl
     * checks it case-sensitively.
     */
    static final String YY_RETURN_DATA = "yy://return/";
    private static final String FETCH_QUEUE = "_fetchQueue";

    //注入到页面的 JS
    private static final String BRIDGE_JS = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var messagingIframe = document.createElement('iframe');"
            + "messagingIframe.style.display = 'none';"
            + "document.documentElement.appendChild(messagingIframe);"
            + "var sendMessageQueue = [];"
            + "var messageHandlers = {};"
            + "var responseCallbacks = {};"
            + "var uniqueId = 1;"
            + "function _doSend(message, responseCallback) {"
            + "  if (responseCallback) {"
            + "    var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();"
            + "    responseCallbacks[callbackId] = responseCallback;"
            + "    message.callbackId = callbackId;"
            + "  }"
            + "  sendMessageQueue.push(message);"
            + "  messagingIframe.src = 'yy://__QUEUE_MESSAGE__/';"
            + "}"
            + "function init(messageHandler) { WebViewJavascriptBridge._messageHandler = messageHandler; }"
            + "function send(data, responseCallback) { _doSend({data: data}, responseCallback); }"
            + "function registerHandler(handlerName, handler) { messageHandlers[handlerName] = handler; }"
            + "function callHandler(handlerName, data, responseCallback) {"
            + "  _doSend({handlerName: handlerName, data: data}, responseCallback);"
            + "}"
            + "function _fetchQueue() {"
            + "  var messageQueueString = JSON.stringify(sendMessageQueue);"
            + "  sendMessageQueue = [];"
            + "  messagingIframe.src = 'yy://return/_fetchQueue/' + encodeURIComponent(messageQueueString);"
            + "}"
            + "function _handleMessageFromNative(messageJSON) {"
            + "  setTimeout(function() {"
            + "    var message = JSON.parse(messageJSON);"
            + "    if (message.responseId) {"
            + "      var callback = responseCallbacks[message.responseId];"
            + "      if (callback) { callback(message.responseData); delete responseCallbacks[message.responseId]; }"
            + "      return;"
            + "    }"
            + "    var responseCallback;"
            + "    if (message.callbackId) {"
            + "      var callbackResponseId = message.callbackId;"
            + "      responseCallback = function(responseData) {"
            + "        _doSend({responseId: callbackResponseId, responseData: responseData});"
            + "      };"
            + "    }"
            + "    var handler = message.handlerName ? messageHandlers[message.handlerName] : WebViewJavascriptBridge._messageHandler;"
            + "    if (!handler) { return; }"
            + "    try { handler(message.data, responseCallback); } catch (e) {"
            + "      if (typeof console != 'undefined') { console.log('WebViewJavascriptBridge: javascript handler threw.', message, e); }"
            + "    }"
            + "  });"
            + "}"
            + "var WebViewJavascriptBridge = window.WebViewJavascriptBridge = {"
            + "  init: init, send: send, registerHandler: registerHandler, callHandler: callHandler,"
            + "  _fetchQueue: _fetchQueue, _handleMessageFromNative: _handleMessageFromNative"
            + "};"
            + "var readyEvent = document.createEvent('Events');"
            + "readyEvent.initEvent('WebViewJavascriptBridgeReady');"
            + "readyEvent.bridge = WebViewJavascriptBridge;"
            + "document.dispatchEvent(readyEvent);"
            + "})();";

    /**
     * Handlers by name; registering the same name again replaces the earlier handler.
     */
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    /**
     * Native callbacks waiting for a page reply, keyed by the callbackId that was sent out. An
     * entry is removed when its reply arrives, and stays if no reply comes.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    //首个页面加载完成（JS 注入）之前要发给网页的消息
    private List<JSONObject> startupMessages = new ArrayList<>();
    /**
     * Counter for callback ids; it is pre-incremented, so the first id is JAVA_CB_1_ followed by
     * the current millis.
     */
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * JavaScript must be enabled for the injected bridge and the evaluateJavascript calls to run;
     * every constructor calls this.
     */
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * 注册供网页调用的方法
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, so lookups in handleMessages never return a null that was
        // stored.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 调用网页注册的方法
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        message.put("data", data);
        if (callBack != null) {
            // The page sends this id back as responseId, which is how handleMessages finds this
            // callback again.
            String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
            responseCallbacks.put(callbackId, callBack);
            message.put("callbackId", callbackId);
        }
        queueMessage(message);
    }

    private void queueMessage(JSONObject message) {
        // Not null only before the first onPageFinished; after that, messages go straight to the
        // page.
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    /**
     * Running JSON.toJSONString on the JSON text turns it into a quoted, escaped JS string
     * literal, e.g. {"a":1} becomes "{\"a\":1}". The page's _handleMessageFromNative therefore
     * gets a string that its JSON.parse can read.
     */
    private void dispatchMessage(JSONObject message) {
        //消息作为 JS 字符串常量传入
        runJavascript("WebViewJavascriptBridge._handleMessageFromNative("
                + JSON.toJSONString(message.toJSONString()) + ");");
    }

    /**
     * 页面加载完成：注入 JS，发出之前排队的消息
     */
    void onPageFinished() {
        // The script is injected on every finished load, but it returns at once if
        // window.WebViewJavascriptBridge already exists.
        runJavascript(BRIDGE_JS);
        if (startupMessages != null) {
            for (JSONObject message : startupMessages) {
                dispatchMessage(message);
            }
            // Setting this to null makes queueMessage dispatch directly from then on, so the
            // startup queue is drained only once.
            startupMessages = null;
        }
    }

    /**
     * 处理 yy:// 请求
     */
    void handleBridgeUrl(String url) {
        if (url.startsWith(YY_RETURN_DATA)) {
            String functionAndData = url.substring(YY_RETURN_DATA.length());
            int index = functionAndData.indexOf('/');
            String functionName = index < 0 ? functionAndData : functionAndData.substring(0, index);
            if (FETCH_QUEUE.equals(functionName) && index >= 0) {
                handleMessages(Uri.decode(functionAndData.substring(index + 1)));
            }
        } else {
            //网页有新消息，取回消息队列
            runJavascript("WebViewJavascriptBridge." + FETCH_QUEUE + "();");
        }
    }

    /**
     * Unparseable or null JSON drops the whole batch silently; entries that are not objects are
     * skipped one at a time.
     */
    private void handleMessages(String messagesJson) {
        JSONArray messages;
        try {
            messages = JSON.parseArray(messagesJson);
        } catch (JSONException e) {
            return;
        }
        if (messages == null) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            JSONObject message = messages.getJSONObject(i);
            if (message == null) {
                continue;
            }
            //网页对本地调用的回复
            String responseId = message.getString("responseId");
            // This is a reply to callHandler. Removing the entry means each native callback fires
            // at most once; unknown or repeated ids are ignored.
            if (!TextUtils.isEmpty(responseId)) {
                CallBackFunction function = responseCallbacks.remove(responseId);
                if (function != null) {
                    function.onCallBack(message.getString("responseData"));
                }
                continue;
            }
            //网页调用本地方法
            final String callbackId = message.getString("callbackId");
            CallBackFunction responseFunction;
            // Without a callbackId the page expects no answer, so the handler gets a no-op
            // callback and never needs a null check.
            if (TextUtils.isEmpty(callbackId)) {
                responseFunction = data -> {
                };
            } else {
                // The reply goes through queueMessage as a responseId message, which resolves the
                // callback the page stored.
                responseFunction = data -> {
                    JSONObject response = new JSONObject();
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                    queueMessage(response);
                };
            }
            // A missing or unregistered handlerName drops the message, and a page callback waiting
            // on it is never answered.
            BridgeHandler handler = messageHandlers.get(message.getString("handlerName"));
            if (handler != null) {
                handler.handler(message.getString("data"), responseFunction);
            }
        }
    }

    /**
     * evaluateJavascript runs on the main thread; calls from other threads are posted to the view
     * and run later.
     */
    private void runJavascript(String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(() -> evaluateJavascript(script, null));
        }
    }
}
