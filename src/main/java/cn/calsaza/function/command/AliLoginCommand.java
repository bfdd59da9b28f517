/*
 * Takes the activity and the Alipay auth string out of the command data and hands them, with the
 * result listener, to the receiver's auth call. A missing or wrongly typed entry arrives as null,
 * because Command.get returns null instead of throwing.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.AliLoginReceiver;

import java.util.Map;

public class AliLoginCommand extends Command {
    private final AliLoginReceiver receiver;

    public AliLoginCommand(AliLoginReceiver receiver) {
        this.receiver = receiver;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute(Map<String, Object> data, ResultListener listener) {
        receiver.auth(get(data, KEY_ACTIVITY, Activity.class), get(data, KEY_ALI_AUTH_INFO, String.class), listener);
    }
}
