/*
 * Passes the activity and the badge count to the receiver and ignores the listener. The count must
 * be stored as a String, because an Integer under that key is read as null.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.BadgeReceiver;

import java.util.Map;

public class BadgeCommand extends Command {
    private final BadgeReceiver receiver;

    public BadgeCommand(BadgeReceiver receiver) {
        this.receiver = receiver;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute(Map<String, Object> data, ResultListener listener) {
        receiver.setBadge(get(data, KEY_ACTIVITY, Activity.class), get(data, KEY_BADGE_COUNT, String.class));
    }
}
