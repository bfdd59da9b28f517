/*
 * Passes the activity and the UMeng auth listener from the command data to the receiver's login
 * call and drops the result listener. WeChatStore builds this map with literal keys that equal
 * these constants and passes a null result listener.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.WeChatLoginReceiver;

import com.umeng.socialize.UMAuthListener;

import java.util.Map;

public class WeChatLoginCommand extends Command {
    private final WeChatLoginReceiver receiver;

    public WeChatLoginCommand(WeChatLoginReceiver receiver) {
        this.receiver = receiver;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute(Map<String, Object> data, ResultListener listener) {
        receiver.login(get(data, KEY_ACTIVITY, Activity.class), get(data, KEY_UM_AUTH_LISTENER, UMAuthListener.class));
    }
}
