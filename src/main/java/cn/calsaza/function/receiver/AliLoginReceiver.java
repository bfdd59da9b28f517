/*
 * Runs the Alipay auth task on a new thread and passes its result string to the listener on the
 * main thread.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;
import android.text.TextUtils;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;

import com.alipay.sdk.app.AuthTask;

public class AliLoginReceiver extends Receiver {

    /**
     * 支付宝授权登录, 结果为支付宝的结果串 resultStatus={..};memo={..};result={..}
     * 支付宝SDK要求在子线程调用
     */
    public void auth(Activity context, String authInfo, ResultListener<String> listener) {
        // Empty input is answered at once with a failure string from AlipayReceiver.result, in the
        // same format as the SDK's own result.
        if (context == null || TextUtils.isEmpty(authInfo)) {
            postResult(listener, AlipayReceiver.result(AlipayReceiver.STATUS_FAILED, "授权信息为空"));
            return;
        }
        new Thread(() -> postResult(listener, new AuthTask(context).auth(authInfo, true))).start();
    }
}
