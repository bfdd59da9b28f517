/*
 * The base of the command objects. execute takes an untyped key/value map plus an optional
 * listener, and subclasses read their arguments with get and forward them to a receiver. The KEY_
 * constants are the shared map keys, so code that builds the map must use exactly these strings.
 */
package cn.calsaza.function.command.base;

import cn.calsaza.function.listener.ResultListener;

import java.util.Map;

/**
 * 命令: 从数据中取出参数, 交给 Receiver 执行
 */
public abstract class Command {

    // 数据的 key
    public static final String KEY_ACTIVITY = "cn.calsaza.business.Constant.activity";
    public static final String KEY_UM_AUTH_LISTENER = "cn.calsaza.business.Constant.umAuthListener";
    public static final String KEY_USER_ID = "cn.calsaza.business.Constant.userId";
    public static final String KEY_BADGE_COUNT = "cn.calsaza.business.Constant.badgeCount";
    public static final String KEY_ORDER_INFO = "cn.calsaza.business.Constant.orderInfo";
    public static final String KEY_ALI_AUTH_INFO = "cn.calsaza.business.Constant.aliAuthInfo";

    /**
     * @param data     参数
     * @param listener 结果回调, 可为null
     */
    public abstract void execute(Map<String, Object> data, ResultListener listener);

    /**
     * Returns the value only if it is an instance of type. A null map, an absent key, a null value
     * or a wrong type all give null; for example, an Integer stored under KEY_BADGE_COUNT and read
     * as String yields null.
     */
    protected static <T> T get(Map<String, Object> data, String key, Class<T> type) {
        Object value = data == null ? null : data.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
