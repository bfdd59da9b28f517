package cn.calsaza.function.receiver;

import android.app.Activity;
import android.text.TextUtils;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;

public class AliLoginReceiver extends Receiver {

    /**
     * 支付宝授权登录, 结果为支付宝的结果串 resultStatus={..};memo={..};result={..}
     * <p>
     * 应用内没有支付宝SDK, 拿不到授权码：授权信息是授权链接时打开它，否则授权失败。
     */
    public void auth(Activity context, String authInfo, ResultListener<String> listener) {
        if (context == null || TextUtils.isEmpty(authInfo)) {
            postResult(listener, AlipayReceiver.result(AlipayReceiver.STATUS_FAILED, "授权信息为空"));
            return;
        }
        if (!AlipayReceiver.openLink(context, authInfo)) {
            postResult(listener, AlipayReceiver.result(AlipayReceiver.STATUS_FAILED, "无法发起支付宝授权"));
            return;
        }
        postResult(listener, AlipayReceiver.result(AlipayReceiver.STATUS_UNKNOWN, "授权结果未知"));
    }
}
