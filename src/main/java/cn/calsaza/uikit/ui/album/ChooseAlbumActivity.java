/*
 * Lets the caller pick an image or video from the album, the camera or a file chooser, then
 * returns what was picked to the caller's onActivityResult. The open overloads start it with a
 * file type and, optionally, a single-image flag, both read in onCreate. Tapping an option may
 * first pass through ChooseAlbumActivityPermissionsDispatcher, which calls back into
 * requestCameraPermission or requestStoragePermission once the permission is held. Those methods
 * launch the picker or camera with request codes 996, 998 or 999. onActivityResult turns the reply
 * into a Uri list and a path list under EXTRA_MULTI_IMAGE_URI and EXTRA_MULTI_IMAGE_PATH, then
 * finishes.
 */
package cn.calsaza.uikit.ui.album;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.helper.AlbumUtils;
import cn.calsaza.uikit.common.helper.ChooseAlbumHelper;

import com.google.gson.Gson;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * Class Note: 选择相册
 */
@RuntimePermissions
public class ChooseAlbumActivity extends BaseActivity {
    private final String TAG = ChooseAlbumActivity.class.getSimpleName();
    /**
     * Keys for the launch extras that onCreate reads; a missing key falls back to TYPE_IMAGE and
     * multi-select.
     */
    private static final String EXTRA_FILE_TYPE = "ChooseAlbumActivity.fileType";
    private static final String EXTRA_IS_CHOOSE_SINGLE_IMAGE =
                        "ChooseAlbumActivity.isChooseSingleImage";
    /**
     * Saves mCapturePath across recreation, so a camera reply that arrives after the activity was
     * rebuilt can still find the captured file.
     */
    private static final String STATE_CAPTURE_PATH = "ChooseAlbumActivity.capturePath";

    /**
     * Result extras set by onActivityResult; in every reply built here the Uri list holds one
     * entry and the path list holds zero or one.
     */
    public static final String EXTRA_MULTI_IMAGE_URI =
                        "SelectMultiImageActivity.multiImageUri";
    public static final String EXTRA_MULTI_IMAGE_PATH =
                        "SelectMultiImageActivity.multiImagePath";

    /**
     * Values for mFileTyp; any other value makes the album, file and camera options do nothing.
     */
    public static final int TYPE_IMAGE = 1;     // 图片
    public static final int TYPE_VIDEO = 2;     // 视频

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @IntDef({TYPE_IMAGE, TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType {
    }

    /**
     * Returns silently for a null or destroyed activity; the reply comes back with request code
     * 995, and since no single-image flag is passed, image album picks go to multi-select.
     */
    public static void open(Activity activity, int fileType) {
        if (null == activity || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, ChooseAlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_FILE_TYPE, fileType);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 995);
    }

    /**
     * Same as the Activity overload, but the reply is delivered to the fragment's
     * onActivityResult.
     */
    public static void open(Fragment fragment, int fileType) {
        if (null == fragment || null == fragment.getActivity()
                || fragment.getActivity().isDestroyed()) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), ChooseAlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_FILE_TYPE, fileType);
        intent.putExtras(bundle);

        fragment.startActivityForResult(intent, 995);
    }

    /**
     * True for isChooseSingleImage opens the system album picker for one image; false opens
     * SelectMultiImageActivity.
     */
    public static void open(Fragment fragment, int fileType, boolean isChooseSingleImage) {
        if (null == fragment || null == fragment.getActivity()
                || fragment.getActivity().isDestroyed()) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), ChooseAlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_FILE_TYPE, fileType);
        bundle.putBoolean(EXTRA_IS_CHOOSE_SINGLE_IMAGE, isChooseSingleImage);
        intent.putExtras(bundle);

        fragment.startActivityForResult(intent, 995);
    }

    /**
     * Filled by the capture helper's callback before the camera starts and read on request code
     * 998; an empty value means no capture path was reported.
     */
    private String mCapturePath = "";
    private int mFileTyp;
    private boolean mIsChooseSingleImage = false;
    /**
     * Set by the click handlers before the storage check, because a granted permission can arrive
     * later through onRequestPermissionsResult, and requestStoragePermission needs to know which
     * option was tapped.
     */
    private boolean isChooseAlbum = true;
    /**
     * Both hints start from string resources in onCreate and may be replaced by refreshText.
     */
    private String mCameraPermissionHintModel;
    private String mStoragePermissionHintModel;
    private TextView chooseAlbumStyleTextTV, albumTextTV, captureTextTV, fileTextTV;

    /**
     * Reached only through the dispatcher once CAMERA is held; both branches use request code 998,
     * and the path reported by the helper is kept for onActivityResult.
     */
    @NeedsPermission({Manifest.permission.CAMERA})
    void requestCameraPermission() {
        switch (mFileTyp) {
            case TYPE_IMAGE: {
                ChooseAlbumHelper.openPhotoCapture(this, 998,
                        capturePath -> mCapturePath = capturePath);
            }
            break;
            case TYPE_VIDEO: {
                ChooseAlbumHelper.openVideoCapture(this, 998,
                        capturePath -> mCapturePath = capturePath);
            }
            break;
        }
    }

    /**
     * Reached through the dispatcher once storage access is held; the file chooser replies with
     * 996 and the single-image album with 999.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE})
    void requestStoragePermission() {
        if (!this.isChooseAlbum) {//选择文件
            ChooseAlbumHelper.openFileImage(this, 996);
        } else {//选择相册
            if (mIsChooseSingleImage) {//单选
                ChooseAlbumHelper.openAlbumImage(this, 999);
            } else {//多选
                SelectMultiImageActivity.open(this);
            }
        }
    }

    /**
     * Denial and "never ask again" show the same dialog, built from the current storage hint text.
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE})
    void showStoragePermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mStoragePermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE})
    void showStoragePermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mStoragePermissionHintModel);
    }

    /**
     * As with storage, both camera outcomes show one dialog, built from the camera hint text.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA})
    void showCameraPermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mCameraPermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA})
    void showCameraPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mCameraPermissionHintModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated function
        ChooseAlbumActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
                                        grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before any result arrives, because on recreation onActivityResult runs after
        // onCreate.
        if (null != savedInstanceState) {
            mCapturePath = savedInstanceState.getString(STATE_CAPTURE_PATH, "");
        }
        setContentView(R.layout.activity_choose_album);
        mCameraPermissionHintModel = getString(R.string.permission_hint_camera);
        mStoragePermissionHintModel = getString(R.string.permission_hint_write_storage);

        // 设置文件类型
        Intent intent = getIntent();
        // With no intent or no extras, the defaults are image type and multi-select.
        if (null == intent) {
            mFileTyp = TYPE_IMAGE;
            mIsChooseSingleImage = false;
        } else {
            Bundle bundle = intent.getExtras();
            mFileTyp = (null == bundle) ? TYPE_IMAGE :
                    bundle.getInt(EXTRA_FILE_TYPE, TYPE_IMAGE);
            mIsChooseSingleImage = (null != bundle) &&
                    bundle.getBoolean(EXTRA_IS_CHOOSE_SINGLE_IMAGE, false);
        }

        // 初始化控件
        initView();
        // Must run after initView, because it writes into the TextViews that initView looks up.
        refreshText();
    }

    private void initView() {
        chooseAlbumStyleTextTV = findViewById(R.id.tv_text_choose_album_style);
        albumTextTV = findViewById(R.id.tv_text_album);
        captureTextTV = findViewById(R.id.tv_text_capture);
        fileTextTV = findViewById(R.id.tv_text_file);

        // 选择相册
        FrameLayout albumLayout = findViewById(R.id.layout_choose_album);
        // Images need the storage check first; videos open the album picker at once with request
        // code 999, without the dispatcher.
        albumLayout.setOnClickListener((View v) -> {
            isChooseAlbum = true;
            switch (mFileTyp) {
                case TYPE_IMAGE: {
                    ChooseAlbumActivityPermissionsDispatcher.requestStoragePermissionWithPermissionCheck(ChooseAlbumActivity.this);
                }
                break;
                case TYPE_VIDEO: {
                    ChooseAlbumHelper.openAlbumVideo(ChooseAlbumActivity.this, 999);
                }
                break;
            }
        });

        // 选择拍照
        FrameLayout startCaptureLayout = findViewById(R.id.layout_choose_photo_capture);
        // The camera option goes through the permission check for both file types;
        // requestCameraPermission then chooses photo or video capture.
        startCaptureLayout.setOnClickListener((View v) -> {
            ChooseAlbumActivityPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(ChooseAlbumActivity.this);
        });

        // 选择文件
        FrameLayout fileLayout = findViewById(R.id.layout_choose_file);
        // Clears isChooseAlbum so that requestStoragePermission opens the file chooser; videos
        // skip the check and open the video file chooser with 996.
        fileLayout.setOnClickListener((View v) -> {
            this.isChooseAlbum = false;
            switch (mFileTyp) {
                case TYPE_IMAGE: {
                    ChooseAlbumActivityPermissionsDispatcher.requestStoragePermissionWithPermissionCheck(ChooseAlbumActivity.this);
                }
                break;
                case TYPE_VIDEO: {
                    ChooseAlbumHelper.openFileVideo(ChooseAlbumActivity.this, 996);
                }
                break;
            }
        });

        LinearLayout rootLayout = findViewById(R.id.layout_root);
        // Taps that the three option layouts do not take reach the root, which cancels with no
        // data.
        rootLayout.setOnClickListener((View v) -> {
                setResult(RESULT_CANCELED, null);
                finish();
        });
    }

    /**
     * Replaces the labels and permission hints with texts from the cached multi-language JSON; if
     * parsing yields no response or no site config, the resource texts stay.
     */
    public void refreshText() {
        String textCacheData = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        Gson gson = new Gson();
        MultiLanguageTextResp response = gson.fromJson(textCacheData,
                MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = (null == response) ? null : response.getSiteConfig();
        if (null == siteConfig) return;

        this.chooseAlbumStyleTextTV.setText(siteConfig.getTextChooseAlbumStyle());
        this.albumTextTV.setText(siteConfig.getTextAlbum());
        this.captureTextTV.setText(siteConfig.getTextCapture());
        this.fileTextTV.setText(siteConfig.getTextFile());
        // Later permission dialogs use these texts, because the show handlers read the fields at
        // call time.
        this.mCameraPermissionHintModel = siteConfig.getTextCameraPermission();
        this.mStoragePermissionHintModel = siteConfig.getTextWriteStoragePermission();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAPTURE_PATH, mCapturePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both lists start empty on every reply; each case fills them from its own source.
        List<Uri> uriList = new ArrayList<>();
        ArrayList<String> stringArrayList = new ArrayList<>();

        switch (requestCode) {
            // A cancel or failure is passed back with its own code and data. On success the picked
            // Uri goes in the Uri list, and its file path is added only if uri2File resolves one.
            // For example, a Uri that cannot be mapped gives a Uri list of size 1 and an empty
            // path list. Both lists are attached to the picker's own intent.
            case 999: {//选择相册
                if (RESULT_OK != resultCode) {
                    setResult(resultCode, data);
                    finish();
                    return;
                }
                uriList.add(data.getData());
                File sendFile = AlbumUtils.uri2File(ChooseAlbumActivity.this, data.getData());
                if (sendFile != null) {
                    stringArrayList.add(sendFile.getPath());
                }
                data.putStringArrayListExtra(EXTRA_MULTI_IMAGE_PATH,
                        stringArrayList);
                data.putParcelableArrayListExtra(EXTRA_MULTI_IMAGE_URI,
                        (ArrayList<? extends Parcelable>) uriList);
                setResult(RESULT_OK, data);
                finish();
            }
            break;
            // Passes the reply through unchanged: code, data and all.
            case 994: {
                setResult(resultCode, data);
                finish();
            }
            break;
            // Handled exactly like the album reply, with the Uri coming from the file chooser.
            case 996: {
                if (RESULT_OK != resultCode) {
                    setResult(resultCode, data);
                    finish();
                    return;
                }
                uriList.add(data.getData());
                File sendFile = AlbumUtils.uri2File(ChooseAlbumActivity.this, data.getData());
                if (sendFile != null) {
                    stringArrayList.add(sendFile.getPath());
                }
                data.putStringArrayListExtra(EXTRA_MULTI_IMAGE_PATH,
                        stringArrayList);
                data.putParcelableArrayListExtra(EXTRA_MULTI_IMAGE_URI,
                        (ArrayList<? extends Parcelable>) uriList);
                setResult(RESULT_OK, data);
                finish();
            }
            break;
            // A cancelled capture is passed back as is. If no path was recorded, the method
            // returns without setting a result or finishing, so the activity stays open.
            case 998: {
                if (RESULT_OK != resultCode) {
                    setResult(resultCode, data);
                    finish();
                    return;
                }
                // 拍照成功
                if (TextUtils.isEmpty(mCapturePath)) {
                    return;
                }

                Uri capturePhotoUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    capturePhotoUri = FileProvider.getUriForFile(this,
                            getPackageName() + ".fileprovider",
                            new File(mCapturePath));
                } else {
                    capturePhotoUri = Uri.fromFile(new File(mCapturePath));
                }

                // The reply is built in a fresh Intent from the stored path, not from the camera's
                // data.
                Intent intent = new Intent();
                uriList.add(capturePhotoUri);
                stringArrayList.add(mCapturePath);
                intent.putParcelableArrayListExtra(EXTRA_MULTI_IMAGE_URI,
                        (ArrayList<Uri>) uriList);
                intent.putStringArrayListExtra(EXTRA_MULTI_IMAGE_PATH,
                        stringArrayList);
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
            default:
                break;
        }
    }
}
