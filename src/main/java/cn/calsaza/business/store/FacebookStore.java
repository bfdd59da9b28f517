/*
 * Handles the Facebook login action by registering a "facebookLogin" web view handler. Each page
 * call starts the status listener. It then hands the activity and a new FacebookAuthListener,
 * keyed by literal constant-name strings, to a Facebook command run by control.
 */
package cn.calsaza.business.store;

import cn.calsaza.business.actions.FacebookAction;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.FacebookCommand;
import cn.calsaza.function.receiver.FacebookReceiver;
import cn.calsaza.function.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class FacebookStore extends Store<FacebookAction> {
    @Override
    public void onAction(FacebookAction action) {
        super.onAction(action);
        Map<String, Object> data = (Map<String, Object>) action.getData();
        if ("type_facebook_login".equals(action.getType())) {
            facebookLogin();
        }
    }

    //facebook登录
    private void facebookLogin() {
        Logger.i("FacebookStore is login");
        webView.registerHandler("facebookLogin", (data, function) -> {
            // With no status listener, the call is dropped and the page never gets a reply.
            if (statusListener == null) {
                return;
            }
            statusListener.start();
            // A new listener for each call ties the eventual reply to that call's own callback
            // function.
            FacebookAuthListener listener = new FacebookAuthListener(this, function);
            Map<String, Object> map = new HashMap<>();
            map.put("cn.calsaza.business.Constant.activity", activity);
            map.put("cn.calsaza.business.Constant.umAuthListener", listener);
            control.doCommand(new FacebookCommand(new FacebookReceiver()), map, null);
        });
    }
}
