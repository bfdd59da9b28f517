/*
 * Callback pair reporting the outcome of an operation on one item, handing the item back on
 * success.
 */
package cn.calsaza.uikit.common.callback;

/**
 * 短视频操作（关注、点赞等）完成后回调给列表项
 */
public interface SVOperateCallback<T> {

    void onSuccess(T data);

    void onFail();
}
