package cn.calsaza.business.request.base;

/**
 * 所有network请求的基类
 *
 */
public abstract class BaseRequest<T> {

    /**
     * 具体的请求行为
     */
    public abstract void request(T param, RequestCallBack callBack);

}
