/*
 * Camera scanning view that decodes preview frames with ZXing's MultiFormatReader. setType turns
 * the chosen BarcodeType into a format set and decode hints on the shared reader. processData runs
 * the reader on each frame's luminance and records in mIsBarCode whether the result was a
 * one-dimensional code. The reader keeps its hints between frames and is reset after every decode
 * attempt.
 */
package cn.calsaza.uikit.ui.widget.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * 扫码视图: 按设置的码类型用 ZXing 解码摄像头预览帧，并记下最近的结果是一维条码还是二维码
 */
public class ZXingView extends QRCodeView {

    /**
     * Used both to build format sets and to classify results: any format not listed here counts as
     * a one-dimensional barcode.
     */
    private static final List<BarcodeFormat> TWO_DIMENSION_FORMATS = Arrays.asList(BarcodeFormat.AZTEC,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.MAXICODE, BarcodeFormat.PDF_417, BarcodeFormat.QR_CODE);

    private final MultiFormatReader mMultiFormatReader = new MultiFormatReader();
    private boolean mIsBarCode;

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors start with the high-frequency set of QR, UPC-A, EAN-13 and Code 128.
        setType(BarcodeType.HIGH_FREQUENCY, null);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setType(BarcodeType.HIGH_FREQUENCY, null);
    }

    /**
     * 设置识别的码类型
     * @param barcodeType 码类型
     * @param hintMap 自定义解码参数（barcodeType为CUSTOM时用），其它类型传null
     */
    @SuppressWarnings("unchecked")
    public void setType(BarcodeType barcodeType, Map<?, ?> hintMap) {
        // mBarcodeType is the inherited field, and it is set first even when custom hints are
        // used.
        mBarcodeType = barcodeType;
        // Custom hints are handed to the reader unchanged and without a type check. CUSTOM with a
        // null map falls through to the full format set.
        if (barcodeType == BarcodeType.CUSTOM && hintMap != null) {
            mMultiFormatReader.setHints((Map<DecodeHintType, ?>) hintMap);
            return;
        }
        // The full set stays in place for types not handled below, including CUSTOM without hints.
        EnumSet<BarcodeFormat> formats = EnumSet.allOf(BarcodeFormat.class);
        switch (barcodeType) {
            case ONE_DIMENSION:
                formats.removeAll(TWO_DIMENSION_FORMATS);
                // The UPC/EAN extension format is also left out of the one-dimensional set.
                formats.remove(BarcodeFormat.UPC_EAN_EXTENSION);
                break;
            case TWO_DIMENSION:
                formats = EnumSet.copyOf(TWO_DIMENSION_FORMATS);
                break;
            case ONLY_QR_CODE:
                formats = EnumSet.of(BarcodeFormat.QR_CODE);
                break;
            case ONLY_CODE_128:
                formats = EnumSet.of(BarcodeFormat.CODE_128);
                break;
            case ONLY_EAN_13:
                formats = EnumSet.of(BarcodeFormat.EAN_13);
                break;
            case HIGH_FREQUENCY:
                formats = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.EAN_13, BarcodeFormat.CODE_128);
                break;
            default:
                break;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // TRY_HARDER trades speed for accuracy on each frame, and text is decoded as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        mMultiFormatReader.setHints(hints);
    }

    /**
     * 最近一次识别结果是否为一维条码
     */
    public boolean isBarCode() {
        return mIsBarCode;
    }

    @Override
    protected String processData(byte[] data, int width, int height, boolean isRetry) {
        // NV21 的前 width*height 字节是亮度
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            // The whole frame is scanned without mirroring. decodeWithState uses the hints set in
            // setType instead of replacing them.
            Result result = mMultiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            mIsBarCode = !TWO_DIMENSION_FORMATS.contains(result.getBarcodeFormat());
            return result.getText();
        } catch (ReaderException e) {
            // When no code is found the flag is cleared and null is returned.
            mIsBarCode = false;
            return null;
        } finally {
            // Reset runs after both success and failure, so no decoder state carries into the next
            // frame.
            mMultiFormatReader.reset();
        }
    }
}
