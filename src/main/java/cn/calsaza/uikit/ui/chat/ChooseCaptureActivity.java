/*
 * Shows a camera preview and returns one captured file to the caller. A tap takes a photo; a long
 * press starts recording, and lifting the finger stops and saves the video. The preview is
 * attached only after camera and audio permission is granted through
 * ChooseCaptureActivityPermissionsDispatcher. Both capture paths end in finishWithFile, which puts
 * the path and a TYPE_ code into the result. The mIsRecording flag links the long-press listener
 * to the touch listener.
 */
package cn.calsaza.uikit.ui.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.post.video.MediaUtils;

import com.google.gson.Gson;

import java.io.File;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 聊天拍摄：轻触拍照，长按摄像，结果返回给聊天页
 */
@RuntimePermissions
public class ChooseCaptureActivity extends BaseActivity {

    public static final String EXTRA_FILE_PATH = "cn.calsaza.uikit.ui.chat.ChooseCaptureActivity.filePath";
    public static final String EXTRA_FILE_TYPE = "cn.calsaza.uikit.ui.chat.ChooseCaptureActivity.fileType";
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private MediaUtils mMediaUtils;
    private TextureView mPreviewView;
    private TextView mCaptureHintTV;
    private boolean mIsRecording = false;
    private boolean mIsCameraFrontFacing = false;
    private String mPermissionHintModel;

    public static void open(Activity activity) {
        if (activity == null || activity.isDestroyed()) return;
        Intent intent = new Intent(activity, ChooseCaptureActivity.class);
        // Request code 998 comes back in the caller's onActivityResult. RESULT_OK is set only
        // after a capture succeeds, so closing the screen returns no file.
        activity.startActivityForResult(intent, 998);
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void requestCameraPermission() {
        // Runs only once both permissions are granted, and mPreviewView must already be set by
        // initView.
        mMediaUtils.setPreview(mPreviewView);
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void showCameraPermissionDenied() {
        // Denial and never-ask-again show the same dialog, using whatever hint refreshText last
        // left in mPermissionHintModel.
        PermissionHelper.showPermissionDialog(this, mPermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void showCameraPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mPermissionHintModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChooseCaptureActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_capture);
        // Default hint from resources, replaced by refreshText when site text is available.
        mPermissionHintModel = getString(R.string.permission_hint_record_and_camera);

        mMediaUtils = new MediaUtils();
        File folder = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        // Falls back to internal storage when getExternalFilesDir returns null.
        mMediaUtils.setTargetDir(folder == null ? getFilesDir() : folder);

        // initView must run first: refreshText writes to mCaptureHintTV, and a granted permission
        // uses mPreviewView.
        initView();
        refreshText();
        ChooseCaptureActivityPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMediaUtils.release();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        mPreviewView = findViewById(R.id.surface_capture);
        mCaptureHintTV = findViewById(R.id.tv_capture_hint);

        ImageView closeIV = findViewById(R.id.iv_close);
        closeIV.setOnClickListener(v -> finish());

        ImageView switchCameraIV = findViewById(R.id.iv_switch_camera);
        switchCameraIV.setOnClickListener(v -> {
            // The flag is flipped first, so switchCamera receives the new facing. It starts out
            // false, meaning not front-facing.
            mIsCameraFrontFacing = !mIsCameraFrontFacing;
            mMediaUtils.switchCamera(mIsCameraFrontFacing);
        });

        ImageView captureIV = findViewById(R.id.iv_capture);
        captureIV.setOnClickListener(v -> takePicture());
        captureIV.setOnLongClickListener(v -> {
            mMediaUtils.setTargetName("VIDEO_" + System.currentTimeMillis() + ".mp4");
            mMediaUtils.record();
            mIsRecording = true;
            // Returning true consumes the long press, so the click listener does not also take a
            // picture when the finger lifts.
            return true;
        });
        captureIV.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            // Only an up or cancel event during a recording stops it. A plain tap leaves
            // mIsRecording false and is handled by the click listener instead.
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mIsRecording) {
                // Cleared before stopping, so a second up or cancel event cannot stop and save
                // twice.
                mIsRecording = false;
                mMediaUtils.stopRecordSave();
                File videoFile = mMediaUtils.getVideoFile();
                // If the file is missing, the screen stays open and no result is set.
                if (videoFile != null && videoFile.exists()) {
                    finishWithFile(videoFile.getPath(), TYPE_VIDEO);
                }
            }
            // Returning false lets the click and long-click handling still receive the event.
            return false;
        });
    }

    private void takePicture() {
        File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Photos go to the pictures folder and videos to the DCIM folder set in onCreate; both
        // fall back to internal files.
        File target = new File(folder == null ? getFilesDir() : folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        mMediaUtils.takePicture(target, path -> {
            // A null or empty path from the callback is ignored, so no result is set and the
            // screen stays open.
            if (!TextUtils.isEmpty(path)) {
                finishWithFile(path, TYPE_IMAGE);
            }
        });
    }

    private void finishWithFile(String path, int fileType) {
        Intent data = new Intent();
        data.putExtra(EXTRA_FILE_PATH, path);
        data.putExtra(EXTRA_FILE_TYPE, fileType);
        // setResult must come before finish for the caller to receive the path and type.
        setResult(RESULT_OK, data);
        finish();
    }

    private void refreshText() {
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        // Without site config, the resource hint and the layout's own capture text stay in place.
        if (siteConfig == null) return;
        mCaptureHintTV.setText(siteConfig.getTextCaptureAndShot());
        mPermissionHintModel = siteConfig.getTextRecordAndCameraPermission();
    }
}
