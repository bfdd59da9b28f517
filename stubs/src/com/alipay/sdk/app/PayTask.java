// Stand-in for the Alipay SDK (not served here): no Alipay app or server is reachable, so every payment answers unpaid (4000), unless a test has set the next answer with answerNext.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String nextAnswer;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Only for tests: the next payment answers with this result string. */
    public static synchronized void answerNext(String result) {
        nextAnswer = result;
    }

    /** 支付，结果串 resultStatus={..};memo={..};result={..}；原SDK要求在子线程调用 */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            String answer = nextAnswer;
            nextAnswer = null;
            if (answer != null) {
                return answer;
            }
        }
        return "resultStatus={4000};memo={Alipay is not available in this build, the order is unpaid};result={}";
    }
}
