package cn.calsaza.uiplatform.webview;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * BridgeWebView 使用的 WebChromeClient，页面按需重写
 */
public class BridgeWebChromeClient extends WebChromeClient {
}
