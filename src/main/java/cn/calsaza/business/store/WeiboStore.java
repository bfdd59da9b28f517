/*
 * Handles the Weibo login action by registering the "sinaLogin" web view handler. Each page call
 * starts the status listener, then passes the activity and a new WeiboAuthListener, built with
 * that call's callback, to the Weibo login command run by control.
 */
package cn.calsaza.business.store;

import cn.calsaza.business.actions.WeiboAction;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.WeiboLoginCommand;
import cn.calsaza.function.receiver.WeiboLoginReceiver;

import java.util.HashMap;
import java.util.Map;

public class WeiboStore extends Store<WeiboAction> {
    @Override
    public void onAction(WeiboAction action) {
        super.onAction(action);
        if ("type_weibo_login".equals(action.getType())) {
            login();
        }
    }

    private void login() {
        webView.registerHandler("sinaLogin", (data, function) -> {
            if (statusListener == null) {
                return;
            }
            statusListener.start();
            WeiboAuthListener listener = new WeiboAuthListener(this, function);
            Map<String, Object> map = new HashMap<>();
            map.put("cn.calsaza.business.Constant.activity", activity);
            // The keys are written as literal strings, so renaming them here changes what the
            // command receives in its map.
            map.put("cn.calsaza.business.Constant.umAuthListener", listener);
            control.doCommand(new WeiboLoginCommand(new WeiboLoginReceiver()), map, null);
        });
    }
}
