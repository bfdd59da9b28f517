/*
 * Runs a camera screen that either takes one photo or records a short video in several parts with
 * the Aliyun recorder, then passes the result on according to the page type. onCreate reads the
 * intent extras, builds the views, and creates and configures the recorder in that order. The
 * capture button acts on mSelectCaptureType: 10 takes a photo, while 11 and 12 start or pause
 * video parts. The recorder's RecordCallback feeds the timeline, the duration label and the saved
 * paths back into shared fields. Filter, beauty and delete-part screens report back through
 * EventBus events handled on the main thread, and a main-looper handler finishes the photo flow.
 * State flags such as mIsVideoPause, mIsOnMaxDuration, mIsInRecord and mIsPhotoCapturePause are
 * shared by the listeners and lifecycle methods, and they must stay consistent with what the
 * recorder is doing.
 */
package cn.calsaza.uikit.ui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnSelectBeauty;
import cn.calsaza.nativeui.common.event.EventOnSelectFilter;
import cn.calsaza.nativeui.common.event.EventOnShortVideoDialogCancel;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.UploadFileClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.event.EventOnDeleteVideoPart;
import cn.calsaza.uikit.common.helper.AlbumUtils;
import cn.calsaza.uikit.model.Album;
import cn.calsaza.uikit.model.PublishAlbum;
import cn.calsaza.uikit.ui.dynamic.dialog.DeletePartVideoActivity;
import cn.calsaza.uikit.ui.dynamic.dialog.ExitVideoDialogFragment;
import cn.calsaza.uikit.ui.dynamic.dialog.ProgressHintDialogFragment;
import cn.calsaza.uikit.ui.dynamic.helper.CopyAliAssetsTask;
import cn.calsaza.uikit.ui.dynamic.widget.OrientationDetector;
import cn.calsaza.uikit.ui.dynamic.widget.RecordTimelineView;
import cn.calsaza.uikit.ui.dynamic.widget.ShortVideoGLSurfaceView;
import cn.calsaza.uikit.ui.friendcircle.AlbumSelectActivity;
import cn.calsaza.uikit.ui.widget.SVBeautyView;
import cn.calsaza.uikit.ui.widget.SVBottomCaptureView;
import cn.calsaza.uikit.ui.widget.SVCaptureRecordButton;
import cn.calsaza.uikit.ui.widget.SVFilterView;
import cn.calsaza.uikit.ui.widget.SVRecordRateView;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.recorder.AliyunRecorderCreator;
import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.RecordCallback;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.effect.EffectFilter;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;
import com.aliyun.struct.recorder.MediaInfo;
import com.google.gson.Gson;
import com.qu.preview.callback.OnFrameCallBack;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频拍摄页面
 */
public class ShortVideoRecordActivity extends BaseActivity {

    /**
     * Prefix for the Logger messages written in onFinish and onDeleteVideoPart.
     */
    final String TAG = ShortVideoRecordActivity.class.getSimpleName();

    /**
     * Intent extra keys that open() writes and initData reads; both capture flags default to true
     * when the extra is absent.
     */
    private static final String EXTRA_IS_PHOTO_CAPTURE = "ShortVideoRecordActivity.isPhotoCapture";
    private static final String EXTRA_IS_VIDEO_CAPTURE = "ShortVideoRecordActivity.isVideoCapture";
    // 类型：1、认证 2、约会 3、同城
    private static final String EXTRA_PAGE_TYPE = "ShortVideoRecordActivity.pageType";

    // 视频资源目录
    private String mVideoAssetsPath;
    // 录制完成的视频文件路径
    private String mVideoPath;
    // 拍摄照片的保存路径
    private String mPhotoCapturePath;

    /**
     * Holds this activity so that lambdas and SDK callbacks can pass it where a context is needed.
     */
    private Activity mActivity;

    /**
     * Set when a video part starts and cleared by the OK button or when every part is deleted;
     * onDestroy cancels the recording only while it is true.
     */
    boolean mIsInRecord = false;

    /**
     * Read from EXTRA_PAGE_TYPE. It decides where a confirmed photo or finished video goes, and
     * open() also uses it as the request code.
     */
    @PageType
    private int mPageType = TYPE_DATING;

    /**
     * Last beauty level received through EventOnSelectBeauty. A value of 0 means beauty is
     * switched off.
     */
    private int mBeauty = 0;

    /**
     * Limit in ms for the total video length. The capture-type listener sets it to 15000 or 60000
     * and passes it to both the timeline and the clip manager.
     */
    private int mVideoMaxDuration = 15 * 1000;

    /**
     * Minimum clip length in ms given to the timeline and the clip manager; 0 * 1000 evaluates to
     * 0.
     */
    private final int VIDEO_MIN_DURATION = 0 * 1000;

    /**
     * Alias of the filter that is applied now, or empty when no filter is applied. It is handed
     * back to the filter view so the view can show the current choice.
     */
    private String mFilterAlias = "";

    /**
     * Quality passed to the recorder once in initAliVideoSDK.
     */
    private final VideoQuality mQualityMode = VideoQuality.SSD;
    /**
     * Flash state that operateFlash toggles. It starts OFF, and operateFlash returns early while
     * the front camera is active, so it cannot turn on there.
     */
    private FlashType mFlashType = FlashType.OFF;

    /**
     * Rotation last computed by the orientation listener.
     */
    private int rotation;

    /**
     * Set by onMaxDuration. While it is true, the capture button shows a hint instead of starting
     * another part, until a part is deleted or OK is pressed.
     */
    boolean mIsOnMaxDuration = false;

    /**
     * True from the moment a photo is taken until retry or confirm is pressed. It makes onResume
     * keep the preview stopped, so the taken frame stays on screen.
     */
    private boolean mIsPhotoCapturePause = false;

    // 是否暂停视频拍摄
    boolean mIsVideoPause = true;

    /**
     * Capture modes allowed by the caller; initView uses them to decide which capture types the
     * bottom view offers.
     */
    private boolean mIsPhotoCapture = true;
    private boolean mIsVideoCapture = true;

    // 当前选择的类型： 10、照片拍摄 11、15s拍摄 12、60s拍摄
    private int mSelectCaptureType = 10;

    /**
     * Created before the recorder exists. Its listener reads mRecorder only when the orientation
     * changes.
     */
    private OrientationDetector mOrientationDetector;

    /**
     * Labels for the switch-camera button. They start from string resources, and refreshText may
     * replace them with configured text.
     */
    private String mFrontCameraModel;
    private String mBackCameraModel;

    /**
     * Holds the recorded parts. It is null until initAliVideoSDK runs, which is why the
     * capture-type listener checks it before use.
     */
    private AliyunIClipManager mClipManager;
    /**
     * Connected in initAliVideoSDK, used in onFinish to register the output mp4, and disconnected
     * in onDestroy.
     */
    private MediaScannerConnection mMediaScanner;
    /**
     * Camera in use. It decides whether the flash is available, whether getPictureRotation mirrors
     * the angle, and which label switchCamera shows.
     */
    private CameraType mCameraType;

    /**
     * Used only on the auth page, to upload the finished video.
     */
    private UploadFileClientFactory uploadFileClientFactory = new UploadFileClientFactory();

    /**
     * Top tools; hidden while a part is recording and shown again on pause or at max duration.
     */
    RelativeLayout mTopToolLayout;
    RecordTimelineView mRecordTimelineView;
    private ShortVideoGLSurfaceView mShortVideoSurface;
    AliyunIRecorder mRecorder;
    private TextView mRecordDurationTV;
    private RelativeLayout mRootLayout;
    private ImageView mCloseIV;
    private CheckedTextView mFlashCTV;
    private TextView mSwitchCameraTV;
    TextView mUploadAlbumFileTV;
    SVCaptureRecordButton mCaptureIV;
    ImageView mDeleteBackIV;
    ImageView mVideoOKIV;
    private TextView mBeautyTV;
    TextView mFilterTV;
    private SVFilterView mFilterView;
    private SVBeautyView mBeautyView;
    SVRecordRateView mRecordRateView;
    SVBottomCaptureView mBottomCaptureView;
    private LinearLayout mCaptureRetryLayout;
    private TextView mCaptureRetryTV;
    private TextView mCaptureConfirmTV;

    // 跳转结果 结束页面
    public static final String EXTRA_CIRCLE_PATH_LIST = "ShortVideoRecordActivity.circlePathList";
    /**
     * Result extra set to true for a video and false for a photo.
     */
    public static final String EXTRA_CIRCLE_IS_VIDEO = "ShortVideoRecordActivity.circleIsVideo";
    /**
     * Result extra with the video length in whole seconds. It is set only for videos.
     */
    public static final String EXTRA_CIRCLE_VIDEO_DURATION = "ShortVideoRecordActivity.circleVideoDuration";

    @IntDef({TYPE_AUTH, TYPE_DATING, TYPE_CIRCLE})
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface PageType {
    }

    // 认证类型
    public static final int TYPE_AUTH = 1;
    // 约会类型
    public static final int TYPE_DATING = 2;
    // 同城类型
    public static final int TYPE_CIRCLE = 3;

    /**
     * Static field that each onCreate replaces. It carries photo-capture messages and the delayed
     * hide posted by letViewBottomOut; onDestroy removes everything pending on it.
     */
    private static ShortVideoRecordHandler mHandler;

    /**
     * Message that onPictureBack sends so the post-photo view changes run on the main looper.
     */
    private static final int MSG_PHOTO_CAPTURE_OK = 201;

    /**
     * Order matters here: the handler must exist before views animate, initData must run before
     * initView reads the capture flags, initView must run before refreshText sets text on the
     * views, and initView must run before initAliVideoSDK hands the surface to the recorder.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        // Subscribes to the filter, beauty, delete-part and dialog-cancel events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_short_video_record);

        mFrontCameraModel = getString(R.string.front_camera);
        mBackCameraModel = getString(R.string.back_camera);

        // Bound to the main looper so that handleMessage can change views.
        mHandler = new ShortVideoRecordHandler(Looper.getMainLooper(), this);

        initData();

        initOrientationDetector();

        initView();

        refreshText();

        initAliVideoSDK();

        mShortVideoSurface.setVisibility(View.VISIBLE);

    }

    /**
     * onStop always stops the preview. After a photo, the preview stays stopped so the retry and
     * confirm buttons still face the taken frame; in every other case it restarts.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mIsPhotoCapturePause) {
            mRecorder.stopPreview();
        } else {
            mRecorder.startPreview();
        }

        // Orientation tracking is only turned on when the detector reports that it can work on
        // this device.
        if (null != mOrientationDetector && mOrientationDetector.canDetectOrientation()) {
            mOrientationDetector.enable();
        }
    }

    /**
     * Stops any running part and the preview. If a video part was running (neither photo-paused
     * nor video-paused), it hides OK and delete, and mIsVideoPause stays false.
     */
    @Override
    public void onStop() {
        super.onStop();
        mRecorder.stopRecording();
        mRecorder.stopPreview();
        if (null != mOrientationDetector) {
            mOrientationDetector.disable();
        }
        if (!mIsPhotoCapturePause && !mIsVideoPause) {
            mVideoOKIV.setVisibility(View.GONE);
            mDeleteBackIV.setVisibility(View.GONE);
        }
    }

    /**
     * Teardown: drop event subscriptions and pending handler work, cancel an active recording,
     * clear the parts, stop and destroy the recorder, disconnect the scanner and release the
     * recorder instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // A null token removes every pending message and runnable, including the delayed GONE
        // calls from letViewBottomOut.
        mHandler.removeCallbacksAndMessages(null);

        if (mIsInRecord) {
            mRecorder.cancelRecording();
            mIsInRecord = false;
        }

        mShortVideoSurface.setVisibility(View.INVISIBLE);

        if (null != mOrientationDetector) {
            mOrientationDetector.setOrientationChangedListener(null);
            mOrientationDetector.disable();
        }

        if (null != mRecorder) {
            mRecorder.getClipManager().deleteAllPart();
        }
        mRecorder.stopRecording();
        mRecorder.stopPreview();

        mRecorder.destroy();

        mMediaScanner.disconnect();

        // Releases the instance obtained with getRecorderInstance in initAliVideoSDK.
        AliyunRecorderCreator.destroyRecorderInstance();

        if (!TextUtils.isEmpty(mPhotoCapturePath)) {
            mPhotoCapturePath = null;
        }

    }

    /**
     * While the filter or beauty panel is visible, a finger-down outside the close button, both
     * panel labels and both panels closes the panels. It also posts EventOnShortVideoDialogCancel
     * so the bottom controls come back. The labels are left out so their own click handlers can
     * switch panels. The event is always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if ((mFilterView.getVisibility() == View.VISIBLE || mBeautyView.getVisibility() == View.VISIBLE) && ev.getAction() == MotionEvent.ACTION_DOWN) {
            getCurrentFocus();
            {
                // Global visible rects are in screen coordinates, the same space as getRawX and
                // getRawY.
                Rect rect = new Rect();
                mCloseIV.getGlobalVisibleRect(rect);
                Rect car1 = new Rect();
                mBeautyTV.getGlobalVisibleRect(car1);
                Rect car2 = new Rect();
                mFilterTV.getGlobalVisibleRect(car2);
                Rect car3 = new Rect();
                mBeautyView.getGlobalVisibleRect(car3);
                Rect car4 = new Rect();
                mFilterView.getGlobalVisibleRect(car4);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())
                        && !car1.contains((int) ev.getRawX(), (int) ev.getRawY())
                        && !car2.contains((int) ev.getRawX(), (int) ev.getRawY())
                        && !car3.contains((int) ev.getRawX(), (int) ev.getRawY())
                        && !car4.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    letViewBottomOut(mFilterView);
                    mFilterView.setVisible(View.GONE);
                    letViewBottomOut(mBeautyView);
                    EventBus.getDefault().post(new EventOnShortVideoDialogCancel());
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * With no intent, the defaults stay: both capture modes allowed and the dating page type.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        mIsPhotoCapture = intent.getBooleanExtra(EXTRA_IS_PHOTO_CAPTURE, true);
        mIsVideoCapture = intent.getBooleanExtra(EXTRA_IS_VIDEO_CAPTURE, true);
        mPageType = intent.getIntExtra(EXTRA_PAGE_TYPE, TYPE_DATING);
    }

    private void initView() {

        mRootLayout = getView(R.id.layout_root);
        mCloseIV = getView(R.id.iv_close);
        // With no recorded part, the screen closes at once; otherwise a dialog asks first before
        // exiting.
        mCloseIV.setOnClickListener(view -> {

            if (mRecorder.getClipManager().getPartCount() < 1) {
                finish();
                return;
            }

            final ExitVideoDialogFragment exitVideoDialogFragment = ExitVideoDialogFragment.newInstance();
            exitVideoDialogFragment.setOnClickExitVideoListener(new ShortVideoRecordActivityExitVideoListener(this, exitVideoDialogFragment));
            exitVideoDialogFragment.show(getSupportFragmentManager(), "");

        });

        mFilterView = getView(R.id.filter_view);
        mFilterTV = getView(R.id.tv_filter);
        // Hides the capture controls so the panel has room; for the video types it also hides the
        // rate view. It preselects the current filter, slides the panel in and slides the beauty
        // panel out if that panel is open.
        mFilterTV.setOnClickListener(view -> {
            switch (mSelectCaptureType) {
                case 10:
                    mCaptureIV.setVisibility(View.GONE);
                    mUploadAlbumFileTV.setVisibility(View.GONE);
                    mBottomCaptureView.setVisibility(View.GONE);
                    break;
                case 11:
                case 12:
                    mCaptureIV.setVisibility(View.GONE);
                    mUploadAlbumFileTV.setVisibility(View.GONE);
                    mBottomCaptureView.setVisibility(View.GONE);
                    mRecordRateView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            mFilterView.setFilterName(mFilterAlias);
            letViewBottomIn(mFilterView);
            mFilterView.setVisible(View.VISIBLE);
            if (mBeautyView.getVisibility() == View.VISIBLE) {
                letViewBottomOut(mBeautyView);
            }
        });

        mBeautyView = getView(R.id.beauty_view);
        mBeautyTV = getView(R.id.tv_beauty);
        // Switches beauty on at the stored level before showing the panel, so the preview matches
        // the panel's value. It also closes the filter panel if that panel is open.
        mBeautyTV.setOnClickListener(view -> {
            switch (mSelectCaptureType) {
                case 10:
                    mCaptureIV.setVisibility(View.GONE);
                    mUploadAlbumFileTV.setVisibility(View.GONE);
                    mBottomCaptureView.setVisibility(View.GONE);
                    break;
                case 11:
                case 12:
                    mCaptureIV.setVisibility(View.GONE);
                    mUploadAlbumFileTV.setVisibility(View.GONE);
                    mBottomCaptureView.setVisibility(View.GONE);
                    mRecordRateView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            turnOnBeauty(true);
            mBeautyView.setBeauty(mBeauty);
            letViewBottomIn(mBeautyView);
            if (mFilterView.getVisibility() == View.VISIBLE) {
                letViewBottomOut(mFilterView);
                mFilterView.setVisible(View.GONE);
            }
        });
        // Starts hidden and disabled; switchCamera shows and enables it only when it moves to the
        // back camera.
        mFlashCTV = getView(R.id.ctv_flash);
        mFlashCTV.setEnabled(false);
        mFlashCTV.setVisibility(View.INVISIBLE);
        mFlashCTV.setOnClickListener(view -> operateFlash());

        mSwitchCameraTV = getView(R.id.tv_switch_camera);
        mSwitchCameraTV.setOnClickListener(view -> switchCamera());
        mUploadAlbumFileTV = getView(R.id.tv_upload_album_file);
        // The circle page and the dating page open different album entries.
        mUploadAlbumFileTV.setOnClickListener(view -> {
            // 跳转相册
            if (mPageType == TYPE_CIRCLE) {
                AlbumSelectActivity.openCircle(ShortVideoRecordActivity.this, true, true, 9);
                return;
            }

            AlbumSelectActivity.openDating(ShortVideoRecordActivity.this, true, true, 9);
        });

        mCaptureRetryLayout = getView(R.id.layout_capture_retry);
        // Undoes what the photo press changed: it re-enables the tools and shows the capture
        // controls again. It deletes the saved photo through AlbumUtils, clears the photo pause
        // and restarts the preview.
        mCaptureRetryLayout.setOnClickListener(view -> {

            mCaptureRetryLayout.setVisibility(View.GONE);
            mCaptureConfirmTV.setVisibility(View.GONE);

            mFlashCTV.setEnabled(true);
            mSwitchCameraTV.setEnabled(true);
            mBeautyTV.setEnabled(true);
            mFilterTV.setEnabled(true);
            mCaptureIV.setEnabled(true);

            mCaptureIV.setVisibility(View.VISIBLE);
            mUploadAlbumFileTV.setVisibility(View.VISIBLE);
            mUploadAlbumFileTV.setEnabled(true);
            mBottomCaptureView.setVisibility(View.VISIBLE);

            AlbumUtils.deleteAlbum(mActivity, mPhotoCapturePath);

            mIsPhotoCapturePause = false;
            mRecorder.startPreview();
        });
        mCaptureRetryTV = getView(R.id.tv_capture_retry);
        mCaptureConfirmTV = getView(R.id.tv_capture_confirm);
        // If no photo path has been saved yet, it only shows the loading hint and stays. The
        // dating page wraps the photo as Album type 2 and opens the publish screen. The circle
        // page returns a one-item path list with is-video false. The auth page does nothing.
        mCaptureConfirmTV.setOnClickListener(view -> {
            mIsPhotoCapturePause = false;
            if (TextUtils.isEmpty(mPhotoCapturePath)) {
                ProgressHintDialogFragment.newInstance()
                        .showInLoading(ShortVideoRecordActivity.this);
                return;
            }
            switch (mPageType) {
                case TYPE_AUTH:

                    break;
                case TYPE_DATING: {
                    ProgressHintDialogFragment.newInstance()
                            .showInLoading(ShortVideoRecordActivity.this);
                    Album selectAlbum = new Album();
                    selectAlbum.setPath(mPhotoCapturePath);
                    selectAlbum.setType(2);

                    List<PublishAlbum> selectList = new ArrayList<>();
                    selectList.add(new PublishAlbum(100, selectAlbum));
                    PublishAlbumActivity.openWithPhoto(ShortVideoRecordActivity.this, selectList);
                    mActivity.finish();
                }
                break;
                case TYPE_CIRCLE: {
                    Intent intent = new Intent();
                    ArrayList<String> objects = new ArrayList<>();
                    objects.add(mPhotoCapturePath);
                    intent.putStringArrayListExtra(EXTRA_CIRCLE_PATH_LIST, objects);
                    intent.putExtra(EXTRA_CIRCLE_IS_VIDEO, false);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
                default:
                    break;
            }
        });
        mRecordRateView = getView(R.id.view_record_rate);
        // The selected speed goes straight to the recorder for the parts recorded next.
        mRecordRateView.setOnSelectRateListener(rate -> ShortVideoRecordActivity.this.setRecordRate(rate));

        mCaptureIV = getView(R.id.button_capture_record);
        // The button has four outcomes. Photo mode (10) disables the tools and takes a picture,
        // and the result arrives in onPictureBack. While a part is recording, a press pauses it.
        // At max duration, a press shows a hint. In any other case, a press starts a new part.
        mCaptureIV.setOnClickListener(view -> {
            if (10 == mSelectCaptureType) {
                mFlashCTV.setEnabled(false);
                mSwitchCameraTV.setEnabled(false);
                mBeautyTV.setEnabled(false);
                mFilterTV.setEnabled(false);
                mCaptureIV.setEnabled(false);
                mUploadAlbumFileTV.setVisibility(View.INVISIBLE);
                mUploadAlbumFileTV.setEnabled(false);
                mBottomCaptureView.setVisibility(View.INVISIBLE);
                mCaptureIV.animateCapture();
                mRecorder.takePhoto(true);
                return;
            }

            // mIsVideoPause is false only while a part records. For example, a first press in mode
            // 11 starts a part and a second press lands here, stops it and shows the delete and OK
            // buttons.
            if (!mIsVideoPause) {
                mIsVideoPause = true;
                pauseRecordVideo();
                hideRecordDuration(true, 0);
                mTopToolLayout.setVisibility(View.VISIBLE);
                mRecordRateView.setVisibility(View.VISIBLE);
                mFilterTV.setVisibility(View.VISIBLE);
                mDeleteBackIV.setVisibility(View.VISIBLE);
                mDeleteBackIV.setEnabled(true);
                mVideoOKIV.setVisibility(View.VISIBLE);
                mVideoOKIV.setEnabled(true);
                mUploadAlbumFileTV.setVisibility(View.INVISIBLE);
                mUploadAlbumFileTV.setEnabled(false);
                mBottomCaptureView.setVisibility(View.VISIBLE);
                mBottomCaptureView.hideUnselectedView();
                mCaptureIV.stopCaptureRecordAnimation();
                return;
            }

            // The recorder has already reported the limit, so no new part may start until one is
            // deleted.
            if (mIsOnMaxDuration) {
                ProgressHintDialogFragment.newInstance()
                        .showVideoTooFullToDelete(ShortVideoRecordActivity.this);
                return;
            }

            mIsInRecord = true;
            mIsVideoPause = false;
            startRecordVideo();
            mTopToolLayout.setVisibility(View.INVISIBLE);
            mRecordRateView.setVisibility(View.GONE);
            mDeleteBackIV.setVisibility(View.INVISIBLE);
            mDeleteBackIV.setEnabled(false);
            mVideoOKIV.setVisibility(View.INVISIBLE);
            mVideoOKIV.setEnabled(false);
            mUploadAlbumFileTV.setVisibility(View.INVISIBLE);
            mUploadAlbumFileTV.setEnabled(false);
            mBottomCaptureView.setVisibility(View.INVISIBLE);
            mCaptureIV.animateCaptureRecord();
        });

        // Opens the delete screen; if the deletion is confirmed there, it comes back as
        // EventOnDeleteVideoPart.
        mDeleteBackIV = findViewById(R.id.iv_delete_back);
        mDeleteBackIV.setOnClickListener(view -> {
            mUploadAlbumFileTV.setVisibility(View.INVISIBLE);
            mUploadAlbumFileTV.setEnabled(false);
            // 打开删除最后一段视频的页面
            DeletePartVideoActivity.open(ShortVideoRecordActivity.this);
        });

        mVideoOKIV = findViewById(R.id.iv_ok);
        // Finishes the recording and clears the parts. mVideoPath is set only in onFinish, so if
        // it is still empty here the loading hint shows and the activity closes with no result.
        mVideoOKIV.setOnClickListener(view -> {
            mIsInRecord = false;
            mIsOnMaxDuration = false;

            mRecorder.finishRecording();
            mRecorder.getClipManager().deleteAllPart();

            if (TextUtils.isEmpty(mVideoPath)) {
                ProgressHintDialogFragment.newInstance()
                        .showInLoading(ShortVideoRecordActivity.this);
                mVideoOKIV.setVisibility(View.GONE);
                mDeleteBackIV.setVisibility(View.GONE);
                finish();
                return;
            }

            Album album = new Album();
            album.setPath(mVideoPath);
            album.setType(1);
            // The length is read back from the duration label with the s removed. A label of
            // 12.3s, for example, gives 12.3 and then 12300 ms. An empty label gives 0.
            String durationText = mRecordDurationTV.getText().toString();
            durationText = durationText.replace("s", "");
            float duration = 0;
            if (!TextUtils.isEmpty(durationText)) {
                duration = Float.parseFloat(durationText);
            }
            album.setVideoDuration((long) (duration * 1000));

            List<PublishAlbum> selectList = new ArrayList<>();
            selectList.add(new PublishAlbum(101, album));

            // The auth page returns silently when no user is signed in. Otherwise it parses the
            // user id as an int, starts the upload with the callback and closes.
            HNUserInfo userInfo = null;
            int userId = 0;
            switch (mPageType) {
                case TYPE_AUTH:
                    userInfo = AccountUtils.getHNUserInfo();
                    if (null == userInfo) {
                        return;
                    }
                    userId = Integer.parseInt(userInfo.getUserId());
                    uploadFileClientFactory.uploadDatingAuthVideo(userId, mVideoPath, new ShortVideoRecordActivityAuthVideoUploadCallback(this));
                    mVideoOKIV.setVisibility(View.GONE);
                    mDeleteBackIV.setVisibility(View.GONE);
                    finish();
                    break;
                case TYPE_DATING: {
                    PublishAlbumActivity.openWithVideo(ShortVideoRecordActivity.this, selectList);
                    mVideoOKIV.setVisibility(View.GONE);
                    mDeleteBackIV.setVisibility(View.GONE);
                    finish();
                }
                break;
                case TYPE_CIRCLE: {
                    Intent intent = new Intent();
                    ArrayList<String> objects = new ArrayList<>();
                    objects.add(mVideoPath);
                    intent.putStringArrayListExtra(EXTRA_CIRCLE_PATH_LIST, objects);
                    intent.putExtra(EXTRA_CIRCLE_IS_VIDEO, true);
                    // Integer division drops the fraction, so 12300 ms is returned as 12.
                    intent.putExtra(EXTRA_CIRCLE_VIDEO_DURATION, (int) (album.getVideoDuration() / 1000));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
                default:
                    break;
            }
        });

        mTopToolLayout = findViewById(R.id.layout_top_tool);

        mRecordTimelineView = findViewById(R.id.record_timeline);
        // Three colours handed to the timeline together with three colour resource ids.
        int colors[] = {ResourceUtils.getColor(mActivity, R.color.color_ff4083),
                ResourceUtils.getColor(mActivity, R.color.color_fe9188),
                ResourceUtils.getColor(mActivity, R.color.color_fe9188)
        };
        mRecordTimelineView.setColor(colors, R.color.color_ff000000, R.color.color_ffffff, R.color.transparent);
        mRecordTimelineView.setMinDuration(VIDEO_MIN_DURATION);
        mShortVideoSurface = findViewById(R.id.surface_short_video);
        mRecordDurationTV = findViewById(R.id.tv_record_duration);
        // The duration label stays hidden until onProgress first reports a length.
        hideRecordDuration(true, 0);

        mBottomCaptureView = getView(R.id.view_capture);
        // Video type tabs appear only when video capture is allowed; the photo tab is hidden when
        // photo capture is not allowed.
        if (mIsVideoCapture) {
            mBottomCaptureView.showVideoTypeView();
        } else {
            mBottomCaptureView.hideVideoTypeView();
        }
        if (!mIsPhotoCapture) {
            mBottomCaptureView.hidePhotoTypeView();
        }
        // Switching types changes the button style and the rate view. For the video types it also
        // changes the limit: type 12, for example, sets 60000 ms on the timeline and, once it
        // exists, on the clip manager.
        mBottomCaptureView.setOnCaptureTypeChangeListener((lastType, currentType) -> {
            mSelectCaptureType = currentType;
            switch (mSelectCaptureType) {
                case 10:
                    mCaptureIV.showCaptureButton();
                    mRecordRateView.setVisibility(View.GONE);
                    break;
                case 11:
                    mCaptureIV.showCaptureRecordButton();
                    mRecordRateView.setVisibility(View.VISIBLE);
                    mVideoMaxDuration = 15000;
                    mRecordTimelineView.setMaxDuration(mVideoMaxDuration);
                    if (null != mClipManager) {
                        mClipManager.setMaxDuration(mVideoMaxDuration);
                    }
                    break;
                case 12:
                    mCaptureIV.showCaptureRecordButton();
                    mRecordRateView.setVisibility(View.VISIBLE);
                    mVideoMaxDuration = 60000;
                    mRecordTimelineView.setMaxDuration(mVideoMaxDuration);
                    if (null != mClipManager) {
                        mClipManager.setMaxDuration(mVideoMaxDuration);
                    }
                    break;
                default:
                    break;
            }
        });
    }


    /**
     * 从底部滑入显示视图
     *
     * @param view 绑定布局
     */
    private void letViewBottomIn(View view) {
        // The view becomes visible at once, so the slide-in animation plays on a visible view.
        Animation animationSlideInRight = AnimationUtils.loadAnimation(this, R.anim.anim_translate_bottom_in);
        view.startAnimation(animationSlideInRight);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 向底部滑出隐藏视图
     */
    private void letViewBottomOut(View view) {
        // The view stays visible for 500 ms so the slide-out can play, and only then becomes GONE.
        // The delayed step runs through mHandler, which onDestroy clears.
        Animation animationSlideOutRight = AnimationUtils.loadAnimation(this, R.anim.anim_translate_bottom_out);
        view.startAnimation(animationSlideOutRight);

        // 延迟500ms后将布局设为GONE
        mHandler.postDelayed(() -> {
            view.setVisibility(View.GONE);
        }, 500);
    }

    /**
     * 根据当前多语言刷新业务配置
     */
    public void refreshText() {
        // 根据语言信息刷新多语言
        String siteConfigStr = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        // Parses the language JSON with Gson. If parsing gives no object or no site config, the
        // resource strings set earlier stay on screen.
        Gson gson = new Gson();
        MultiLanguageTextResp multiLanguageTextResp = gson.fromJson(siteConfigStr, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfigResp = null == multiLanguageTextResp ? null : multiLanguageTextResp.getSiteConfig();
        if (null == textSiteConfigResp) {
            return;
        }
        mFilterTV.setText(textSiteConfigResp.getTextFilter());
        mRecordRateView.refreshText(textSiteConfigResp);
        mBackCameraModel = textSiteConfigResp.getTextBackCamera();
        mFrontCameraModel = textSiteConfigResp.getTextFrontCamera();
        mBeautyTV.setText(textSiteConfigResp.getTextBeauty());
        mFlashCTV.setText(textSiteConfigResp.getTextFlashLight());
        mCaptureRetryTV.setText(textSiteConfigResp.getTextCaptureRetry());
    }

    /**
     * Creates the recorder, binds it to the surface, starts the asset copy and sets the part
     * limits and a 720x1280 output size. It then applies the camera, flash, gop, bitrate, quality,
     * focus and face-tracking settings before installing the record callback and the media
     * scanner.
     */
    private void initAliVideoSDK() {
        mRecorder = AliyunRecorderCreator.getRecorderInstance(mActivity);
        mRecorder.setDisplayView(mShortVideoSurface);
        // Every frame callback is empty, and onChoosePreviewSize returns null.
        mRecorder.setOnFrameCallback(new OnFrameCallBack() {
            @Override
            public void onFrameBack(byte[] bytes, int i, int i1, Camera.CameraInfo cameraInfo) {

            }

            @Override
            public void openFailed() {

            }

            @Override
            public Camera.Size onChoosePreviewSize(List<Camera.Size> list, Camera.Size size) {
                return null;
            }
        });

        // The copy runs in the background; mVideoAssetsPath stays unset until it succeeds.
        initAssetPath();

        mClipManager = mRecorder.getClipManager();
        mClipManager.setMinDuration(VIDEO_MIN_DURATION);
        mClipManager.setMaxDuration(mVideoMaxDuration);
        MediaInfo mMediaInfo = new MediaInfo();
        mMediaInfo.setVideoWidth(720);
        mMediaInfo.setVideoHeight(1280);
        mRecorder.setMediaInfo(mMediaInfo);

        // The front camera is the default; the back camera is used when the device reports only
        // one camera.
        mCameraType = mRecorder.getCameraCount() == 1 ? CameraType.BACK : CameraType.FRONT;
        mRecorder.setCamera(mCameraType);
        mRecorder.setLight(mFlashType);
        mRecorder.setGop(5);
        mRecorder.setVideoBitrate(0);
        mRecorder.setVideoQuality(mQualityMode);
        mRecorder.setFocusMode(0);
        mRecorder.needFaceTrackInternal(true);

        mRecorder.setRecordCallback(new RecordCallback() {
            @Override
            public void onProgress(long duration) {
                // Reports are ignored once paused. The duration passed in belongs to the current
                // part, so the label adds the parts already saved. For example, 5000 ms saved plus
                // 2300 ms gives 7300, shown as 7.3.
                if (mIsVideoPause) {
                    return;
                }
                mRecordTimelineView.setDuration((int) duration);
                long totalDuration = mClipManager.getDuration() + duration;
                hideRecordDuration(false, totalDuration);
            }

            @Override
            public void onMaxDuration() {

                mIsOnMaxDuration = true;
                mIsVideoPause = true;

                pauseRecordVideo();
                hideRecordDuration(true, 0);
                mTopToolLayout.setVisibility(View.VISIBLE);
                mRecordRateView.setVisibility(View.VISIBLE);
                mFilterTV.setVisibility(View.VISIBLE);
                mDeleteBackIV.setVisibility(View.VISIBLE);
                mDeleteBackIV.setEnabled(true);
                mVideoOKIV.setVisibility(View.VISIBLE);
                mVideoOKIV.setEnabled(true);
                mBottomCaptureView.setVisibility(View.VISIBLE);
                mBottomCaptureView.hideUnselectedView();
                mCaptureIV.stopCaptureRecordAnimation();
            }

            @Override
            public void onComplete(boolean validClip, long clipDuration) {

                // A valid clip fixes its length on the timeline and closes the segment; an invalid
                // one resets the current segment to 0.
                if (validClip) {
                    mRecordTimelineView.setDuration((int) clipDuration);
                    mRecordTimelineView.clipComplete();
                } else {
                    mRecordTimelineView.setDuration(0);
                }
            }

            @Override
            public void onFinish(String outputPath) {

                // Stores the merged file path for the OK button, registers it with the media
                // scanner as video/mp4 and clears the parts.
                Logger.i(TAG + ",  record onFinish");

                mVideoPath = outputPath;
                mMediaScanner.scanFile(outputPath, "video/mp4");
                mClipManager.deleteAllPart();
            }

            @Override
            public void onPictureBack(Bitmap bitmap) {
                // Saves the bitmap and sets the photo pause. The view changes are left to the
                // handler message so they run on the main looper.
                mPhotoCapturePath = AlbumUtils.saveAndGetImagePath(mActivity, bitmap);
                mIsPhotoCapturePause = true;
                mHandler.sendEmptyMessage(MSG_PHOTO_CAPTURE_OK);
            }

            @Override
            public void onPictureDataBack(byte[] bytes) {

            }

            @Override
            public void onError(int errorCode) {

            }

            @Override
            public void onInitReady() {
            }

            @Override
            public void onDrawReady() {

            }
        });

        // The connection is made with no client callback.
        mMediaScanner = new MediaScannerConnection(mActivity, null);
        mMediaScanner.connect();
    }


    private void initOrientationDetector() {
        mOrientationDetector = new OrientationDetector(mActivity);
        // Each orientation change recomputes the rotation and pushes it to the recorder.
        mOrientationDetector.setOrientationChangedListener(() -> {
            rotation = getPictureRotation();
            mRecorder.setRotation(rotation);
        });
    }

    /**
     * Maps the detector angle to a recorder rotation: 45 to 134 gives 180, 135 to 224 gives 270,
     * 225 to 314 gives 0, and any other value keeps 90. For the front camera any nonzero result is
     * mirrored as 360 minus it. For example, an angle of 200 gives 270 on the back camera and 90
     * on the front.
     */
    private int getPictureRotation() {
        int orientation = 90;
        int orientationSet = mOrientationDetector.getOrientation();
        if ((orientationSet >= 45) && (orientationSet < 135)) {
            orientation = 180;
        }
        if ((orientationSet >= 135) && (orientationSet < 225)) {
            orientation = 270;
        }
        if ((orientationSet >= 225) && (orientationSet < 315)) {
            orientation = 0;
        }
        if ((mCameraType == CameraType.FRONT) && (orientation != 0)) {
            orientation = 360 - orientation;
        }
        return orientation;
    }

    /**
     * Runs on the shared thread pool. Success sets the assets path to the HNVideo folder in the
     * cache directory; a failure leaves the path unset and does nothing else.
     */
    private void copyAssets() {
        new CopyAliAssetsTask(getApplicationContext(), new HNCallback<Void, HNError>() {
            @Override
            public void onSuccess(Void result) {
                mVideoAssetsPath = StorageUtils.getCacheDirectory(mActivity).getAbsolutePath() + File.separator + "HNVideo" + File.separator;
            }

            @Override
            public void onFail(HNError error) {

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initAssetPath() {
        copyAssets();
    }

    /**
     * The duration in ms is shown in seconds through the record_duration format; 7300 is passed as
     * 7.3f.
     */
    final void hideRecordDuration(boolean hide, long duration) {
        if (hide) {
            mRecordDurationTV.setVisibility(View.GONE);
        } else {
            mRecordDurationTV.setVisibility(View.VISIBLE);
            mRecordDurationTV.setText(ResourceUtils.getString(mActivity, R.string.record_duration, duration / 1000f));
        }
    }

    /**
     * Switching off also sets the level to 0. The stored mBeauty is kept, so switching on again
     * restores it.
     */
    private void turnOnBeauty(boolean turnOn) {
        if (turnOn) {
            mRecorder.setBeautyStatus(true);
            setBeautyLevel(mBeauty);
        } else {
            mRecorder.setBeautyStatus(false);
            setBeautyLevel(0);
        }
    }

    /**
     * The flash is turned off before moving to the front camera, because operateFlash ignores
     * calls while the front camera is active. The label and the flash button are updated to match
     * the new camera.
     */
    private void switchCamera() {
        if (CameraType.BACK == mCameraType) {
            if (FlashType.ON == mFlashType) {
                // 切换到前置摄像头前先关闭闪光灯
                operateFlash();
            }
            mCameraType = CameraType.FRONT;
            mRecorder.switchCamera();
            mSwitchCameraTV.setText(mFrontCameraModel);
            mFlashCTV.setVisibility(View.INVISIBLE);
            mFlashCTV.setEnabled(false);
        } else if (CameraType.FRONT == mCameraType) {
            mCameraType = CameraType.BACK;
            mRecorder.switchCamera();
            mSwitchCameraTV.setText(mBackCameraModel);
            mFlashCTV.setVisibility(View.VISIBLE);
            mFlashCTV.setEnabled(true);
        }
    }

    /**
     * Does nothing on the front camera. Otherwise it flips the stored state and the checked mark,
     * sets the new light on the recorder and then calls switchLight.
     */
    private void operateFlash() {
        if (CameraType.FRONT == mCameraType) {
            return;
        }
        if (FlashType.OFF == mFlashType) {
            mFlashCTV.setChecked(true);
            mFlashType = FlashType.ON;
            mRecorder.setLight(mFlashType);
            mRecorder.switchLight();
            return;
        }
        if (FlashType.ON == mFlashType) {
            mFlashCTV.setChecked(false);
            mFlashType = FlashType.OFF;
            mRecorder.setLight(mFlashType);
            mRecorder.switchLight();
        }
    }

    private void setBeautyLevel(int beautyLevel) {
        mRecorder.setBeautyLevel(beautyLevel);
    }

    private void setRecordRate(float rate) {
        mRecorder.setRate(rate);
    }

    private void startRecordVideo() {
        // Each part gets a new mp4 path in the external DCIM folder, named by the current time in
        // ms, and the rotation is recomputed at the start of every part.
        String outputPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + System.currentTimeMillis() + ".mp4";
        mRecorder.setOutputPath(outputPath);
        mRecorder.setRotation(getPictureRotation());
        mRecorder.startRecording();
    }

    private void pauseRecordVideo() {
        // Pausing stops only the current part; the recorded parts stay in the clip manager until
        // they are deleted or the recording is finished.
        mRecorder.stopRecording();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose request code equals TYPE_CIRCLE is handled: its data becomes this
        // activity's result and the activity closes. A null data value is ignored.
        if (requestCode == TYPE_CIRCLE) {
            if (null == data) {
                return;
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 打开该页面
     *
     * @param activity       调用源
     * @param isVideoCapture 是否可拍摄视频
     */
    public static void openCircle(Activity activity, boolean isVideoCapture, boolean isPhotoCapture) {
        // Opens the circle page; the picked paths come back in the EXTRA_CIRCLE_* extras.
        open(activity, isVideoCapture, isPhotoCapture, TYPE_CIRCLE);
    }


    /**
     * 打开该页面
     *
     * @param activity       调用源
     * @param isVideoCapture 是否可拍摄视频
     */
    public static void openDating(Activity activity, boolean isVideoCapture, boolean isPhotoCapture) {
        open(activity, isVideoCapture, isPhotoCapture, TYPE_DATING);
    }

    /**
     * 打开该页面
     *
     * @param activity 调用源
     */
    public static void openAuthVideo(Activity activity) {
        // The auth page allows video only.
        open(activity, true, false, TYPE_AUTH);
    }

    /**
     * A null activity does nothing. The page type doubles as the request code, so the caller can
     * tell the pages apart in onActivityResult. REORDER_TO_FRONT brings a running instance forward
     * instead of stacking another one.
     */
    private static void open(Activity activity, boolean isVideoCapture, boolean isPhotoCapture, @PageType int pageType) {
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, ShortVideoRecordActivity.class);
        intent.putExtra(EXTRA_IS_PHOTO_CAPTURE, isPhotoCapture);
        intent.putExtra(EXTRA_IS_VIDEO_CAPTURE, isVideoCapture);
        intent.putExtra(EXTRA_PAGE_TYPE, pageType);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, pageType);
    }

    /**
     * 过滤器对话框隐藏
     *
     * @param cancel 对话框取消事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterAndFaceStickerDialogDismiss(EventOnShortVideoDialogCancel cancel) {
        // Restores the controls that the panel click handlers hid, and hides OK and delete when no
        // part has been recorded.
        switch (mSelectCaptureType) {
            case 10:
                mCaptureIV.setVisibility(View.VISIBLE);
                mUploadAlbumFileTV.setVisibility(View.VISIBLE);
                mBottomCaptureView.setVisibility(View.VISIBLE);
                break;
            case 11:
            case 12:
                mCaptureIV.setVisibility(View.VISIBLE);
                mUploadAlbumFileTV.setVisibility(View.VISIBLE);
                mBottomCaptureView.setVisibility(View.VISIBLE);
                mRecordRateView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        if (mRecorder.getClipManager().getPartCount() <= 0) {
            mVideoOKIV.setVisibility(View.GONE);
            mDeleteBackIV.setVisibility(View.GONE);
        }
    }

    /**
     * 选择滤镜
     *
     * @param filter 选择滤镜事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectFilter(EventOnSelectFilter filter) {
        // A non-empty alias loads its filter from the filter folder under the assets path. A null
        // or empty alias clears the filter with a null path and resets the stored alias to empty.
        String filterAlias = filter.getFilterAlias();
        mFilterAlias = filterAlias;
        if (!TextUtils.isEmpty(filterAlias) && !filterAlias.equals("")) {
            EffectFilter effectFilter = new EffectFilter(mVideoAssetsPath + "filter/" + filterAlias);
            mRecorder.applyFilter(effectFilter);
            return;
        }

        mRecorder.applyFilter(new EffectFilter(null));
        mFilterAlias = "";
    }


    /**
     * 设置美颜级别
     *
     * @param beautyLevel 美颜级别事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectBeauty(EventOnSelectBeauty beautyLevel) {
        // A level of 0 switches beauty off. Any other level only changes the level; the status was
        // already set to on when the beauty panel opened.
        mBeauty = beautyLevel.getBeauty();
        if (mBeauty == 0) {
            turnOnBeauty(false);
            return;
        }
        setBeautyLevel(mBeauty);
    }


    /**
     * 删除最后一段视频事件
     *
     * @param eventOnDeleteVideoPart 删除最后一段视频
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteVideoPart(EventOnDeleteVideoPart eventOnDeleteVideoPart) {
        // Removes the last segment from both the timeline and the clip manager, and clears the
        // max-duration block. When no parts remain, it hides OK and delete, brings back the album
        // entry and all capture types, and clears mIsInRecord.
        Logger.i(TAG + ", 回删");
        mRecordTimelineView.deleteLast();
        mRecorder.getClipManager().deletePart();
        mIsOnMaxDuration = false;
        if (mRecorder.getClipManager().getPartCount() <= 0) {
            mVideoOKIV.setVisibility(View.GONE);
            mDeleteBackIV.setVisibility(View.GONE);
            // 显示相册
            mUploadAlbumFileTV.setVisibility(View.VISIBLE);
            mBottomCaptureView.showUnselectedView();
            mIsInRecord = false;
        }
    }

    /**
     * Handler whose messages are delivered together with the activity it was created for.
     */
    private static class ShortVideoRecordHandler extends HNWeakHandler<ShortVideoRecordActivity> {

        ShortVideoRecordHandler(Looper looper, ShortVideoRecordActivity ref) {
            super(looper, ref);
        }

        @Override
        protected void handleMessage(ShortVideoRecordActivity shortVideoRecordActivity, Message msg) {

            switch (msg.what) {
                case MSG_PHOTO_CAPTURE_OK: {
                    shortVideoRecordActivity.mRecorder.stopPreview();
                    shortVideoRecordActivity.mCaptureIV.setVisibility(View.GONE);
                    shortVideoRecordActivity.mCaptureRetryLayout.setVisibility(View.VISIBLE);
                    shortVideoRecordActivity.mCaptureConfirmTV.setVisibility(View.VISIBLE);
                }
                break;
                default:
                    break;
            }
        }
    }

}
