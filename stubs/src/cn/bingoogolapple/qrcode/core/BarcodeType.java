// Stand-in for BGAQRCode-Android (not served here): which code formats a QRCodeView decodes.
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    /** 所有格式 */
    ALL,
    /** 所有一维条码 */
    ONE_DIMENSION,
    /** 所有二维条码 */
    TWO_DIMENSION,
    ONLY_QR_CODE,
    ONLY_CODE_128,
    ONLY_EAN_13,
    /** 高频格式：QR_CODE、UPC_A、EAN_13、CODE_128 */
    HIGH_FREQUENCY,
    /** 由调用方传入的解码参数决定 */
    CUSTOM
}
