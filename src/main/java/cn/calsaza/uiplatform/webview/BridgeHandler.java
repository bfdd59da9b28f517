/*
 * Native callback a page invokes by handler name, answering through CallBackFunction.
 */
package cn.calsaza.uiplatform.webview;

/**
 * 网页调用的本地方法
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
