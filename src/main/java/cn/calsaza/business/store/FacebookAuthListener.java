/*
 * Reports the outcome of a social-platform authorization back to the web page. Each of the four
 * callbacks ends the store's status listener. Only a completed authorization sends anything to the
 * page: one JSON string built from the returned key-value map. Errors are only logged, and
 * cancellations only end the status.
 */
package cn.calsaza.business.store;

import cn.calsaza.function.util.Logger;
import cn.calsaza.uiplatform.webview.CallBackFunction;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class FacebookAuthListener implements UMAuthListener {
    final FacebookStore store;
    final CallBackFunction function;

    FacebookAuthListener(FacebookStore store, CallBackFunction function) {
        this.store = store;
        this.function = function;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        store.statusListener.end();
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        // Every entry of the returned map becomes a top-level field of the JSON object, which is
        // logged and then passed to this call's callback function.
        JSONObject resultObject = new JSONObject();
        resultObject.putAll(map);
        Logger.i("facebook login response : " + resultObject.toJSONString());
        store.statusListener.end();
        function.onCallBack(resultObject.toJSONString());
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        Logger.i("facebook login error : " + throwable.getMessage());
        store.statusListener.end();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        store.statusListener.end();
    }
}
