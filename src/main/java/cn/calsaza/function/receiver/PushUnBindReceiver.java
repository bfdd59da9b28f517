/*
 * Unbinds the current account from the cloud push service. It takes no user id and stores nothing;
 * it only logs and reports true or false on the main thread.
 */
package cn.calsaza.function.receiver;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.util.Logger;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class PushUnBindReceiver extends Receiver {

    /**
     * 推送解绑账号
     *
     * @param listener 解绑成功回调true, 否则false
     */
    public void unbind(ResultListener<Boolean> listener) {
        // There is no pre-check. A null listener is passed on, and postResult then drops the
        // result.
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.i("aliyun push unbindAccount success");
                postResult(listener, true);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.i("aliyun push unbindAccount failed, errCode:" + errorCode + "  errMsg:" + errorMessage);
                postResult(listener, false);
            }
        });
    }
}
