/*
 * Handles Alipay actions by registering web view handlers, "aliPay" for payment and "alipayLogin"
 * for login. When the page calls a handler, it parses the page's JSON and puts the activity and
 * order or auth string into a map. It then runs the matching command through the inherited control
 * and sends the result string back to the page's reply function. The inherited status listener is
 * started before each command and ended when its result arrives.
 */
package cn.calsaza.business.store;

import cn.calsaza.business.actions.AlipayAction;
import cn.calsaza.business.model.AliLoginInfoModel;
import cn.calsaza.business.model.PayInfoModel;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.AliLoginCommand;
import cn.calsaza.function.command.AlipayCommand;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.AliLoginReceiver;
import cn.calsaza.function.receiver.AlipayReceiver;
import cn.calsaza.function.util.Logger;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class AliPayStore extends Store<AlipayAction> {

    private final String TAG = AliPayStore.class.getSimpleName();

    @Override
    public void onAction(AlipayAction action) {
        super.onAction(action);
        // A matching action only registers a handler; the payment or login runs later, when the
        // page calls that handler.
        switch (action.getType()) {
            case "type_alipay_pay":
                pay();
                break;
            case "type_ali_login":
                login();
                break;
            default:
                break;

        }
    }

    /**
     * 发起支付的时候，webview 回调的业务逻辑写在这里
     */
    private void pay() {
        webView.registerHandler("aliPay", (data, function) -> {

            // Without a status listener or payload the call is dropped, so the page gets no reply.
            if (null == statusListener || null == data) {
                return;
            }
            statusListener.start();

            PayInfoModel infoModel = JSON.parseObject(data, PayInfoModel.class);

            Map<String, Object> data1 = new HashMap<>();
            data1.put("cn.calsaza.business.Constant.activity", activity);
            // A null parse result yields an empty order string rather than a null map value.
            data1.put("cn.calsaza.business.Constant.orderInfo", infoModel == null ? "" : infoModel.getOrderInfo());

            control.doCommand(new AlipayCommand(new AlipayReceiver()), data1, (ResultListener<String>) result -> {
                // Ends the progress started above before the result goes back to the page.
                statusListener.end();
                Logger.i("alipay result : " + result);
                // The page may supply no reply function, in which case the result is only logged.
                if (function != null) {
                    function.onCallBack(result);
                }
            });
        });
    }

    private void login() {
        webView.registerHandler("alipayLogin", (data, function) -> {
            if (null == statusListener || null == data) {
                return;
            }
            statusListener.start();
            AliLoginInfoModel infoModel = JSON.parseObject(data, AliLoginInfoModel.class);
            Map<String, Object> data1 = new HashMap<>();
            data1.put("cn.calsaza.business.Constant.activity", activity);
            // As in pay, a null parse falls back to an empty auth string.
            data1.put("cn.calsaza.business.Constant.aliAuthInfo", infoModel == null ? "" : infoModel.getAuthInfo());
            control.doCommand(new AliLoginCommand(new AliLoginReceiver()), data1, (ResultListener<String>) result -> {
                statusListener.end();
                Logger.i("alipay result : " + result);
                if (function != null) {
                    function.onCallBack(result);
                }
            });
        });
    }
}
