/*
 * Handles the QQ login action by registering a "qqLogin" web view handler. Each page call starts
 * the status listener, then passes the activity and a new QQAuthListener, built with that call's
 * callback, to the QQ login command run by control.
 */
package cn.calsaza.business.store;

import cn.calsaza.business.actions.QQAction;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.QQLoginCommand;
import cn.calsaza.function.receiver.QQLoginReceiver;

import java.util.HashMap;
import java.util.Map;

public class QQStore extends Store<QQAction> {
    @Override
    public void onAction(QQAction action) {
        super.onAction(action);
        if ("type_qq_login".equals(action.getType())) {
            qqLogin();
        }
    }

    //qq登录
    private void qqLogin() {
        webView.registerHandler("qqLogin", (data, function) -> {
            // Calls that arrive before a status listener is set are dropped without calling the
            // page callback.
            if (statusListener == null) {
                return;
            }
            statusListener.start();
            QQAuthListener listener = new QQAuthListener(this, function);
            Map<String, Object> map = new HashMap<>();
            map.put("cn.calsaza.business.Constant.activity", activity);
            map.put("cn.calsaza.business.Constant.umAuthListener", listener);
            control.doCommand(new QQLoginCommand(new QQLoginReceiver()), map, null);
        });
    }
}
