/*
 * Mutable result holder whose fields are filled through setters; success depends only on whether
 * an error has been set.
 */
package cn.calsaza.nativeui.common.result;

public class HNModelResultImpl<TData, TError> implements HNModelResult<TData, TError>{
    private TData data;
    private TError error;

    @Override
    public TData data() {
        return data;
    }

    public void setData(TData data) {
        this.data = data;
    }

    @Override
    public TError error() {
        return error;
    }

    public void setError(TError error) {
        this.error = error;
    }

    @Override
    public boolean isOK() {
        // Data is not checked, so a result with null data and no error still counts as OK.
        return error() == null;
    }
}
