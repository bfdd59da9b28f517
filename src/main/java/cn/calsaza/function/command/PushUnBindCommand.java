/*
 * Ignores the command data entirely and forwards only the listener to the receiver's unbind call,
 * so the map may be null or empty.
 */
package cn.calsaza.function.command;

import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.PushUnBindReceiver;

import java.util.Map;

public class PushUnBindCommand extends Command {
    private final PushUnBindReceiver receiver;

    public PushUnBindCommand(PushUnBindReceiver receiver) {
        this.receiver = receiver;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute(Map<String, Object> data, ResultListener listener) {
        receiver.unbind(listener);
    }
}
