/*
 * Shows a network video inside a post by wrapping its link in an iframe and rendering that markup
 * in a Tencent SDK WebView. setVideoLink stores the raw link, builds the iframe through parseHtml
 * and loads it. The WebViewClient reloads the same stored markup whenever the page tries to
 * navigate, so the view stays on the embedded player. The delete icon passes the inflated view to
 * the listener from setOnDeleteVideoListener, which must be set before the icon is tapped.
 */
package cn.calsaza.uikit.ui.post.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import cn.calsaza.uikit.R;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

// 网络视频控件（仅添加在文章正文中，通过WebView中的iframe播放）
public class PostLinkVideoLayout extends RelativeLayout {

    private final String TAG = PostLinkVideoLayout.class.getSimpleName();

    /**
     * Raw link exactly as passed to setVideoLink; getVideoLink returns this, not the iframe
     * markup.
     */
    private String mVideoLink = "";

    /**
     * Iframe markup built from mVideoLink and shared with the WebViewClient, which uses it to
     * restore the player.
     */
    private String mIFrameLink;
    private WebView mLinkVideoWebView;

    public String getVideoLink() {
        return mVideoLink;
    }

    public PostLinkVideoLayout(Context context) {
        super(context);
        initView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_post_link_video, this);
        ImageView deleteVideo = inflate.findViewById(R.id.iv_delete_video);
        deleteVideo.setOnClickListener(v -> onDeleteVideoListener.onDelete(inflate));

        mLinkVideoWebView = findViewById(R.id.link_video_webview);
        // 设置黑色背景
        mLinkVideoWebView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));

        WebSettings settings = mLinkVideoWebView.getSettings();
        // 允许加载JS
        settings.setJavaScriptEnabled(true);
        // 允许文件加载
        settings.setAllowFileAccess(true);
        // 解决混合内容的问题（0: 始终允许）
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(0);
        }

        mLinkVideoWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.getView().getHeight();
                // Returning true cancels every navigation and replaces the page with the stored
                // iframe, so links followed inside the player do not leave the embed.
                view.loadDataWithBaseURL(null, "<html><body>" + mIFrameLink + "</body></html>", "text/html", "utf-8", null);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                Log.e(TAG, "正在加载网页");
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                Log.e(TAG, "网页加载完成");
            }
        });
    }

    public void setVideoLink(String mVideoLink) {
        this.mVideoLink = mVideoLink;

        // Recomputed on each call, so the navigation handler always restores the latest link.
        mIFrameLink = parseHtml(mVideoLink);
        String iframeHtmlEx = "<html><body>" + mIFrameLink + "</body></html>";
        mLinkVideoWebView.loadDataWithBaseURL(null, iframeHtmlEx, "text/html", "utf-8", null);
    }

    private String parseHtml(String videoLink) {
        String iframe = "<iframe frameborder=\"0\" width=\"100%\" height=\"100%\" src=\"\" allowfullscreen></iframe>";

        // 先用jsoup解析出里面的各个元素
        Document document = Jsoup.parse(iframe);
        Elements elements = document.getElementsByTag("iframe");
        // Setting src through jsoup escapes the link as an attribute value; a quote in the URL is
        // written as &quot; instead of closing the attribute.
        elements.attr("src", videoLink);

        Log.e(TAG, "element:" + elements.toString());

        // Elements.toString gives the outer HTML of the one matched iframe, so only that tag is
        // returned, without the html and body wrapper jsoup added while parsing.
        return elements.toString();
    }

    private OnDeleteVideoListener onDeleteVideoListener;

    public void setOnDeleteVideoListener(OnDeleteVideoListener onDeleteVideoListener) {
        this.onDeleteVideoListener = onDeleteVideoListener;
    }

    /**
     * Receives the view returned by inflate with this layout as its root, which is the layout
     * itself, so the caller can remove it.
     */
    interface OnDeleteVideoListener {
        void onDelete(View view);
    }
}
