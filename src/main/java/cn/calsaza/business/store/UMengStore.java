/*
 * Handles the two share actions by registering a bridge handler on the page. When the page calls
 * that handler with JSON, the text is parsed into a share model, marked as image-only or not, and
 * passed to the listener taken from the action's data map. Nothing is registered when the action
 * carries no data map.
 */
package cn.calsaza.business.store;

import cn.calsaza.business.actions.UMengAction;
import cn.calsaza.business.model.ShareInfoModel;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.util.Logger;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * 友盟分享：网页传入分享信息，由页面弹出分享面板
 */
public class UMengStore extends Store<UMengAction> {
    private final String TAG = UMengStore.class.getSimpleName();

    @Override
    public void onAction(UMengAction action) {
        super.onAction(action);
        // This is the map built by ActionsCreator.listenerData. A null map means nothing was
        // packed, so no handler is registered.
        Map<String, Object> transData = (Map<String, Object>) action.getData();
        if (transData == null) {
            return;
        }
        ResultListener<ShareInfoModel> listener = (ResultListener<ShareInfoModel>) transData.get("listener");
        switch (action.getType()) {
            case "type_umeng_share":
                share("umengShare", false, listener);
                break;
            case "type_share_image":
                share("shareImage", true, listener);
                break;
            default:
                break;
        }
    }

    /**
     * @param isShareImage true: 只分享图片（imageUrl 为网址或 base64 数据）
     */
    private void share(String handlerName, boolean isShareImage, ResultListener<ShareInfoModel> listener) {
        // The handler captures the listener and the flag when it is registered, and runs later
        // each time the page calls handlerName.
        webView.registerHandler(handlerName, (data, function) -> {
            Logger.i(TAG + ", " + handlerName + " data=" + data);
            // Calls with no payload, or with no listener to deliver to, are dropped without
            // answering the page.
            if (data == null || listener == null) {
                return;
            }
            ShareInfoModel model = JSON.parseObject(data, ShareInfoModel.class);
            // A parse that yields no object is dropped the same way.
            if (model == null) {
                return;
            }
            // The flag is set after parsing, so the page's JSON cannot change it; for example,
            // shareImage always passes true.
            model.setShareImage(isShareImage);
            listener.onResult(model);
        });
    }
}
