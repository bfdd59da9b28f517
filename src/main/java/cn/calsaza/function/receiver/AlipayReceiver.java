/*
 * Starts an Alipay payment on a new thread and delivers the SDK's result string on the main
 * thread. result also builds local failure strings, used here and by AliLoginReceiver.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;
import android.text.TextUtils;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;

import com.alipay.sdk.app.PayTask;

public class AlipayReceiver extends Receiver {

    // 支付宝返回码
    static final String STATUS_FAILED = "4000";

    /**
     * 发起支付宝支付, 结果为支付宝的结果串 resultStatus={..};memo={..};result={..}
     * 支付宝SDK要求在子线程调用
     */
    public void pay(Activity context, String orderInfo, ResultListener<String> listener) {
        if (context == null || TextUtils.isEmpty(orderInfo)) {
            postResult(listener, result(STATUS_FAILED, "订单信息为空"));
            return;
        }
        // The blocking pay call runs off the caller's thread; postResult then moves the string
        // back to the main thread.
        new Thread(() -> postResult(listener, new PayTask(context).pay(orderInfo, true))).start();
    }

    /**
     * Package-private so AliLoginReceiver can reuse it. Example: result("4000", "x") returns
     * resultStatus={4000};memo={x};result={}.
     */
    static String result(String status, String memo) {
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
