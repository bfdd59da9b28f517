/*
 * Turns on the cloud push channel. Only on success does it save the push switch as on via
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

public class PushOnReceiver extends Receiver {

    /**
     * 打开推送通道, 成功后保存通知开关状态
     *
     * @param listener 成功回调true, 否则false
     */
    public void turnOn(Context context, ResultListener<Boolean> listener) {
        PushServiceFactory.getCloudPushService().turnOnPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.i("aliyun turnOnPushChannel success");
                // The status is saved before postResult, so a listener that reads it already sees
                // the switch on.
                AccountUtils.updatePushStatus(context, true);
                postResult(listener, true);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // On failure the saved status is left unchanged; the code and message are only
                // logged.
                Logger.i("aliyun turnOnPushChannel failed, errCode:" + errorCode + "  errMsg:" + errorMessage);
                postResult(listener, false);
            }
        });
    }
}
