/*
 * Full-screen camera scanner that returns the first decoded code to the screen that launched it. A
 * caller starts it through one of the open helpers, which use startActivityForResult with request
 * code 997. When ZXingView calls back with a decoded value, the activity packs the text and a
 * barcode flag into the result intent under SCAN_RESULT and SCAN_IS_BARCODE, vibrates and
 * finishes. Preview and detection start in onStart and stop in onStop, so the camera is released
 * whenever the screen is hidden, and the view is torn down in onDestroy.
 */
package cn.calsaza.uikit.ui.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.calsaza.function.util.Logger;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.widget.zxing.ZXingView;

public class CaptureActivity extends BaseActivity implements QRCodeView.Delegate {
    private static final String TAG = CaptureActivity.class.getSimpleName();
    private ZXingView mZXingView;
    public static final String SCAN_RESULT = "result"; //约定页面间跳转数据的标识
    public static final String SCAN_IS_BARCODE = "isBarCode"; //约定页面间跳转数据的标识

    /**
     * 扫码
     */
    public static void open(Activity activity) {
        // A null or already destroyed host makes the call a silent no-op instead of starting from
        // a dead activity.
        if (activity != null && !activity.isDestroyed()) {
            activity.startActivityForResult(new Intent(activity, CaptureActivity.class), 997);
        }
    }

    /**
     * 扫码
     */
    public static void open(Fragment fragment) {
        // The fragment must be attached, with getActivity non-null, to build the intent; launching
        // through the fragment sends the result to the fragment's own onActivityResult.
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isDestroyed()) {
            fragment.startActivityForResult(new Intent(fragment.getActivity(), CaptureActivity.class), 997);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        RelativeLayout layout = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below the status bar.
        layout.setPadding(0, super.getStatusBarHeight(), 0, 0);

        mZXingView = findViewById(R.id.zxingview);
        mZXingView.setType(BarcodeType.ALL, null); // 识别所有码类型
        mZXingView.setDelegate(this);

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(v-> finish());
    }

    @Override
    protected void onStart() {
        super.onStart();

        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }



    // 震动
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if(vibrator != null) {
            vibrator.vibrate(100);
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Logger.i(TAG + ", scan result=" + result);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(SCAN_RESULT, result);
        bundle.putBoolean(SCAN_IS_BARCODE, mZXingView.isBarCode());
        intent.putExtras(bundle);
        // The result must be set before finish for the caller to receive RESULT_OK together with
        // this bundle.
        setResult(RESULT_OK, intent);

        vibrate();
        finish();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera failure is only logged and no result is set, so if the user then leaves, the
        // caller receives RESULT_CANCELED.
        Log.e(TAG, "打开相机出错");
    }

}
