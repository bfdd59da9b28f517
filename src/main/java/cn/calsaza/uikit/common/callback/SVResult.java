/*
 * Immutable pair of an item and the SVOperateCallback that must be told the outcome of the
 * operation on it.
 */
package cn.calsaza.uikit.common.callback;

/**
 * 列表项发起的短视频操作：操作对象及结果回调
 */
public class SVResult<T> {

    private final T data;
    private final SVOperateCallback<T> callback;

    public SVResult(T data, SVOperateCallback<T> callback) {
        this.data = data;
        this.callback = callback;
    }

    public T getData() {
        return data;
    }

    public SVOperateCallback<T> getCallback() {
        return callback;
    }
}
