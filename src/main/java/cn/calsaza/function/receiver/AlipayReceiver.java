package cn.calsaza.function.receiver;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;

public class AlipayReceiver extends Receiver {

    // 支付宝返回码
    static final String STATUS_FAILED = "4000";
    static final String STATUS_UNKNOWN = "6004";

    /**
     * 发起支付宝支付, 结果为支付宝的结果串 resultStatus={..};memo={..};result={..}
     * <p>
     * 应用内没有支付宝SDK：订单信息是支付链接（https / alipays）时打开它去支付，
     * 支付结果需由前端向服务端查询订单；其他形式的订单信息无法发起支付。
     */
    public void pay(Activity context, String orderInfo, ResultListener<String> listener) {
        if (context == null || TextUtils.isEmpty(orderInfo)) {
            postResult(listener, result(STATUS_FAILED, "订单信息为空"));
            return;
        }
        if (!openLink(context, orderInfo)) {
            postResult(listener, result(STATUS_FAILED, "无法发起支付宝支付"));
            return;
        }
        postResult(listener, result(STATUS_UNKNOWN, "支付结果未知，请查询订单状态"));
    }

    static boolean openLink(Activity context, String link) {
        Uri uri = Uri.parse(link.trim());
        String scheme = uri.getScheme();
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme) && !"alipays".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    static String result(String status, String memo) {
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
