/*
 * Passes the activity from the command data, with the listener, to the receiver's turnOn call. A
 * missing or wrongly typed activity arrives as null.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.PushOnReceiver;

import java.util.Map;

public class PushOnCommand extends Command {
    private final PushOnReceiver receiver;

    public PushOnCommand(PushOnReceiver receiver) {
        this.receiver = receiver;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute(Map<String, Object> data, ResultListener listener) {
        receiver.turnOn(get(data, KEY_ACTIVITY, Activity.class), listener);
    }
}
