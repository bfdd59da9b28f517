/*
 * Passes the user id string from the command data, with the listener, to the receiver's bind call.
 * A missing or non-string id arrives as null rather than throwing.
 */
package cn.calsaza.function.command;

import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.PushBindReceiver;

import java.util.Map;

public class PushBindCommand extends Command {
    private final PushBindReceiver receiver;

    public PushBindCommand(PushBindReceiver receiver) {
        this.receiver = receiver;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute(Map<String, Object> data, ResultListener listener) {
        receiver.bind(get(data, KEY_USER_ID, String.class), listener);
    }
}
