package cn.calsaza.nativeui.common.error;

/**
 * 请求失败但不抛出的错误：服务端状态码与信息，或网络异常
 */
public class NoThrowError extends BaseError {

    public NoThrowError(int code, String msg) {
        super(code, msg);
    }

    /**
     * Wraps a throwable with code -1. A null message becomes "null", and t must not be null.
     */
    public NoThrowError(Throwable t) {
        super(-1, String.valueOf(t.getMessage()));
    }
}
