/*
 * Binds the given user id as the account on the cloud push service. It reports true or false to
 * the listener on the main thread.
 */
package cn.calsaza.function.receiver;

import android.text.TextUtils;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.util.Logger;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class PushBindReceiver extends Receiver {

    /**
     * 推送绑定账号
     *
     * @param listener 绑定成功回调true, 否则false
     */
    public void bind(String userId, ResultListener<Boolean> listener) {
        // An empty id fails at once, without calling the push service.
        if (TextUtils.isEmpty(userId)) {
            postResult(listener, false);
            return;
        }
        // Each callback logs the outcome, then routes the boolean through postResult, so the
        // listener runs on the main thread whatever thread the SDK uses.
        PushServiceFactory.getCloudPushService().bindAccount(userId, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.i("aliyun push bindAccount success");
                postResult(listener, true);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // Both the error code and the message are logged before false is reported.
                Logger.i("aliyun push bindAccount failed, errCode:" + errorCode + "  errMsg:" + errorMessage);
                postResult(listener, false);
            }
        });
    }
}
