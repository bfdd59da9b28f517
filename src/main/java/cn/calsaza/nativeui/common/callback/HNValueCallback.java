/*
 * A callback with one method that delivers a single value of type T.
 */
package cn.calsaza.nativeui.common.callback;

public interface HNValueCallback<T> {
    void onReceive(T value);
}
