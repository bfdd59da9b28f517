// Stand-in for BGAQRCode-Android (not served here): the scanning view without a camera of its own; startCamera/startSpot only keep state, and a result is reported only for a preview frame handed in through onPreviewFrame that the subclass decodes.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout implements Camera.PreviewCallback {
    protected Delegate mDelegate;
    protected BarcodeType mBarcodeType = BarcodeType.HIGH_FREQUENCY;
    protected boolean mCameraStarted;
    protected boolean mSpotAble;
    protected boolean mScanRectShown;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** 打开后置摄像头预览（未开始识别）；设备没有摄像头时回调 onScanQRCodeOpenCameraError */
    public void startCamera() {
        if (mCameraStarted) {
            return;
        }
        if (Camera.getNumberOfCameras() == 0) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        mCameraStarted = true;
    }

    /** 关闭摄像头预览，并且隐藏扫描框 */
    public void stopCamera() {
        stopSpotAndHiddenRect();
        mCameraStarted = false;
    }

    /** 开始识别（摄像头已打开时） */
    public void startSpot() {
        mSpotAble = mCameraStarted;
    }

    public void stopSpot() {
        mSpotAble = false;
    }

    /** 显示扫描框，并开始识别 */
    public void startSpotAndShowRect() {
        startSpot();
        mScanRectShown = true;
    }

    public void stopSpotAndHiddenRect() {
        stopSpot();
        mScanRectShown = false;
    }

    /** 销毁扫描控件 */
    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** 识别中时，交给子类解码一帧预览数据（NV21），解出结果才回调 */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mSpotAble || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String result = processData(data, size.width, size.height, false);
        if (!TextUtils.isEmpty(result) && mDelegate != null) {
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    /** 解码一帧预览数据，解不出时返回 null */
    protected abstract String processData(byte[] data, int width, int height, boolean isRetry);

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
