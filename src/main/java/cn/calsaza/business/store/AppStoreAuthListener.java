/*
 * Receives the outcome of a Umeng social authorization for the app store flow. Each of the four
 * callbacks calls end() on the store's statusListener, and only completion answers the web
 * callback, with an empty string.
 */
package cn.calsaza.business.store;

import cn.calsaza.uiplatform.webview.CallBackFunction;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class AppStoreAuthListener implements UMAuthListener {
    final AppStore store;
    final CallBackFunction function;

    AppStoreAuthListener(AppStore store, CallBackFunction function) {
        this.store = store;
        this.function = function;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        store.statusListener.end();
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        store.statusListener.end();
        // The authorization result map is ignored; completion is signalled only by an empty
        // string.
        function.onCallBack("");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        store.statusListener.end();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        store.statusListener.end();
    }
}
