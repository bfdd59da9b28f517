/*
 * Takes the activity and the order info string out of the command data and hands them, with the
 * result listener, to the receiver's pay call. A missing or wrongly typed entry arrives as null
 * rather than throwing.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.AlipayReceiver;

import java.util.Map;

public class AlipayCommand extends Command {
    private final AlipayReceiver receiver;

    public AlipayCommand(AlipayReceiver receiver) {
        this.receiver = receiver;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute(Map<String, Object> data, ResultListener listener) {
        receiver.pay(get(data, KEY_ACTIVITY, Activity.class), get(data, KEY_ORDER_INFO, String.class), listener);
    }
}
