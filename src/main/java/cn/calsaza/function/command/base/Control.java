/*
 * Singleton entry point that hands each command its data map and a result listener, so all command
 * runs pass through one place.
 */
package cn.calsaza.function.command.base;

import cn.calsaza.function.listener.ResultListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 命令的调用者
 */
public class Control {

    public static final Control INSTANCE = new Control();

    private Control() {
    }

    public void doCommand(Command command, Map<String, Object> data, ResultListener listener) {
        if (command == null) {
            return;
        }
        // A null data map is swapped for a new empty HashMap, so execute never receives null. A
        // null command returns early without ever calling the listener.
        command.execute(data == null ? new HashMap<>() : data, listener);
    }
}
