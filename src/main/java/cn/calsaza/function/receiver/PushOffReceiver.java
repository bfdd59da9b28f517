/*
 * Turns off the cloud push channel. Only on success does it save the push switch as off via
 * AccountUtils, then report true; on failure it reports false.
 */
package cn.calsaza.function.receiver;

import android.content.Context;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class PushOffReceiver extends Receiver {

    /**
     * 关闭推送通道, 成功后保存通知开关状态
     *
     * @param listener 成功回调true, 否则false
     */
    public void turnOff(Context context, ResultListener<Boolean> listener) {
        PushServiceFactory.getCloudPushService().turnOffPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.i("aliyun push turnOffPushChannel success");
                // The status is saved before postResult, so a listener that reads it sees the new
                // value.
                AccountUtils.updatePushStatus(context, false);
                postResult(listener, true);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // On failure the saved status is left unchanged, and only the error code is
                // logged.
                Logger.i("aliyun push turnOffPushChannel error: " + errorCode);
                postResult(listener, false);
            }
        });
    }
}
