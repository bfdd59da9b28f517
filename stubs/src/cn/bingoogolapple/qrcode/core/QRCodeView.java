// Stand-in for BGAQRCode-Android (not served here) and the phone's camera: what the camera sees is the picture the run names by -Dportal.camera.file; once spotting starts, that picture is handed to the subclass as one NV21 preview frame (as is a frame handed in through onPreviewFrame), and a result is reported only when the subclass decodes one. Without the picture there is no camera.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.Arrays;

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

    /** 打开后置摄像头预览（未开始识别）；设备没有摄像头（没有 portal.camera.file）时回调 onScanQRCodeOpenCameraError */
    public void startCamera() {
        if (mCameraStarted) {
            return;
        }
        if (System.getProperty("portal.camera.file") == null) {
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
        if (mSpotAble) {
            new Handler(Looper.getMainLooper()).post(this::previewPicture);
        }
    }

    /** 摄像头看到的图片作为一帧 NV21 预览数据（亮度平面 + 中性色度） */
    private void previewPicture() {
        Bitmap picture = BitmapFactory.decodeFile(System.getProperty("portal.camera.file"));
        if (!mSpotAble || picture == null) {
            return;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] argb = new int[width * height];
        picture.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            nv21[i] = (byte) ((77 * ((c >> 16) & 0xff) + 150 * ((c >> 8) & 0xff) + 29 * (c & 0xff)) >> 8);
        }
        Arrays.fill(nv21, argb.length, nv21.length, (byte) 128);
        frame(nv21, width, height);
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
        frame(data, size.width, size.height);
    }

    private void frame(byte[] data, int width, int height) {
        String result = processData(data, width, height, false);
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
