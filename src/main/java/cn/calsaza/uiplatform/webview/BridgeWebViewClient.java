package cn.calsaza.uiplatform.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Locale;

/**
 * BridgeWebView 的 WebViewClient：处理 JS 桥的 yy:// 请求，
 * 把打电话、发短信、打开链接、加载出错交给页面处理
 */
public abstract class BridgeWebViewClient extends WebViewClient {
    //链接带此参数时在当前页打开，否则作为新页面
    private static final String CURRENT_PAGE_OPEN = "currentPageOpen=1";

    /**
     * The bridge view this client drives through handleBridgeUrl and onPageFinished, fixed at
     * construction.
     */
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    /**
     * @return true 表示链接已处理，WebView 不再加载
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        // Scheme checks use the lower-cased copy, but the callbacks get the original URL.
        String lowerUrl = url.toLowerCase(Locale.ROOT);
        if (lowerUrl.startsWith(BridgeWebView.YY_OVERRIDE_SCHEMA)) {
            webView.handleBridgeUrl(url);
            return true;
        }
        if (lowerUrl.startsWith("tel:")) {
            onCallPhone(url, getNumber(url, "tel:".length()));
            return true;
        }
        if (lowerUrl.startsWith("smsto:")) {
            onSendMsg(url, getNumber(url, "smsto:".length()));
            return true;
        }
        if (lowerUrl.startsWith("sms:")) {
            onSendMsg(url, getNumber(url, "sms:".length()));
            return true;
        }
        if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
            // Case-sensitive search anywhere in the URL, not only in its query.
            if (url.contains(CURRENT_PAGE_OPEN)) {
                onCurrentPageOpen(url);
            } else {
                onNewPage(url);
            }
            return true;
        }
        //其他协议（如支付、第三方 APP）交给系统打开
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Returns true even when no activity handled the scheme, so the web view never tries to
        // load it.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onPageFinished();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        onPageError(failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures are reported; errors of subresources are ignored.
        if (request != null && request.isForMainFrame()) {
            onPageError(request.getUrl() == null ? "" : request.getUrl().toString());
        }
    }

    //号码：去掉协议和 ? 后的参数
    private static String getNumber(String url, int start) {
        // Example: tel:%2B86%20123?x keeps %2B86%20123, which decodes to +86 123 and is then
        // trimmed.
        String number = url.substring(start);
        int index = number.indexOf('?');
        if (index >= 0) {
            number = number.substring(0, index);
        }
        return Uri.decode(number).trim();
    }

    /**
     * 打开新页面
     */
    public abstract void onNewPage(String url);

    /**
     * 在当前页面打开
     */
    public abstract void onCurrentPageOpen(String url);

    /**
     * 打电话
     */
    public abstract void onCallPhone(String url, String phone);

    /**
     * 发短信
     */
    public abstract void onSendMsg(String url, String phone);

    /**
     * 页面加载出错
     */
    public abstract void onPageError(String url);
}
