/*
 * Read-only view of an outcome holding either data or an error.
 */
package cn.calsaza.nativeui.common.result;

public interface HNModelResult<TData, TError> {

    TData data();

    TError error();

    boolean isOK();
}
