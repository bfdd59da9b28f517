/*
 * Single-method callback that carries a string result back across the bridge.
 */
package cn.calsaza.uiplatform.webview;

/**
 * 回调：把结果交还给调用的一方（网页或本地）
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
