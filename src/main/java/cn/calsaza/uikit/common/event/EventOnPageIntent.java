/*
 * Immutable event carrying data back from a page, with requestCode letting receivers pick out
 * results meant for them.
 */
package cn.calsaza.uikit.common.event;

/**
 * 页面返回携带数据
 */
public class EventOnPageIntent<T> {
    private final int requestCode;
    private final T data;

    public EventOnPageIntent(int requestCode, T data) {
        this.requestCode = requestCode;
        this.data = data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public T getData() {
        return data;
    }
}
