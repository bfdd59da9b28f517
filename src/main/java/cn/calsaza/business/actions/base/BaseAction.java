/*
 * An immutable pair of the type string that stores switch on and an untyped payload, which may be
 * null. Receivers cast the payload themselves.
 */
package cn.calsaza.business.actions.base;

/**
 * 动作：类型 + 携带的数据，由 HNDispatcher 分发给对应的 Store
 */
public class BaseAction {
    private final String type;
    private final Object data;

    public BaseAction(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
