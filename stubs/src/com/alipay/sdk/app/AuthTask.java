// Stand-in for the Alipay SDK (not served here): no Alipay app or server is reachable, so every authorisation answers not signed in (4000), unless a test has set the next answer with answerNext.
package com.alipay.sdk.app;

import android.app.Activity;

public class AuthTask {
    private static String nextAnswer;

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Only for tests: the next authorisation answers with this result string. */
    public static synchronized void answerNext(String result) {
        nextAnswer = result;
    }

    /** 授权，结果串 resultStatus={..};memo={..};result={..}；原SDK要求在子线程调用 */
    public String auth(String authInfo, boolean isShowLoading) {
        synchronized (AuthTask.class) {
            String answer = nextAnswer;
            nextAnswer = null;
            if (answer != null) {
                return answer;
            }
        }
        return "resultStatus={4000};memo={Alipay is not available in this build, not signed in};result={}";
    }
}
