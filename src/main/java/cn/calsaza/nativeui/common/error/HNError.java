/*
 * Error contract: a numeric code plus a message.
 */
package cn.calsaza.nativeui.common.error;

public interface HNError {
    int code();

    String msg();
}
