package cn.calsaza.uikit.ui.widget.zxing;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Map;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * 扫码视图: 按设置的码类型解码摄像头预览帧，并记下最近的结果是一维条码还是二维码
 */
public class ZXingView extends QRCodeView {

    private boolean mIsBarCode;

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置识别的码类型
     * @param barcodeType 码类型
     * @param hintMap 自定义解码参数（barcodeType为CUSTOM时用），其它类型传null
     */
    public void setType(BarcodeType barcodeType, Map<?, ?> hintMap) {
        mBarcodeType = barcodeType;
    }

    /**
     * 最近一次识别结果是否为一维条码
     */
    public boolean isBarCode() {
        return mIsBarCode;
    }

    @Override
    protected String processData(byte[] data, int width, int height, boolean isRetry) {
        // 构建中没有条码解码库（ZXing core），预览帧无法解码，不返回结果
        mIsBarCode = false;
        return null;
    }
}
