/*
 * Handles the WeChat login and pay actions by registering bridge handlers on the page. Login shows
 * the status indicator, then runs a login command through the shared control with the activity and
 * an auth listener. That listener ends the indicator and, on success, returns the auth result map
 * to the page as JSON text. Pay reads an order JSON from the page data, builds an SDK pay request
 * from its fields and sends it. The only result answered directly is a failed send.
 */
package cn.calsaza.business.store;

import cn.calsaza.business.actions.WechatAction;
import cn.calsaza.business.model.WechatPayInfoModel;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.WeChatLoginCommand;
import cn.calsaza.function.receiver.WeChatLoginReceiver;
import cn.calsaza.function.util.Logger;
import cn.calsaza.uiplatform.webview.CallBackFunction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class WeChatStore extends Store<WechatAction> {

    // 微信支付的错误码：一般错误
    private static final String PAY_ERR_COMM = "-1";

    @Override
    public void onAction(WechatAction action) {
        super.onAction(action);
        switch (action.getType()) {
            case "type_wechat_login":
                login();
                break;
            case "type_wechat_pay":
                pay();
                break;
            default:
                break;
        }
    }

    //微信登录
    private void login() {
        webView.registerHandler("wechatLogin", (data, function) -> {
            // Without a status listener the handler does nothing. This check also covers the auth
            // callbacks, which call statusListener without checking it.
            if (statusListener == null) {
                return;
            }
            // Every auth callback, onStart included, ends the indicator, so end can run more than
            // once for one login.
            statusListener.start();
            Map<String, Object> map = new HashMap<>();
            // These literal keys equal Command.KEY_ACTIVITY and Command.KEY_UM_AUTH_LISTENER. If
            // they drift apart, Command.get returns null for these entries.
            map.put("cn.calsaza.business.Constant.activity", activity);
            map.put("cn.calsaza.business.Constant.umAuthListener", authListener(function));
            // No result listener is passed, so the login result reaches the page only through the
            // auth listener.
            control.doCommand(new WeChatLoginCommand(new WeChatLoginReceiver()), map, null);
        });
    }

    private UMAuthListener authListener(CallBackFunction function) {
        return new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                statusListener.end();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                JSONObject resultObject = new JSONObject();
                // The SDK's string map is copied into one JSON object so the page receives a
                // single JSON text.
                resultObject.putAll(map);
                Logger.i("wechat login response : " + resultObject.toJSONString());
                statusListener.end();
                function.onCallBack(resultObject.toJSONString());
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Errors and cancels only end the indicator, and the page callback is never
                // answered for them.
                statusListener.end();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                statusListener.end();
            }
        };
    }

    /**
     * 微信支付
     * <p>
     * 用订单信息（appid、partnerid、prepayid、package、noncestr、timestamp、sign）构造微信SDK的支付请求发给微信，
     * 支付结果由微信回调；请求发不出去（如手机未安装微信）时回调错误码 -1。
     */
    private void pay() {
        webView.registerHandler("wechatPay", (data, function) -> {
            if (data == null || activity == null) {
                return;
            }
            WechatPayInfoModel infoModel = JSON.parseObject(data, WechatPayInfoModel.class);
            // A missing model or missing order info becomes empty text, which fails the validity
            // check below.
            String orderInfo = infoModel == null || infoModel.getOrderInfo() == null ? "" : infoModel.getOrderInfo().getOrderInfo();
            Logger.i("wechat pay orderInfo : " + orderInfo);
            // Invalid or empty JSON yields an empty object, so every request field set below is
            // null.
            JSONObject order = JSON.isValidObject(orderInfo) ? JSON.parseObject(orderInfo) : new JSONObject();
            PayReq req = new PayReq();
            req.appId = order.getString("appid");
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.packageValue = order.getString("package");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.sign = order.getString("sign");
            // The API is created and registered with the app id taken from the order itself, not
            // with ActionsCreator's configured WeChat id.
            IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
            api.registerApp(req.appId);
            // Only a failed send is answered here, and only when the page supplied a callback.
            if (!api.sendReq(req) && function != null) {
                function.onCallBack(PAY_ERR_COMM);
            }
        });
    }
}
