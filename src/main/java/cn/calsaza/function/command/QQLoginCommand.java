/*
 * Passes the activity and the UMeng auth listener from the command data to the receiver's login
 * call. The result listener argument is not forwarded, so results come back only through the auth
 * listener.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.QQLoginReceiver;

import com.umeng.socialize.UMAuthListener;

import java.util.Map;

public class QQLoginCommand extends Command {
    private final QQLoginReceiver receiver;

    public QQLoginCommand(QQLoginReceiver receiver) {
        this.receiver = receiver;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute(Map<String, Object> data, ResultListener listener) {
        receiver.login(get(data, KEY_ACTIVITY, Activity.class), get(data, KEY_UM_AUTH_LISTENER, UMAuthListener.class));
    }
}
