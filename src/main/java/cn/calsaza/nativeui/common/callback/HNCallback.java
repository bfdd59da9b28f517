/*
 * A callback with two outcomes: onSuccess carries the result and onFail carries the error object.
 */
package cn.calsaza.nativeui.common.callback;

public interface HNCallback<T, E> {
    void onSuccess(T data);

    void onFail(E error);
}
