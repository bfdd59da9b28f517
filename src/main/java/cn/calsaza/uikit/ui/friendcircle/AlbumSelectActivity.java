/*
 * Presents a dialog-style grid of device photos and videos, lets the user pick several, and passes
 * the choice either to the publish screen or back to the caller as paths. The static open helpers
 * pack the add flags, the pick limit and the page type into the intent. onCreate or onNewIntent
 * reads those extras, builds the views and adapter, and asks for storage permission before loading
 * media. The adapter's select callbacks, the category picker result and the preview screen's
 * sticky event all update the shared selection list and counters. Confirm then branches on the
 * page type: type 2 launches publishing and type 3 returns a result.
 */
package cn.calsaza.uikit.ui.friendcircle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.BaseError;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.event.EventOnPageIntent;
import cn.calsaza.uikit.common.helper.RequestAlbumHelper;
import cn.calsaza.uikit.model.Album;
import cn.calsaza.uikit.model.AlbumCategory;
import cn.calsaza.uikit.model.PreviewAlbumInfo;
import cn.calsaza.uikit.model.PublishAlbum;
import cn.calsaza.uikit.model.SelectAlbum;
import cn.calsaza.uikit.ui.dynamic.PublishAlbumActivity;
import cn.calsaza.uikit.ui.dynamic.ShortVideoRecordActivity;
import cn.calsaza.uikit.ui.friendcircle.adapter.AlbumAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * @ Description: 相册
 */
@RuntimePermissions
public class AlbumSelectActivity extends BaseActivity {

    /**
     * Prefix for the log line written when media loading fails.
     */
    private final String TAG = AlbumSelectActivity.class.getSimpleName();

    /**
     * 是否显示添加照片
     */
    public final static String EXTRA_ADD_IMAGE =
            "AlbumSelectActivity.addImage";

    /**
     * 是否显示添加视频
     */
    public final static String EXTRA_ADD_VIDEO =
            "AlbumSelectActivity.addVideo";

    /**
     * 最多可选取的数量
     */
    public final static String EXTRA_MAX_PHOTO =
            "AlbumSelectActivity.maxPhoto";

    /**
     * Intent key for the page type: 2 when opened through openDating and 3 through openCircle.
     * initData falls back to 2 when the key is absent.
     */
    public final static String EXTRA_PAGE_TYPE =
            "AlbumSelectActivity.pageType";

    /**
     * Root of the visible panel. dispatchTouchEvent finishes the activity when a press lands
     * outside its on-screen bounds.
     */
    private RelativeLayout mRootLayout;
    private TextView mTitleTV;
    private TextView mCancelTV;
    private TextView mConfirmTV;
    private TextView mPicsNumTV;
    private AlbumAdapter mAlbumAdapter;
    private Activity mActivity;
    /**
     * Every grid item shown, each wrapping an Album with selected and shadow flags. It is handed
     * to the adapter on each refresh.
     */
    private List<SelectAlbum> mAlbumList = new ArrayList<>();
    /**
     * Albums the user has chosen, in order of choice. Confirm reads the type of the first entry
     * and the paths of all of them.
     */
    private List<Album> mSelectAlbumList = new ArrayList<>();
    private boolean mIsAddImage = false;
    private boolean mIsAddVideo = false;
    private int mAlbumMaxCount = 0;
    /**
     * Count of chosen items, raised and lowered by the adapter callbacks. When it falls back to 0,
     * the cancel button replaces confirm.
     */
    private int mAlbumSelectCount;
    /**
     * Moves in step with the count but starts at 9 minus the limit in showAlbumData. With a limit
     * of 3, the first pick raises it from 6 to 7. It is passed to the preview and later back to
     * the adapter.
     */
    private int mAlbumSelectIndex;
    /**
     * Defaults to 2, as in initData. It decides which recorder opens and what confirm does.
     */
    private int mPageType = 2;

    /**
     * Null until the first load succeeds. Its category name is compared with the picker's result
     * so the same set is not reloaded.
     */
    private AlbumCategory mCurrentAlbumCategory;
    /**
     * Permission dialog texts, loaded from resources in onCreate and replaced by the site config
     * texts when refreshText finds them.
     */
    private String mReadStoragePermissionModel;
    private String mCameraPermissionHintModel;

    /**
     * 申请相机和录音权限
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestCameraPermission() {
        // Runs only once every listed permission is granted. Page type 3 opens the circle
        // recorder, 2 the dating recorder, and any other value the auth video recorder.
        if (mPageType == 3) {
            ShortVideoRecordActivity.openCircle(this, mIsAddVideo, true);
        } else if (mPageType == 2) {
            ShortVideoRecordActivity.openDating(this, mIsAddVideo, true);
        } else  {
            ShortVideoRecordActivity.openAuthVideo(this);
        }

    }

    /**
     * Denial and never-ask-again both show the same explanation dialog, using whichever camera
     * hint text is current at that moment.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showCameraPermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mCameraPermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showCameraPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mCameraPermissionHintModel);
    }

    /**
     * 读取相册权限
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void requestReadAlbumPermission() {
        //申请权限成功，回调方法
        requestAllAlbum();
    }

    /**
     * As with the camera set, both refusal paths show the same storage hint dialog. The grid then
     * stays empty because requestAllAlbum is not reached.
     */
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showAlbumPermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mReadStoragePermissionModel);
    }

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showAlbumPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mReadStoragePermissionModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to the permissions dispatcher, which calls the matching
        // annotated method above for this request.
        AlbumSelectActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public static void openDating(Activity activity, boolean isAddImage, boolean isAddVideo, int maxCount) {
        open(activity, isAddImage, isAddVideo, maxCount, 2);
    }

    /**
     * Opens as page type 3 with request code 3, so the caller receives the chosen paths in
     * onActivityResult. openDating uses startActivity and gets nothing back.
     */
    public static void openCircle(Activity activity, boolean isAddImage, boolean isAddVideo, int maxCount) {
        open(activity, isAddImage, isAddVideo, maxCount, 3);
    }

    private static void open(Activity activity, boolean isAddImage, boolean isAddVideo, int maxCount, int pageType) {
        Intent intent = new Intent(activity, AlbumSelectActivity.class);
        intent.putExtra(AlbumSelectActivity.EXTRA_ADD_IMAGE, isAddImage);
        intent.putExtra(AlbumSelectActivity.EXTRA_ADD_VIDEO, isAddVideo);
        intent.putExtra(AlbumSelectActivity.EXTRA_MAX_PHOTO, maxCount);
        intent.putExtra(AlbumSelectActivity.EXTRA_PAGE_TYPE, pageType);
        // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one; that
        // instance is then reinitialised in onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (pageType == 3) {
            activity.startActivityForResult(intent, pageType);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds from the new extras in the same order as onCreate, because initView picks the
        // adapter from the flags initData has just read.
        initData(intent);
        initWindowParams();
        initView();
        refreshText();
        // Then discards any earlier selection and grid items, so the reused instance starts empty.
        // Media is not requested again here.
        mAlbumSelectCount = 0;
        mAlbumSelectIndex = 0;
        mAlbumAdapter.clearAllState();
        mSelectAlbumList.clear();
        mAlbumList.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the sticky preview event reach onPageReturn. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_album_select);
        mActivity = this;
        // Default hint texts, which refreshText may replace with site config texts.
        mReadStoragePermissionModel = getString(R.string.permission_hint_write_storage);
        mCameraPermissionHintModel = getString(R.string.permission_hint_record_and_camera);
        // initData must run before initView, because the adapter setup there depends on the add
        // flags.
        initData(getIntent());
        initWindowParams();
        initView();
        refreshText();
        // Album loading waits on the storage permission; once it is granted, requestAllAlbum fills
        // the grid.
        AlbumSelectActivityPermissionsDispatcher.requestReadAlbumPermissionWithPermissionCheck(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish, so every call to finish, including outside taps and confirm,
        // leaves with the vertical slide animation.
        overridePendingTransition(R.anim.translate_vertical_in, R.anim.translate_vertical_out);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // A press outside the panel's on-screen rectangle closes the activity. Raw screen
        // coordinates are used to match getGlobalVisibleRect, and the event is still dispatched
        // afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getCurrentFocus();
            Rect mTempRect = new Rect();
            mRootLayout.getGlobalVisibleRect(mTempRect);

            if (!mTempRect.contains((int) ev.getRawX(),
                    (int) ev.getRawY())) {
                finish();
            }
        }
        // Normal dispatch: the window's views get the event first, then onTouchEvent if none of
        // them consumed it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private void initData(Intent intent) {
        // A null intent keeps the current field values.
        if (intent == null) {
            return;
        }
        mIsAddImage = intent.getBooleanExtra(EXTRA_ADD_IMAGE, false);
        mIsAddVideo = intent.getBooleanExtra(EXTRA_ADD_VIDEO, false);
        // A missing limit gives 0, which makes showAlbumData start the index counter at 9.
        mAlbumMaxCount = intent.getIntExtra(EXTRA_MAX_PHOTO, 0);
        mPageType = intent.getIntExtra(EXTRA_PAGE_TYPE, 2);
    }

    private void initWindowParams() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Dims whatever lies behind the window by 0.7 and lets outside touches finish it.
        layoutParams.dimAmount = 0.7f;
        getWindow().setAttributes(layoutParams);
        setFinishOnTouchOutside(true);
    }

    private void initView() {
        mRootLayout = findViewById(R.id.layout_root);
        ImageView backIV = findViewById(R.id.iv_back);
        backIV.setOnClickListener(view -> finish());
        mTitleTV = findViewById(R.id.tv_title);

        TextView albumTv = findViewById(R.id.tv_my_album);
        albumTv.setOnClickListener(view -> {
            // The chosen category comes back in onActivityResult under the
            // AlbumCategoryActivity.albumCategory extra.
            AlbumCategoryActivity.open(AlbumSelectActivity.this);
        });

        mCancelTV = findViewById(R.id.tv_cancel);
        mCancelTV.setOnClickListener(view -> finish());
        mConfirmTV = findViewById(R.id.tv_confirm);
        mConfirmTV.setOnClickListener(view -> {

            // Nothing happens with no selection. Otherwise the first chosen item's type decides
            // the publish path for page type 2.
            if (mSelectAlbumList.isEmpty()) return;
            int albumType = mSelectAlbumList.get(0).getType();
            switch (mPageType) {
                // Each album is wrapped with code 100 for photos or 101 for videos before the
                // publish screen opens. Any other type just closes.
                case 2: {
                    // 2: 照片, 1: 视频
                    if (2 == albumType) {
                        List<PublishAlbum> publishAlbumList = new ArrayList<>();
                        for (Album album : mSelectAlbumList) {
                            publishAlbumList.add(new PublishAlbum(100, album));
                        }
                        PublishAlbumActivity.openWithPhoto(mActivity, publishAlbumList);
                    } else if (1 == albumType) {
                        List<PublishAlbum> publishAlbumList = new ArrayList<>();
                        for (Album album : mSelectAlbumList) {
                            publishAlbumList.add(new PublishAlbum(101, album));
                        }
                        PublishAlbumActivity.openWithVideo(mActivity, publishAlbumList);
                    }
                    finish();
                }
                break;
                // Returns every chosen path to the caller. The video flag and duration come from
                // the adapter's current type rather than from the first item.
                case 3: {
                    Intent intent = new Intent();
                    ArrayList<String> pathList = new ArrayList<>();
                    for (Album album : mSelectAlbumList) {
                        pathList.add(album.getPath());
                    }
                    intent.putStringArrayListExtra("ShortVideoRecordActivity.circlePathList", pathList);

                    if (mAlbumAdapter.getCurrentAlbumType() == 2) {
                        intent.putExtra("ShortVideoRecordActivity.circleIsVideo", false);
                        intent.putExtra("ShortVideoRecordActivity.circleVideoDuration", 0);
                    } else if (mAlbumAdapter.getCurrentAlbumType() == 1) {
                        // Duration of the first chosen video divided by 1000 and truncated, so
                        // 15500 becomes 15.
                        int duration = (int) (mSelectAlbumList.get(0).getVideoDuration() / 1000);
                        intent.putExtra("ShortVideoRecordActivity.circleIsVideo", true);
                        intent.putExtra("ShortVideoRecordActivity.circleVideoDuration", duration);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;
                default:
                    break;
            }
        });

        RecyclerView albumRCV = findViewById(R.id.recycler_album);
        // Four cells per row.
        albumRCV.setLayoutManager(new GridLayoutManager(mActivity, 4));

        // A 1 dp transparent stroke shared by both dividers, giving blank gaps between cells.
        int space = 1;
        Paint paint = new Paint();
        paint.setStrokeWidth(DensityUtil.dip2px(mActivity, space));
        paint.setColor(ResourceUtils.getColor(mActivity, R.color.transparent));

        VerticalDividerItemDecoration verticalDividerItemDecoration = new VerticalDividerItemDecoration.Builder(mActivity).paint(paint).showLastDivider(true).build();

        // The horizontal decoration is built with the vertical one attached, and both draw after
        // the last item too, so gaps appear on both axes and at the edges.
        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mActivity).paint(paint).verticalDivider(verticalDividerItemDecoration).showLastDivider(true).build();
        albumRCV.addItemDecoration(horizontalDividerItemDecoration);
        albumRCV.addItemDecoration(verticalDividerItemDecoration);

        //同时显示照片视频 or 单独
        if (mIsAddImage && mIsAddVideo) {
            // Album type is 0 when both kinds are allowed, 2 for images only and 1 for videos
            // only. Only the images-only case passes true as the second argument.
            mAlbumAdapter = new AlbumAdapter(mActivity, false, mAlbumMaxCount);
            mAlbumAdapter.refreshCurrentAlbumType(0);
        } else if (mIsAddImage) {
            mAlbumAdapter = new AlbumAdapter(mActivity, true, mAlbumMaxCount);
            mAlbumAdapter.refreshCurrentAlbumType(2);
        } else if (mIsAddVideo) {
            mAlbumAdapter = new AlbumAdapter(mActivity, false, mAlbumMaxCount);
            mAlbumAdapter.refreshCurrentAlbumType(1);
        }

        albumRCV.setAdapter(mAlbumAdapter);
        // Shows the current list, which is empty until showAlbumData or the preview event fills
        // it.
        mAlbumAdapter.refresh(mAlbumList);
        mAlbumAdapter.setOnSelectAlbumListener(new AlbumAdapter.OnSelectAlbumListener() {
            @Override
            public void onPhotoSelect(Album album) {
                // The first pick swaps cancel for confirm; later picks find confirm already
                // visible.
                if (mConfirmTV.getVisibility() != View.VISIBLE) {
                    mCancelTV.setVisibility(View.GONE);
                    mConfirmTV.setVisibility(View.VISIBLE);
                }
                mAlbumSelectCount++;
                mAlbumSelectIndex++;
                mSelectAlbumList.add(album);
            }

            @Override
            public void onPhotoUnselected(Album album) {
                mAlbumSelectCount--;
                mAlbumSelectIndex--;
                mSelectAlbumList.remove(album);
                // When the last pick is removed, the cancel button returns.
                if (mAlbumSelectCount == 0) {
                    mCancelTV.setVisibility(View.VISIBLE);
                    mConfirmTV.setVisibility(View.GONE);
                }
            }

            @Override
            public void onVideoSelect(Album album) {
                if (mConfirmTV.getVisibility() != View.VISIBLE) {
                    mCancelTV.setVisibility(View.GONE);
                    mConfirmTV.setVisibility(View.VISIBLE);
                }
                mAlbumSelectCount++;
                mAlbumSelectIndex++;
                mSelectAlbumList.add(album);
            }

            @Override
            public void onVideoUnselected(Album album) {
                mAlbumSelectCount--;
                mAlbumSelectIndex--;
                mSelectAlbumList.remove(album);
                if (mAlbumSelectCount == 0) {
                    mCancelTV.setVisibility(View.VISIBLE);
                    mConfirmTV.setVisibility(View.GONE);
                }
            }

            @Override
            public void onVideoTimeOut(Album album) {
                // Shown when the adapter reports a video it will not accept for length; the
                // selection is not changed here.
                CommonUtil.toast(mActivity, "视频时长太长！");
            }

            @Override
            public void onPreview(int selectIndex, SelectAlbum selectAlbum) {
                PreviewAlbumInfo previewAlbumInfo = new PreviewAlbumInfo();
                // Packs a cap of 9, both counters and the current type. onPageReturn later reads
                // the counters back from the returned copy.
                previewAlbumInfo.setMaxAlbumCount(9);
                previewAlbumInfo.setSelectAlbumCount(mAlbumSelectCount);
                previewAlbumInfo.setSelectAlbumIndex(mAlbumSelectIndex);
                // The preview list below drops the adapter's first entry, so the start position is
                // shifted down by one: tapping adapter item 5 opens the preview at 4.
                previewAlbumInfo.setPreviewStartPos(selectIndex - 1);
                previewAlbumInfo.setCurrentAlbumType(mAlbumAdapter.getCurrentAlbumType());
                List<SelectAlbum> tempList = mAlbumAdapter.getAlbumList().subList(1, mAlbumAdapter.getItemCount());
                previewAlbumInfo.setSelectAlbumList(tempList);
                // Its answer is read in onPageReturn, from an event with request code 990 carrying
                // AlbumPreviewActivity keys.
                AlbumPreviewActivity.open(mActivity, previewAlbumInfo, mPageType);
            }
        });

        mAlbumAdapter.setOnClickCaptureListener(view -> {
            // The capture cell needs camera, audio and both storage permissions before
            // requestCameraPermission opens a recorder.
            AlbumSelectActivityPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(this);
        });

        mPicsNumTV = findViewById(R.id.tv_album_pics_num);
        // The count placeholder is filled with an empty string until media loads.
        mPicsNumTV.setText(String.format(getString(R.string.album_pics_num), ""));
    }

    /**
     * 请求全部媒体
     */
    private void requestAllAlbum() {
        // A failure is only logged, leaving the grid empty. On success the full list becomes the
        // 所有照片 category, which onActivityResult uses to skip reselecting it.
        RequestAlbumHelper.requestAlbum(mActivity, new HNCallback<List<Album>, BaseError>() {
            @Override
            public void onFail(BaseError e) {
                Logger.i(TAG + ", request photo video error:" + e.toString());
            }

            @Override
            public void onSuccess(List<Album> albumList) {
                mCurrentAlbumCategory = new AlbumCategory("所有照片", albumList.size(), albumList);
                showAlbumData(albumList);
            }
        });
    }

    private void showAlbumData(List<Album> albumList) {

        // Every load starts clean: adapter state, grid items, selection and counters are reset,
        // and confirm is hidden.
        mAlbumAdapter.clearAllState();
        //显示媒体
        mAlbumList.clear();
        mSelectAlbumList.clear();
        mAlbumSelectCount = 0;
        // The count is zero here, so this is 9 minus the limit: a limit of 9 gives 0 and a limit
        // of 4 gives 5.
        mAlbumSelectIndex = 9 - mAlbumMaxCount + mAlbumSelectCount;
        mCancelTV.setVisibility(View.VISIBLE);
        mConfirmTV.setVisibility(View.GONE);
        // With both kinds allowed, every item is shown without shadow. With images only, video
        // items (type 1) get a shadow.
        if (mIsAddVideo && mIsAddImage) {
            for (Album album : albumList) {
                SelectAlbum selectAlbum = new SelectAlbum();
                selectAlbum.setAlbum(album);
                selectAlbum.setAlbumSelected(false);
                selectAlbum.setShowShadow(false);
                mAlbumList.add(selectAlbum);
            }
        } else if (mIsAddImage) {
            for (Album album : albumList) {
                SelectAlbum selectAlbum = new SelectAlbum();
                selectAlbum.setAlbum(album);
                selectAlbum.setAlbumSelected(false);
                // 只选照片时视频加遮罩
                if (1 == album.getType()) {
                    selectAlbum.setShowShadow(true);
                } else {
                    selectAlbum.setShowShadow(false);
                }
                mAlbumList.add(selectAlbum);
            }
        }
        mAlbumAdapter.refresh(mAlbumList);
        // The count text now shows the number of grid items.
        mPicsNumTV.setText(String.format(getString(R.string.album_pics_num), String.valueOf(mAlbumList.size())));
    }

    /**
     * 多语言设置
     */
    public void refreshText() {
        // Reads the stored multi-language JSON. A null parse or a missing site config returns
        // early and keeps the resource texts.
        String multiLanguage = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp result = new Gson().fromJson(multiLanguage, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = result == null ? null : result.getSiteConfig();
        if (siteConfig == null) return;
        mTitleTV.setText(siteConfig.getTextAllPics());
        mCancelTV.setText(siteConfig.getTextCancel());
        mConfirmTV.setText(siteConfig.getTextConfirm());
        // The photo count format is filled with an empty string here as well, as in initView.
        mPicsNumTV.setText(String.format(siteConfig.getTextNumberOfPhotos(), ""));
        mReadStoragePermissionModel = siteConfig.getTextWriteStoragePermission();
        mCameraPermissionHintModel = siteConfig.getTextRecordAndCameraPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 991: {
                AlbumCategory albumCategory = data.getParcelableExtra("AlbumCategoryActivity.albumCategory");
                if (albumCategory == null) {
                    return;
                }
                // Before any load has succeeded, choosing 所有照片 does nothing. Otherwise the grid is
                // rebuilt only when the chosen name differs from the current one, so picking the
                // same folder twice reloads once.
                if (mCurrentAlbumCategory == null && albumCategory.getCategory().equals("所有照片")) {
                    return;
                }
                if (mCurrentAlbumCategory == null || !mCurrentAlbumCategory.getCategory().equals(albumCategory.getCategory())) {
                    mCurrentAlbumCategory = albumCategory;
                    mTitleTV.setText(mCurrentAlbumCategory.getCategory());
                    showAlbumData(mCurrentAlbumCategory.getAlbumList());
                }
            }
            break;
            case 3: {
                // A result under request code 3 is passed on unchanged to this activity's caller,
                // and the activity closes.
                if (data == null) return;
                setResult(RESULT_OK, data);
                finish();
            }
            break;
            default:
                break;
        }
    }


    /**
     * Sticky and on the main thread: an event posted before this activity registered is still
     * delivered once it registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPageReturn(EventOnPageIntent event) {
        if (event.getRequestCode() == 990) {
            Bundle bundle = (Bundle) event.getData();
            PreviewAlbumInfo previewAlbumInfo = bundle.getParcelable("AlbumPreviewActivity.previewAlbumInfo");
            if (previewAlbumInfo == null) return;
            // When isPost is true, the synced selection is returned at once below, as confirm does
            // for page type 3.
            boolean isPost = bundle.getBoolean("AlbumPreviewActivity.isPost", false);
            mSelectAlbumList.clear();
            // The selection is rebuilt from the preview's items flagged as selected, in list order
            // rather than pick order.
            for (SelectAlbum selectAlbum : previewAlbumInfo.getSelectAlbumList()) {
                if (selectAlbum.isAlbumSelected()) {
                    mSelectAlbumList.add(selectAlbum.getAlbum());
                }
            }

            if (mSelectAlbumList.isEmpty()) {
                mCancelTV.setVisibility(View.VISIBLE);
                mConfirmTV.setVisibility(View.GONE);
            } else {
                mCancelTV.setVisibility(View.GONE);
                mConfirmTV.setVisibility(View.VISIBLE);
            }
            // The grid is replaced by the preview's list, and the counters and type come from it
            // too, so the adapter shows the edits made there.
            mAlbumList.clear();
            mAlbumList.addAll(previewAlbumInfo.getSelectAlbumList());
            mAlbumAdapter.refresh(mAlbumList);
            mAlbumSelectCount = previewAlbumInfo.getSelectAlbumCount();
            mAlbumSelectIndex = previewAlbumInfo.getSelectAlbumIndex();
            mAlbumAdapter.refreshSelectIndexAndAlbumType(mAlbumSelectIndex, previewAlbumInfo.getCurrentAlbumType());
            if (isPost) {
                Intent intent = new Intent();
                ArrayList<String> pathList = new ArrayList<>();
                for (Album album : mSelectAlbumList) {
                    pathList.add(album.getPath());
                }
                intent.putStringArrayListExtra("ShortVideoRecordActivity.circlePathList", pathList);

                if (mAlbumAdapter.getCurrentAlbumType() == 2) {
                    intent.putExtra("ShortVideoRecordActivity.circleIsVideo", false);
                    intent.putExtra("ShortVideoRecordActivity.circleVideoDuration", 0);
                } else if (mAlbumAdapter.getCurrentAlbumType() == 1) {
                    int duration = (int) (mSelectAlbumList.get(0).getVideoDuration() / 1000);
                    intent.putExtra("ShortVideoRecordActivity.circleIsVideo", true);
                    intent.putExtra("ShortVideoRecordActivity.circleVideoDuration", duration);
                }
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }
}
