// Stand-in for the Alipay SDK (not served here): no Alipay app or server is reachable, so every payment answers unpaid (4000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** 支付，结果串 resultStatus={..};memo={..};result={..}；原SDK要求在子线程调用 */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={4000};memo={Alipay is not available in this build, the order is unpaid};result={}";
    }
}
