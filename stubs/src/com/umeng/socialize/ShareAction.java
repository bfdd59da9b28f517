// Stand-in for UMeng share SDK (not served here): builds a share, shows the share board; sharing itself shares nothing and ends in onError, naming what it was asked to share (no platform SDK here).
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<SnsPlatform> boardItems = new ArrayList<>();
    private final List<SnsPlatform> addedButtons = new ArrayList<>();
    private Object media;
    private String text;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        boardItems.clear();
        for (SHARE_MEDIA item : list) {
            boardItems.add(item.toSnsPlatform());
        }
        return this;
    }

    /** 图标名只用于原SDK的图标面板，这里的面板只显示文字 */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        addedButtons.add(new SnsPlatform(showWord, keyword, null));
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /** 分享需要各平台的SDK和服务，这里没有，经 onError 回调 */
    public void share() {
        // With no callback set, share() does nothing at all in this stub, while the UMeng SDK
        // still starts the share on the chosen platform.
        if (callback == null) {
            return;
        }
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        final String asked = media + (text == null ? "" : " / " + text);
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(target,
                new UnsupportedOperationException(target + " sharing is not available in this build: " + asked)));
    }

    /** 显示分享面板 */
    public void open() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final List<SnsPlatform> items = new ArrayList<>(boardItems);
        items.addAll(addedButtons);
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.get(i).mShowWord;
        }
        new AlertDialog.Builder(activity)
                .setItems(labels, (dialog, which) -> {
                    SnsPlatform item = items.get(which);
                    if (boardListener != null) {
                        boardListener.onclick(item, item.mPlatform);
                    } else if (item.mPlatform != null) {
                        setPlatform(item.mPlatform).share();
                    }
                })
                .show();
    }
}
