package cn.calsaza.function.listener;

/**
 * 结果回调
 *
 * @param <T> 结果类型
 */
public interface ResultListener<T> {

    void onResult(T result);
}
