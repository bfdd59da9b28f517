/*
 * Base for the stores that the dispatcher routes actions to. Subclasses override onAction, switch
 * on the type and register page handlers that read the context fields ActionsCreator sets before
 * each dispatch.
 */
package cn.calsaza.business.store.base;

import android.app.Activity;

import cn.calsaza.business.actions.base.BaseAction;
import cn.calsaza.function.command.base.Control;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.uiplatform.webview.BridgeWebView;

/**
 * Store 基类：接收 HNDispatcher 分发的 action，
 * 在网页（webView）上注册/调用 JS 方法，通过 control 执行功能命令
 */
public abstract class Store<T extends BaseAction> {
    //同包的回调类（如 AppStoreAuthListener）也要访问，所以是 public
    public BridgeWebView webView;
    public Activity activity;
    public StatusListener statusListener;
    /**
     * Defaults to the shared Control instance, so stores run their commands through the same one.
     */
    public Control control = Control.INSTANCE;

    /**
     * The default does nothing; the subclasses shown call super first.
     */
    public void onAction(T action) {
    }

    public void setWebView(BridgeWebView webView) {
        this.webView = webView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }
}
