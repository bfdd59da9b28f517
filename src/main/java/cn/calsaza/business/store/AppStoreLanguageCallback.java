/*
 * Serializes a successful multi-language text response to JSON with Gson, saves it against the
 * store's activity, then posts a forced page reload event; a failed request changes nothing.
 */
package cn.calsaza.business.store;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

class AppStoreLanguageCallback implements HNCallback<MultiLanguageTextResp, HNError> {
    final AppStore store;

    AppStoreLanguageCallback(AppStore store) {
        this.store = store;
    }

    @Override
    public void onSuccess(MultiLanguageTextResp respMultiLanguageText) {
        // With no activity or no response, nothing is saved and no reload is posted, so pages keep
        // their current text.
        if (store.activity != null && respMultiLanguageText != null) {
            Gson gson = new Gson();
            String content = gson.toJson(respMultiLanguageText);
            MultiLanguageUtils.setMultiLanguageText(store.activity, content);
            //设置好语言包后通知app切换相关语言
            EventBus.getDefault().post(new EventOnForcePageReload());
        }
    }

    @Override
    public void onFail(HNError error) {

    }
}
