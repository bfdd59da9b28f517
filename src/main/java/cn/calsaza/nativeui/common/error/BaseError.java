/*
 * Immutable HNError that holds a code and a message.
 */
package cn.calsaza.nativeui.common.error;

public class BaseError implements HNError {
    private final int code;
    private final String msg;

    public BaseError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String msg() {
        return msg;
    }

    @Override
    public String toString() {
        // Example: code 500 with msg "timeout" gives "code:500 msg:timeout".
        return "code:" + code + " msg:" + msg;
    }
}
