/*
 * A callback contract with one method for a response string and one for a failure.
 */
package cn.calsaza.business.request.base;

public interface RequestCallBack {
    void onSuccess(String response);
    /**
     * 错误回调
     */
    void onFail(String errorCode, String msgInfo);
}
