/*
 * Shows a web page in a bridged X5 WebView inside a pull-to-refresh frame, and links the page's
 * JavaScript calls to native features such as sharing, logins, payments, scanning, recording, live
 * streaming and circle posts. onCreate reads the target URL from the launching Intent, builds the
 * views and loads the page. Every onResume rebuilds the ActionsCreator, which re-registers the
 * bridge handlers. Boolean flags shared by the touch listener, the WebView clients and the
 * lifecycle methods decide whether a link opens a new LoadActivity or loads in place. Features
 * that need runtime permissions go through the generated PermissionsDispatcher, and their results
 * return through onActivityResult to the stored bridge callback.
 */
package cn.calsaza.uikit.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.fragment.app.Fragment;

import cn.calsaza.business.API;
import cn.calsaza.business.actions.base.ActionsCreator;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.store.AliPayStore;
import cn.calsaza.business.store.AppStore;
import cn.calsaza.business.store.FacebookStore;
import cn.calsaza.business.store.QQStore;
import cn.calsaza.business.store.UMengStore;
import cn.calsaza.business.store.WeChatStore;
import cn.calsaza.business.store.WeiboStore;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.LocationUtils;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnLoadHome;
import cn.calsaza.nativeui.common.event.EventOnPageRefresh;
import cn.calsaza.nativeui.common.event.EventOnPostSuccess;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.helper.VideoCoverHelper;
import cn.calsaza.nativeui.realm.HNTakeOutLocal;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.server.client.UploadFileClientFactory;
import cn.calsaza.nativeui.server.resp.BatchUploadResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.resp.UploadResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.helper.KeyBoardBug5497Helper;
import cn.calsaza.uikit.common.helper.LocationHelper;
import cn.calsaza.uikit.common.helper.SkinHelper;
import cn.calsaza.uikit.model.LoadUrl;
import cn.calsaza.uikit.model.LocationInfo;
import cn.calsaza.uikit.model.TakeOutLocalInfo;
import cn.calsaza.uikit.ui.album.ChooseAlbumActivity;
import cn.calsaza.uikit.ui.album.SaveAlbumActivity;
import cn.calsaza.uikit.ui.chat.KumanChatActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.dynamic.ShortVideoRecordActivity;
import cn.calsaza.uikit.ui.dynamic.dialog.ProgressHintDialogFragment;
import cn.calsaza.uikit.ui.friendcircle.AlbumSelectActivity;
import cn.calsaza.uikit.ui.friendcircle.ShortVideoActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.live.model.LiveInfo;
import cn.calsaza.uikit.ui.live.ui.KumanLiveActivity;
import cn.calsaza.uikit.ui.post.PostActivity;
import cn.calsaza.uikit.ui.post.RecordDialogFragment;
import cn.calsaza.uikit.ui.scan.CaptureActivity;
import cn.calsaza.uikit.ui.share.ShareDialogFragment;
import cn.calsaza.uikit.ui.update.UpdateChecker;
import cn.calsaza.uiplatform.headview.CustomHeadView;
import cn.calsaza.uiplatform.webview.BridgeWebChromeClient;
import cn.calsaza.uiplatform.webview.BridgeWebView;
import cn.calsaza.uiplatform.webview.BridgeWebViewClient;
import cn.calsaza.uiplatform.webview.CallBackFunction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.zxy.tiny.Tiny;

import java.io.ByteArrayOutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

//动态权限注解处理类
@RuntimePermissions
public class LoadActivity extends BaseActivity {

    //控件相关变量
    private ProgressBar mLoadPB;//加载进度条
    private ImageView mNetworkErrorIV;//网络错误图片
    private CheckBox mMoreCheck;//右上角更多按钮
    private FrameLayout mWebviewLayout;//webview父布局
    /**
     * The bridge WebView. initView assigns it, the keyboard helper and ActionsCreator use it, and
     * onDestroy sets it to null, which is why the event handlers check it for null before use.
     */
    private BridgeWebView bwvContent = null;
    private XRefreshView mRefreshLayout;//刷新控件
    private GestureDetector mGestureDetector;//手势探测器
    private KeyBoardBug5497Helper keyBoardBug5497Helper;
    private TextView mPostCircleTV;//发布圈子按钮
    private TextView mTitleTV;

    //TBS FIX
    private View customView = null;
    /**
     * Together with customView, holds the full-screen view the page asked to show and the callback
     * to notify when that view is dismissed; a non-null customView marks that a full-screen view
     * is already attached.
     */
    private IX5WebChromeClient.CustomViewCallback viewCallback;

    //webview变量
    private ValueCallback<Uri[]> mUploadMessage = null;
    /**
     * Bridge callback from the most recent scan, circle capture or circle album request, since
     * each of those handlers overwrites it; results from onActivityResult and from the video
     * upload go to whichever request came last.
     */
    CallBackFunction mFunction = null;

    //actionsCreator
    private ActionsCreator actionsCreator = null;

    //变量参数
    public static final int CODE_PAGE_BACK = 0x5A;//监听页面返回的resultCode
    private static final String TAG = "LoadActivity";
    private static final String EXTRA_LOAD_URL = "cn.calsaza.uikit.ui.loadUrl";
    /**
     * Read from the LoadUrl extra. It chooses between default back handling and finishing with a
     * result in onBackPressed, and changes how onProgressChanged detects the end of loading.
     */
    private boolean mIsAdvLoad = false;//是否需要系统返回按钮
    private boolean mIsShowErrorPage = false;//是否显示错误页面
    /**
     * A touch-down in the gesture listener sets it. Scroll, fling, long press, a left-edge swipe,
     * onPause and each finished page clear it, so onNewPage opens a new activity only for a link
     * reached by a plain tap.
     */
    private boolean mCanLoadNewPage = false;//是否继续加载新页面
    /**
     * While true, the WebView touch listener consumes every touch; onProgressChanged sets it false
     * once loading passes 20 percent.
     */
    private boolean mIsInterceptTouch = true;//是否拦截页面触摸事件
    private boolean mIsShowProgress = true;//是否显示加载进度条
    /**
     * shouldOverrideUrlLoading honours the bridge client's override only while this is true; while
     * it is false the WebView loads the requested URL itself. It is set before handing control to
     * another screen or app, and cleared in onResume and when the page opens a URL in place.
     */
    private boolean mIsLimitLoadInCurrentPage = false;//是否在当前页面加载
    /**
     * True between onResume and onPause; hideAppMenu and onPageRefresh act only while it is set,
     * so paused instances under other activities ignore those requests.
     */
    private boolean mIsPageActivated = true;//页面是否激活
    /**
     * Set once the 'waimai_local' localStorage entry has been copied into Realm, so later finished
     * pages skip the lookup.
     */
    private boolean mHasWaiMaiLocal = false;//是否存在外卖的用户定位信息
    private String mSendMsgPermissionHintModel;//发送短信模版
    private String mLivePermissionHintModel;//直播权限相关
    private String mCameraPermissionHintModel;//扫码权限相关
    private String mLocationPermissionHintModel;//定位相关
    private String mWriteStoragePermissionHintModel;//写入手机存储权限相关
    private String mRecordPermissionHintModel;//录音权限相关
    private String mToastSaveToAlbumModel;//保存到相册提示
    /**
     * Holds one of the PERMISSION_CAMERA_ constants, written before the camera permission request
     * so requestCameraPermission knows which recorder to open after the grant.
     */
    private int mPermissionCameraCode;//摄像头权限请求的code
    /**
     * Path read from the 'huoniao_poster' localStorage entry by the save-image handler, kept for
     * SaveAlbumActivity until storage permission is granted.
     */
    private String mImageData;//保存的图片地址
    private LiveInfo mLiveData;//直播数据
    private String mUrl = "";//加载地址
    /**
     * Stored by onSendMsg so that requestSendMsgPermission can use it after the permission grant,
     * which may come later.
     */
    private String mPhone = "";//发送短信手机号

    //工具类相关
    private UploadFileClientFactory uploadFileClientFactory = new UploadFileClientFactory();

    //权限相关注解
    @NeedsPermission(android.Manifest.permission.SEND_SMS)
    void requestSendMsgPermission() {
        // The generated LoadActivityPermissionsDispatcher runs this only once SEND_SMS is held,
        // either at once or after the user grants it.
        CommonUtil.sendMsg(this, mPhone);
    }

    /**
     * Denial and "never ask again" show the same hint dialog; the text comes from resources or
     * from the site config applied in refreshText.
     */
    @OnPermissionDenied(android.Manifest.permission.SEND_SMS)
    void showSendMsgPermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mSendMsgPermissionHintModel);
    }

    @OnNeverAskAgain(android.Manifest.permission.SEND_SMS)
    void showSendMsgPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mSendMsgPermissionHintModel);
    }

    /**
     * Live streaming needs both camera and microphone; the createLive handler must set mLiveData
     * before the dispatcher calls this.
     */
    @NeedsPermission({
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
    })
    void requestLivePermission() {
        KumanLiveActivity.open(this, mLiveData);
    }

    @OnPermissionDenied({
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO
    })
    void showLivePermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mLivePermissionHintModel);
    }

    @OnNeverAskAgain({
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO
    })
    void showLivePermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mLivePermissionHintModel);
    }

    @NeedsPermission({android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestWriteStoragePermission() {
        // Opens the save screen in mode 1 with the path stored by the save-image bridge handler.
        SaveAlbumActivity.open(this, 1, mImageData);
    }

    @OnPermissionDenied({android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showWriteStoragePermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mWriteStoragePermissionHintModel);
    }

    @OnNeverAskAgain({android.Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showWriteStoragePermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mWriteStoragePermissionHintModel);
    }

    @NeedsPermission({
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
    })
    void requestCameraPermission() {
        // mPermissionCameraCode picks the recorder: the dating and circle codes open the recorder
        // with both flags true, the auth-video code opens the verification recorder, and any other
        // value does nothing.
        switch (mPermissionCameraCode) {
            case PERMISSION_CAMERA_DATING:
                ShortVideoRecordActivity.openDating(this, true, true);
                break;

            case PERMISSION_CAMERA_AUTH_VIDEO:
                ShortVideoRecordActivity.openAuthVideo(this);
                break;

            case PERMISSION_CAMERA_CIRCLE:
                ShortVideoRecordActivity.openCircle(this, true, true);
                break;
        }
     }
    
    @OnPermissionDenied({
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    void showCameraPermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mLivePermissionHintModel);
    }

    @OnNeverAskAgain({
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    void showCameraPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mLivePermissionHintModel);
    }

    /**
     * Recording needs microphone and storage access before the record dialog is shown under the
     * "dynamicRecord" tag.
     */
    @NeedsPermission({
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
    })
    void requestRecordPermission() {
        RecordDialogFragment.newInstance(true).show(getSupportFragmentManager(), "dynamicRecord");
    }

    @OnPermissionDenied({
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    void showRecordPermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mRecordPermissionHintModel);
    }

    @OnNeverAskAgain({
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    void showRecordPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mRecordPermissionHintModel);
    }
    
    @NeedsPermission({android.Manifest.permission.CAMERA})
    void requestScanPermission() {
        // The capture screen's outcome comes back through onActivityResult, where the stored
        // mFunction receives either the scanned text or "fail".
        CaptureActivity.open(this);
    }

    @OnPermissionDenied({android.Manifest.permission.CAMERA})
    void showScanPermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mCameraPermissionHintModel);
    }

    @OnNeverAskAgain({android.Manifest.permission.CAMERA})
    void showScanPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mCameraPermissionHintModel);
    }

    @NeedsPermission({
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    })
    void requestLocationPermission() {

        // The map provider name comes from the app config; "baidu" is used when the configured
        // type is empty.
        AppConfigModel appConfigModel = AppInfoUtils.getAppConfigs(getApplicationContext());
        String currentMapAk = "baidu";
        if (!TextUtils.isEmpty(appConfigModel.getCurrentMapType())) {
            currentMapAk = appConfigModel.getCurrentMapType();
        }

        LocationHelper locationHelper = new LocationHelper(getApplicationContext());
        locationHelper.startLocate(false, currentMapAk, new HNCallback<LocationInfo, HNError>() {
            @Override
            public void onSuccess(LocationInfo locationInfo) {

            }

            @Override
            public void onFail(HNError e) {

            }
        }, null);
    }

    @OnPermissionDenied({
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    })
    void showLocationDenied() {
        PermissionHelper.showPermissionDialog(this, mLocationPermissionHintModel);
    }

    @OnNeverAskAgain({
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    })
    void showLocationNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mLocationPermissionHintModel);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards each permission result to the generated dispatcher, which matches the request
        // code to the pending request and calls the matching granted, denied or never-ask method.
        LoadActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Starts the page for a result under CODE_PAGE_BACK, so the caller's onActivityResult can run
     * the page's back handler on return. A null activity is ignored.
     */
    public static void open(Activity activity, String url) {
        if (activity == null) { return; }
        Intent intent = new Intent(activity, LoadActivity.class);
        Bundle bundle = new Bundle();
        // All three openers here pass an advertisement flag of false, so the pages they start
        // finish with a result in onBackPressed.
        bundle.putParcelable(EXTRA_LOAD_URL, new LoadUrl(url, false));
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, CODE_PAGE_BACK);
    }

    public static void openFromFragment(Fragment fragment, String url) {
        if (fragment == null || fragment.getActivity() == null) { return; }
        Intent intent = new Intent(fragment.getActivity(), LoadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_LOAD_URL, new LoadUrl(url, false));
        intent.putExtras(bundle);
        // Started through the fragment, so the result goes to the fragment's onActivityResult
        // rather than its host activity's.
        fragment.startActivityForResult(intent, CODE_PAGE_BACK);
    }

    /**
     * Unlike open, this starts without a request code, so the caller gets no CODE_PAGE_BACK
     * result.
     */
    public static void openAd(Activity activity, String url) {
        if (activity == null) { return; }
        Intent intent = new Intent(activity, LoadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_LOAD_URL, new LoadUrl(url, false));
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    //生命周期函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so events posted while the page is built still arrive; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);//注册EventBus

        //获取默认多语言字符
        mSendMsgPermissionHintModel = getString(R.string.permission_hint_send_msg);
        // These resource strings are defaults; refreshText replaces them with site-configured
        // texts when such texts are stored.
        mLivePermissionHintModel = getString(R.string.permission_hint_record_and_camera);
        mCameraPermissionHintModel = getString(R.string.permission_hint_camera);
        mWriteStoragePermissionHintModel = getString(R.string.permission_hint_write_storage);
        mToastSaveToAlbumModel = getString(R.string.toast_save_to_album);
        mRecordPermissionHintModel = getString(R.string.permission_hint_record_and_camera);

        // The order below matters: initView needs mUrl from initData, refreshText writes into
        // mPostCircleTV created by initView, and the keyboard helper needs bwvContent, which
        // initView assigns.
        setContentView(R.layout.activity_load);
        registerStores();
        initData();
        initView();
        refreshText();//获取数据库保存的多语言字符，刷新页面文本
        keyBoardBug5497Helper = new KeyBoardBug5497Helper(bwvContent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the in-place flag so that, after the user returns from another screen, tapped
        // links again open new pages.
        mIsPageActivated = true;
        mIsLimitLoadInCurrentPage = false;
        // Builds a fresh ActionsCreator on every resume, replacing the previous one and
        // re-registering all bridge handlers against bwvContent.
        initWebView();
        keyBoardBug5497Helper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any tap armed before the pause, so a late navigation cannot open a new activity
        // while this one is hidden.
        mCanLoadNewPage = false;
        mIsPageActivated = false;
        keyBoardBug5497Helper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Nothing more to release when the WebView was never assigned.
        if (bwvContent == null) {
            return;
        }
        // Stops loading, clears cache and history, detaches child views and destroys the WebView
        // before dropping the reference, so later event handlers see null and skip it.
        bwvContent.stopLoading();
        bwvContent.clearCache(true);
        bwvContent.clearHistory();
        bwvContent.removeAllViews();
        bwvContent.destroy();
        bwvContent = null;
    }

    @Override
    public void registerStores() {
        // Called from onCreate before initData and initView, so these stores are registered before
        // onResume creates the ActionsCreator.
        registerStore("store_app_config", new AppStore());
        registerStore("store_qq", new QQStore());
        registerStore("store_wechat", new WeChatStore());
        registerStore("store_weibo", new WeiboStore());
        registerStore("store_umeng", new UMengStore());
        registerStore("store_alipay", new AliPayStore());
        registerStore("store_facebook", new FacebookStore());
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // Without extras the page falls back to the API base URL and to non-advertisement back
        // handling.
        if (intent == null || intent.getExtras() == null) {
            mIsAdvLoad = false;
            mUrl = API.getInstance().getBaseUrl();
            return;
        }
        Bundle bundle = intent.getExtras();
        LoadUrl urlModel = bundle.getParcelable(EXTRA_LOAD_URL);
        // A missing LoadUrl counts as a non-advertisement load with an empty URL. The next check
        // replaces any empty URL with the base URL, so an extra carrying "" also loads the base
        // URL.
        mIsAdvLoad = urlModel != null && urlModel.isAdvLoad();
        mUrl = urlModel == null ? "" : urlModel.getUrl();
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = API.getInstance().getBaseUrl();
        }
    }

    /**
     * 设置多语言文本
     */
    public void refreshText() {
        // Reads the multi-language JSON stored on the device; when it parses to nothing or has no
        // site config, the resource defaults set in onCreate stay in place.
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfigResp = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (textSiteConfigResp == null) {
            return;
        }

        //替换默认多语言字符
        mCameraPermissionHintModel = textSiteConfigResp.getTextCameraPermission();
        mLivePermissionHintModel = textSiteConfigResp.getTextRecordAndCameraPermission();
        mSendMsgPermissionHintModel = textSiteConfigResp.getTextSendMsgPermission();
        mWriteStoragePermissionHintModel = textSiteConfigResp.getTextWriteStoragePermission();
        mToastSaveToAlbumModel = textSiteConfigResp.getTextHasSaveImageToAlbum();
        mRecordPermissionHintModel = textSiteConfigResp.getTextRecordPermisson();

        // Needs initView to have run first, because mPostCircleTV is created there.
        mPostCircleTV.setText(textSiteConfigResp.getTextPublish());
    }

    /**
     * 初始化View
     */
    protected void initView() {
        //侧滑返回
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // Only the left edge starts a swipe back; touching that edge disarms mCanLoadNewPage so
        // the swipe is not taken as a link tap.
        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                mCanLoadNewPage = false;
            }

            @Override
            public void onScrollOverThreshold() {

            }
        });

        LinearLayout rootLL = getView(R.id.layout_root);
        // Pads the root layout by the status bar height so the content starts below the status
        // bar.
        rootLL.setPadding(0, super.getStatusBarHeight(), 0, 0);

        //返回图标
        ImageView ivBack = getView(R.id.iv_back);
        ivBack.setOnClickListener(view -> onBackPressed());

        mTitleTV = getView(R.id.tv_title);

        mWebviewLayout = getView(R.id.layout_webview);

        //更多
        mMoreCheck = getView(R.id.check_more);
        // Any check change toggles the app menu through the bridge; before onResume has created
        // actionsCreator, nothing happens.
        mMoreCheck.setOnCheckedChangeListener((view, isChecked) -> {
            if (actionsCreator != null) {
                actionsCreator.do_toggleAppMenu();
            }
        });

        mPostCircleTV = getView(R.id.tv_post_circle);
        mPostCircleTV.setOnClickListener(view -> {
            if (actionsCreator != null) {
                actionsCreator.do_clickPostCircle();
            }
        });

        //进度条
        mLoadPB = getView(R.id.progress_load);

        //网络错误
        mNetworkErrorIV = getView(R.id.iv_network_error);
        // Retry tap: clears the error and in-place flags, turns progress display back on, and
        // reloads the original mUrl rather than the page that failed.
        mNetworkErrorIV.setOnClickListener(view -> {
            mIsShowErrorPage = false;
            mIsShowProgress = true;
            mIsLimitLoadInCurrentPage= false;
            if (bwvContent != null) {
                bwvContent.setVisibility(View.VISIBLE);
                bwvContent.loadUrl(mUrl);
            }
        });

        //刷新控件
        mRefreshLayout = getView(R.id.refreshLayout);
        // Only pull-down refresh is used: pull-up loading is off and the bottom-load condition
        // returns false. enableRefresh then limits pull-down to the top of the page.
        mRefreshLayout.setCustomHeaderView(new CustomHeadView(this));
        mRefreshLayout.setPullRefreshEnable(true);//支持下拉
        mRefreshLayout.setPullLoadEnable(false);//不支持上拉
        mRefreshLayout.setMoveFootWhenDisablePullLoadMore(false);
        mRefreshLayout.setMoveForHorizontal(true);
        mRefreshLayout.setOnBottomLoadMoreTime(() -> false);
        enableRefresh();
        mRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                if (actionsCreator == null) {
                    return;
                }
                // A pull-down hides the navigation bar, turns progress display back on and
                // reloads; onProgressChanged calls stopRefresh when that load reaches 100.
                if (isPullDown) {
                    actionsCreator.do_hideNavigationBar();
                    mIsShowProgress = true;
                    mCanLoadNewPage = false;
                    if (bwvContent != null) {
                        bwvContent.reload();
                    }
                    // Cleared after the reload call, so a failure of this reload can show the
                    // error image again.
                    mIsShowErrorPage = false;
                } else {
                    // Refresh callbacks that are not pull-downs show the navigation bar instead.
                    actionsCreator.do_showNavigationBar();
                }
            }
        });

        bwvContent = getView(R.id.bwv_content);
        mGestureDetector = new GestureDetector(this, new MainGestureDetectorListener());
        // While mIsInterceptTouch is true all touches are swallowed. After that they pass to the
        // gesture detector; the listener methods here return false, so the WebView still handles
        // the touches itself.
        bwvContent.setOnTouchListener((view, motionEvent) -> {
            if (mIsInterceptTouch) {
                return true;
            }
            return mGestureDetector.onTouchEvent(motionEvent);
        });
        bwvContent.setWebViewClient(new BridgeWebViewClient(bwvContent) {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Every finished page disarms the tap flag, so a navigation after the load cannot
                // open another activity without a new tap.
                mCanLoadNewPage = false;
                // While the error image is showing, the title and error image are left as they
                // are.
                if (!mIsShowErrorPage) {
                    mNetworkErrorIV.setVisibility(View.GONE);
                    String title = webView.getTitle();
                    // Titles that are empty or contain "http" count as no title, so a page whose
                    // title is just its address shows a blank title bar.
                    if (TextUtils.isEmpty(title) || title.contains("http")) {
                        mTitleTV.setText("");
                    } else {
                        mTitleTV.setText(title);
                    }
                }
                // Looks up the 'waimai_local' entry after each finished load until one has been
                // found.
                if (!mHasWaiMaiLocal) {
                    getLocalStorageUserKey();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean override = super.shouldOverrideUrlLoading(webView, url);
                // Returns true only when both the bridge client and mIsLimitLoadInCurrentPage say
                // so; with super returning true and the flag false, the result is false and the
                // WebView loads the URL in place.
                return override && mIsLimitLoadInCurrentPage;
            }

            @Override
            public void onNewPage(String url) {
                // A new activity opens only for a non-empty URL reached after a plain tap; the
                // flag is cleared right after, so one tap opens at most one activity.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (mCanLoadNewPage) {
                    // Set before opening, so while the new activity starts, this WebView leaves
                    // further loads to the bridge client instead of loading them itself.
                    mIsLimitLoadInCurrentPage = true;
                    LoadActivity.open(LoadActivity.this, url);
                    mCanLoadNewPage = false;
                }
            }

            @Override
            public void onCurrentPageOpen(String url) {
                // In-place load: clears the flag so later navigations also stay in this WebView.
                mIsLimitLoadInCurrentPage = false;
                if (bwvContent != null) {
                    bwvContent.loadUrl(url);
                }
            }

            @Override
            public void onCallPhone(String data, String phone) {
                if (TextUtils.isEmpty(phone)) { return; }
                // Set before leaving for the dialer; onResume clears it again.
                mIsLimitLoadInCurrentPage = true;
                CommonUtil.goToDial(LoadActivity.this, phone);
            }

            @Override
            public void onSendMsg(String data, String phone) {
                if (TextUtils.isEmpty(phone)) { return; }
                mIsLimitLoadInCurrentPage = true;
                mPhone = phone;
                // The dispatcher runs requestSendMsgPermission at once if SEND_SMS is held, or
                // after the user grants it.
                LoadActivityPermissionsDispatcher.requestSendMsgPermissionWithPermissionCheck(LoadActivity.this);
            }

            @Override
            public void onPageError(String url) {
                // Only the first error of a load hides the WebView and shows the retry image; the
                // retry tap and pull-down refresh clear the flag.
                if (mIsShowErrorPage) { return; }
                mIsShowErrorPage = true;

                //隐藏原本的网页页面
                if (bwvContent != null) {
                    bwvContent.setVisibility(View.GONE);
                }

                //展示网络异常
                if (mNetworkErrorIV != null) {
                    mNetworkErrorIV.setVisibility(View.VISIBLE);
                }
            }
        });
        bwvContent.setWebChromeClient(new BridgeWebChromeClient() {

            /**
             * 设置自定义视图
             *
             * @param view     视图视图父类
             * @param callback 回调
             */
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                //如果一个视图已经存在，那么立刻终止并新建一个
                if (customView != null) {
                    // The superclass runs first. If a full-screen view is already attached, the
                    // new one is refused by telling its callback it has been hidden.
                    callback.onCustomViewHidden();
                    return;
                }
                // The full-screen view is added to the WebView container, which is brought to the
                // front, and the screen is forced to landscape; the view and callback are kept for
                // onHideCustomView.
                mWebviewLayout.addView(view);
                mWebviewLayout.bringToFront();
                //竖向变成横向
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                customView = view;
                viewCallback = callback;
            }

            /**
             * 自定义视图被隐藏时候调用
             */
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Nothing to undo when no full-screen view is attached.
                if (customView == null) {
                    return;
                }
                mWebviewLayout.removeView(customView);
                //横向变成竖向
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                customView = null;
                // The callback is told only after the view is removed and portrait is restored;
                // clearing customView lets a later full-screen request through.
                viewCallback.onCustomViewHidden();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                String json = new Gson().toJson(fileChooserParams.getAcceptTypes());
                mUploadMessage = filePathCallback;
                if (json.contains("video")) {
                    ChooseAlbumActivity.open(LoadActivity.this, 2);
                } else {
                    ChooseAlbumActivity.open(LoadActivity.this, 1);
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is ignored once a load has completed, until a refresh or a retry turns
                // mIsShowProgress back on.
                if (!mIsShowProgress) { return; }
                mLoadPB.setVisibility(View.VISIBLE);
                mLoadPB.setProgress(newProgress);
                // Passing 20 percent releases the touch block: at progress 15 touches are still
                // swallowed, at 25 they pass through.
                if (newProgress > 20) {
                    mIsInterceptTouch = false;
                }
                // For an advertisement load, completion also needs the WebView to report an
                // original URL; otherwise reaching 100 is enough. Completion hides the bar, stops
                // the refresh animation and turns progress display off.
                if (mIsAdvLoad) {
                    if (view.getOriginalUrl() != null && newProgress == 100) {
                        mIsShowProgress = false;
                        mLoadPB.setVisibility(View.GONE);
                        mRefreshLayout.stopRefresh();//结束刷新
                        return;
                    }
                } else {
                    if (newProgress == 100) {
                        mIsShowProgress = false;
                        mLoadPB.setVisibility(View.GONE);
                        mRefreshLayout.stopRefresh();//结束刷新
                        return;
                    }
                }
                // The superclass receives only progress updates that did not end the load here.
                super.onProgressChanged(view, newProgress);
            }
        });
        // Cookies for mUrl are synced before the first load, so the page request carries them.
        CookieUtils.syncCookie(getApplicationContext(), mUrl);
        bwvContent.loadUrl(mUrl);
    }

    /**
     * 获取本地外卖存储的用户信息
     */
    private void getLocalStorageUserKey() {
        // evaluateJavascript returns the value JSON-encoded: a stored string arrives wrapped in
        // quotes with its inner quotes escaped, and a missing entry arrives as the text "null".
        bwvContent.evaluateJavascript("window.localStorage.getItem('waimai_local')", value -> {
            if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                mHasWaiMaiLocal = true;
                // Example: a result of {\"lng\":1} inside outer quotes loses its backslashes, then
                // substring drops the first and last characters, the outer quotes, leaving
                // {"lng":1} for fastjson to parse.
                String temp = value.replace("\\", "");
                temp = temp.substring(1, temp.length() - 1);
                TakeOutLocalInfo takeOutLocalInfo = JSON.parseObject(temp, TakeOutLocalInfo.class);
                HNTakeOutLocal local = new HNTakeOutLocal();
                local.setLongitude(takeOutLocalInfo.getLongitude());
                local.setLatitude(takeOutLocalInfo.getLatitude());
                local.setAddress(takeOutLocalInfo.getAddress());
                // Deletes every stored HNTakeOutLocal and inserts the parsed record in one
                // transaction, so Realm holds a single copy.
                RealmUtils.getInstance().executeTransaction(realm -> {
                    realm.delete(HNTakeOutLocal.class);
                    realm.copyToRealm(local);
                });
            } else {
                mHasWaiMaiLocal = false;
                // With no stored entry, the current device location is written to localStorage;
                // the flag stays false, so the next finished page reads it back and copies it into
                // Realm.
                writeLocalStorage();
            }
        });
    }

    /**
     * 外卖本地储存
     */
    private void writeLocalStorage() {
        // The location values come from LocationUtils as strings and go into the JSON without
        // quotes, so longitude 120.1 and latitude 30.2 give
        // {"time":<millis>,"lng":120.1,"lat":30.2,"address":"<name>"}.
        String longitude = LocationUtils.getCurrentLongitude(getApplicationContext());
        String latitude = LocationUtils.getCurrentLatitude(getApplicationContext());
        String address = LocationUtils.getCurrentLocationName(getApplicationContext());
        String json = "{\"time\":" + System.currentTimeMillis() + ",\"lng\":" + longitude + ",\"lat\":" + latitude + ",\"address\":\"" + address + "\"}";
        // The JSON text sits inside a single-quoted JavaScript string passed to
        // localStorage.setItem; the script's result is ignored.
        String js = "window.localStorage.setItem('waimai_local','" + json + "');";
        bwvContent.evaluateJavascript(js, s -> {});
    }

    private void initWebView() {
        //actionsCreator
        StatusListener statusListener = new StatusListener() {
            @Override
            public void start() {
            }

            @Override
            public void end() {
            }
        };
        // Each third-party key is read by field name, such as "appid" or "appsecret", from the
        // matching JSON in appInfo.loginInfo; without loginInfo every key is an empty string.
        actionsCreator = new ActionsCreator(this, bwvContent, statusListener)
                .withQQAppId(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getQQ()).getString("appid") : "")
                .withQQAppKey(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getQQ()).getString("appkey") : "")
                .withWechatAppId(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getWechat()).getString("appid") : "")
                .withWechatSecret(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getWechat()).getString("appsecret") : "")
                .withWeiboAkey(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getSina()).getString("akey") : "")
                .withWeiboSkey(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getSina()).getString("skey") : "");
        // The register_ calls below hand handlers to the ActionsCreator; the lambdas passed to
        // some of them route page requests to native screens and permission checks in this
        // activity.
        actionsCreator.init_umeng();
        actionsCreator.register_getAppInfo();
        actionsCreator.register_updateBadgeValue();
        actionsCreator.register_getPushStatus();
        actionsCreator.register_setPushStatus();
        actionsCreator.register_getCacheSize();
        actionsCreator.register_clearCache();
        actionsCreator.register_appLogout();
        actionsCreator.register_appLoginFinish();
        // Share requests open the share dialog with the model and its URL; image shares use the
        // same dialog.
        actionsCreator.register_umengShare(model -> ShareDialogFragment.newInstance(model, model.getUrl()).show(getSupportFragmentManager(), ""));
        actionsCreator.register_shareImage(model -> ShareDialogFragment.newInstance(model, model.getUrl()).show(getSupportFragmentManager(), ""));
        actionsCreator.register_qqLogin();
        actionsCreator.register_wechatLogin();
        actionsCreator.register_facebookLogin();
        actionsCreator.register_weiboLogin();
        actionsCreator.register_aliLogin();
        actionsCreator.register_alipay();
        actionsCreator.register_wechatPay();
        // Keeps the bridge callback so onActivityResult can return the scan outcome to the page,
        // then requests camera permission before the scanner opens.
        actionsCreator.register_qr_scan(function -> {
            mFunction = function;
            LoadActivityPermissionsDispatcher.requestScanPermissionWithPermissionCheck(this);
        });
        // The page turns pull-down refresh on with "on"; any other value turns it off.
        actionsCreator.register_setDragRefresh(state -> {
            if (state.equals("on")) {
                enableRefresh();
            } else {
                disableRefresh();
            }
        });
        actionsCreator.register_getGeocoder();

        actionsCreator.register_pageReload();
        // The live details are stored before the permission check, because requestLivePermission
        // may run later, after the user answers the prompt.
        actionsCreator.register_createLive(model -> {
            mLiveData = new LiveInfo(model.getPushUrl(), model.getPullUrl(), model.getWebUrl(), model.getCover(), model.getTitle(),
                    model.isPortrait(), model.getResolution(), model.getLiveId(), model.getDuration(), model.getLimitDuration(), model.getStreamName());
            LoadActivityPermissionsDispatcher.requestLivePermissionWithPermissionCheck(this);
        });
        // A null model is ignored; otherwise a chat opens between the sender and target ids, with
        // empty strings for the other KMUserInfo arguments.
        actionsCreator.register_invokePrivateChat(model -> {
            if (model == null) { return; }
            KumanChatActivity.open(this, new KMUserInfo(model.getSendId(), "", ""), new KMUserInfo(model.getTargetId(), "", ""));
        });

        actionsCreator.register_postTieBa(data -> PostActivity.open(this));
        actionsCreator.register_checkAppUpdate(data -> new UpdateChecker(this).checkForUpdates());
        actionsCreator.register_skipAppMap();

        actionsCreator.register_back();
        // Recording and the two camera handlers below go through permission requests; the camera
        // handlers set mPermissionCameraCode first.
        actionsCreator.register_invokeRecord(data -> LoadActivityPermissionsDispatcher.requestRecordPermissionWithPermissionCheck(this));
        actionsCreator.register_invokeVideo(data -> {
            mPermissionCameraCode = PERMISSION_CAMERA_AUTH_VIDEO;
            LoadActivityPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(this);
        });
        actionsCreator.register_invokePostDateDynamic(data -> {
            mPermissionCameraCode = PERMISSION_CAMERA_DATING;
            LoadActivityPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(this);
        });
        actionsCreator.register_hideAppMenu(data -> hideAppMenu());
        actionsCreator.register_invokeCity(data -> CitySelectActivity.open(this, false));
        actionsCreator.register_invokeHomepage();
        actionsCreator.register_pageClose();
        actionsCreator.register_pageRefresh();
        actionsCreator.register_changeLanguage();
        // The save request carries no path: the image comes from the 'huoniao_poster' localStorage
        // entry, unwrapped as in getLocalStorageUserKey, and nothing happens when the entry is
        // missing.
        actionsCreator.register_saveImage(model -> {
            bwvContent.evaluateJavascript("window.localStorage.getItem('huoniao_poster')", value -> {
                if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                    String temp = value.replace("\\", "");
                    temp = temp.substring(1, temp.length() - 1);
                    mImageData = temp;
                    LoadActivityPermissionsDispatcher.requestWriteStoragePermissionWithPermissionCheck(this);
                }
            });
        });
        // The redirect JSON's name, code and link default to empty strings. The code picks a
        // module home screen, a home load posted through EventBus, or a new LoadActivity, and the
        // app menu is toggled afterwards.
        actionsCreator.register_redirectNative(data -> {
            JSONObject jsonObject = JSON.parseObject(data);
            String name = jsonObject.getString("name") == null ? "" : jsonObject.getString("name");
            String code = jsonObject.getString("code") == null ? "" : jsonObject.getString("code");
            String url = jsonObject.getString("link") == null ? "" : jsonObject.getString("link");
            if (isOriginModuleCode(code)) {
                ModuleHomeActivity.open(this, name, code, url);
            } else if (isHomeNavCode(code)) {
                EventBus.getDefault().post(new EventOnLoadHome(url));
            } else {
                LoadActivity.open(this, url);
            }
            if (actionsCreator != null) {
                actionsCreator.do_toggleAppMenu();
            }
        });
        // Showing the post button hides the more checkbox. Hiding the post button uses INVISIBLE,
        // so it keeps its space, and leaves the checkbox's visibility unchanged.
        actionsCreator.register_togglePostCircle(isShow -> {
            if (isShow) {
                mPostCircleTV.setEnabled(true);
                mPostCircleTV.setVisibility(View.VISIBLE);
                mMoreCheck.setVisibility(View.GONE);
            } else {
                mPostCircleTV.setEnabled(false);
                mPostCircleTV.setVisibility(View.INVISIBLE);
            }
        });
        // Circle capture keeps the callback and selects the circle recorder; the capture result
        // handled under request code 3 is uploaded before the page is answered.
        actionsCreator.register_invokeCircleCapture(function -> {
            mFunction = function;
            mPermissionCameraCode = PERMISSION_CAMERA_CIRCLE;
            LoadActivityPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(this);
        });
        // Album selection opens in circle mode; video is allowed when the model is not an image
        // request, up to the model's maximum count.
        actionsCreator.register_invokeCircleChooseAlbum(model -> {
            mFunction = model.getFunction();
            AlbumSelectActivity.openCircle(this, true, !model.isImage(), model.getAlbumMaxCount());
        });
        actionsCreator.register_invokeCircleVideo(data -> ShortVideoActivity.open(this, data));
    }

    /**
     * 开启下拉刷新
     */
    private void enableRefresh() {
        // Pull-down refresh works only while the WebView is scrolled to the top, so dragging down
        // inside a scrolled page scrolls the page instead of refreshing.
        mRefreshLayout.setPullRefreshEnable(true);//支持下拉
        mRefreshLayout.setMoveHeadWhenDisablePullRefresh(true);
        mRefreshLayout.setOnTopRefreshTime(() -> bwvContent != null && bwvContent.getWebScrollY() == 0);
    }

    /**
     * 关闭下拉刷新
     */
    private void disableRefresh() {
        mRefreshLayout.setPullRefreshEnable(false);
        mRefreshLayout.setMoveHeadWhenDisablePullRefresh(false);
        // A top check that returns false blocks refresh even at the top of the page.
        mRefreshLayout.setOnTopRefreshTime(() -> false);
    }

    /**
     * 点击隐藏更多按钮
     */
    public void hideAppMenu() {
        // Only the active page hides its more button; disabling it and making it unclickable stops
        // the invisible button from toggling the menu.
        if (mIsPageActivated) {
            if (mMoreCheck != null) {
                mMoreCheck.setEnabled(false);
                mMoreCheck.setClickable(false);
                mMoreCheck.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 批量上传圈子图片
     *
     * @param pathList 圈子图片地址
     */
    private void uploadCirclePictures(List<String> pathList) {
        // The progress dialog is shown before compression starts; dismissing it is left to the
        // batch upload callback.
        ProgressHintDialogFragment uploadProgress = ProgressHintDialogFragment.newInstance();
        uploadProgress.showInUploading(LoadActivity.this);
        List<byte[]> byteAry = new ArrayList<>();
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        // Tiny compresses all paths to files in one batch. Only on success are the outputs read
        // into byte arrays: unreadable files are skipped and the remaining bytes go up in one
        // batch upload.
        Tiny.getInstance()
                .source(pathList.toArray(new String[0]))
                .batchAsFile()
                .withOptions(options)
                .batchCompress((isSuccess, outFileList, t) -> {
                    if (isSuccess) {
                        for (String path : outFileList) {
                            byte[] byteBuffer = FileKit.fileToStream(path);
                            if (byteBuffer != null) {
                                byteAry.add(byteBuffer);
                            }
                        }
                        uploadFileClientFactory.batchUploadCircleImage(byteAry, new LoadActivityCircleImagesUploadCallback(LoadActivity.this, uploadProgress));
                    }
                });
    }

    /**
     * 动态压缩且上传视频
     *
     * @param path     视频地址
     * @param duration 视频时长（单位毫秒）
     */
    private void compressAndUploadCircleVideo(String path, int duration) {
        //显示进度弹窗
        ProgressHintDialogFragment uploadProgress = ProgressHintDialogFragment.newInstance();
        uploadProgress.showInUploading(this);

        // An empty path, as when the capture result holds no paths, closes the dialog without
        // uploading.
        if (TextUtils.isEmpty(path)) {
            uploadProgress.dismissAllowingStateLoss();
            return;
        }

        if (duration <= (10)) {
            uploadCircleVideo(uploadProgress, path, duration);
        } else {
            //TODO 视频压缩，压缩成功需要判断是否是视频地址
            uploadCircleVideo(uploadProgress, path, duration);
        }
    }

    /**
     * 上传动态视频
     *
     * @param uploadProgress 显示进度弹窗
     * @param path           视频地址
     * @param duration       视频时长（单位毫秒）
     */
    private void uploadCircleVideo(@NonNull ProgressHintDialogFragment uploadProgress,
                                   String path,
                                   int duration) {
        //生成第一帧图片
        Bitmap videoThumbnail = VideoCoverHelper.createVideoThumbnail(path);
        // The first video frame is encoded as PNG; PNG is lossless, so the quality value 100 has
        // no effect.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        videoThumbnail.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] thumbnailByte = output.toByteArray();
        // Integer division turns milliseconds into whole seconds: 15500 becomes 15, and anything
        // under 1000 becomes 0.
        int videoTime = duration / 1000;

        //上传视频
        uploadFileClientFactory.uploadCircleVideo(path, new HNCallback<UploadResp, HNError>() {
            // The video is uploaded first and its response kept; only then is the thumbnail
            // uploaded, so the page gets the video fields and the poster URL in one callback.
            @Override
            public void onSuccess(UploadResp uploadResp) {
                // toJsonTree keeps all fields of the video response, so videoTime and videoPoster
                // can be added to the same object later.
                JsonObject videoInfo = new Gson().toJsonTree(uploadResp, UploadResp.class).getAsJsonObject();
                uploadFileClientFactory.uploadCircleImage(thumbnailByte, new HNCallback<UploadResp, HNError>() {
                    @Override
                    public void onSuccess(UploadResp response) {
                        String state = response.getState();
                        // A thumbnail response whose state is not "SUCCESS" shows that state as a
                        // toast, but the page still receives the video info with the returned
                        // thumbnail URL.
                        if (!"SUCCESS".equals(state)) {
                            Toast.makeText(LoadActivity.this, state, Toast.LENGTH_SHORT).show();
                        }
                        // The page receives a one-element JSON array: the video upload fields plus
                        // videoTime and videoPoster.
                        if (mFunction != null) {
                            JsonArray array = new JsonArray();
                            videoInfo.addProperty("videoTime", videoTime);
                            videoInfo.addProperty("videoPoster", response.getTurl());
                            array.add(videoInfo);
                            mFunction.onCallBack(array.toString());
                        }
                        uploadProgress.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFail(HNError e) {
                        // When the thumbnail upload fails, the uploaded video is still reported,
                        // with an empty videoPoster.
                        if (mFunction != null) {
                            JsonArray array = new JsonArray();
                            videoInfo.addProperty("videoTime", videoTime);
                            videoInfo.addProperty("videoPoster", "");
                            array.add(videoInfo);
                            mFunction.onCallBack(array.toString());
                        }
                        uploadProgress.dismissAllowingStateLoss();
                    }
                });
            }

            @Override
            public void onFail(HNError e) {
                // A failed video upload never reaches the page callback; the dialog closes and the
                // error message is shown.
                uploadProgress.dismissAllowingStateLoss();
                Toast.makeText(getApplicationContext(), e.msg(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_PAGE_BACK:
                // A child page opened with open() finishes with RESULT_OK and a non-null Intent
                // from onBackPressed, so data is present and the page's back handler runs; null
                // data ends the handling.
                if (data == null) { return; }
                if (actionsCreator != null) {
                    actionsCreator.do_pageBack();
                }

                break;

            // Answers the pending file-chooser callback once and then clears it; with no callback
            // pending, the result is dropped.
            case 995://选择图片或视频
                if (null == mUploadMessage) {
                    return;
                }
                if (Activity.RESULT_OK != resultCode) {//RESULT_CANCELED == resultCode
                    // A cancelled selection passes an array holding Uri.EMPTY.
                    mUploadMessage.onReceiveValue(new Uri[]{Uri.EMPTY});
                    mUploadMessage = null;//这行必须写
                    return;
                }
                if (data != null) {
                    //选择返回
                    List<Uri> uriList = data.getParcelableArrayListExtra("SelectMultiImageActivity.multiImageUri");
                    // Copies the Uri list from the "SelectMultiImageActivity.multiImageUri" extra
                    // into the array the WebView expects; two picks give a two-element array.
                    Uri[] uris = new Uri[uriList.size()];
                    for (int i = 0; i < uriList.size(); i++) {
                        uris[i] = uriList.get(i);
                    }
                    mUploadMessage.onReceiveValue(uris);
                } else {
                    // An OK result with no data reports null to the WebView.
                    mUploadMessage.onReceiveValue(null);
                }

                mUploadMessage = null;//这行必须写
                break;

            // A failed scan sends "fail" to the stored bridge callback.
            case 110://扫码或条形码失败
                if (mFunction != null) {
                    mFunction.onCallBack("fail");
                }
                break;
            case 997:
                // An empty scan result is ignored. A barcode is searched on the site through the
                // base URL, a web address opens as a new page, other text is only passed back, and
                // mFunction, when set, receives the raw result.
                if (data == null) { return; }
                if (data.getExtras() == null) { return; }
                String result = data.getStringExtra("result");
                if (TextUtils.isEmpty(result)) { return; }
                boolean isBarCode = data.getBooleanExtra("isBarCode", false);
                if (isBarCode) {
                    // The code is URI-encoded so characters such as spaces or & cannot break the
                    // query string.
                    open(this, API.getInstance().getBaseUrl() + "/include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=" + Uri.encode(result));
                } else if (isWebUrl(result)) {
                    open(this, result);
                }
                if (mFunction != null) {
                    mFunction.onCallBack(result);
                }
                break;

            // Circle capture: a video result sends its first path and its duration to the video
            // upload; otherwise all paths go to the picture upload.
            case 3://圈子拍摄返回
                if (data == null) { return; }
                List<String> circlePathList = data.getStringArrayListExtra("ShortVideoRecordActivity.circlePathList");
                boolean isVideo = data.getBooleanExtra("ShortVideoRecordActivity.circleIsVideo", false);
                //进行策略选择
                if (isVideo) {
                    int videoDuration = data.getIntExtra("ShortVideoRecordActivity.circleVideoDuration", 0);
                    // A video result with no paths gives an empty path, which
                    // compressAndUploadCircleVideo stops on at once.
                    String path = (circlePathList == null || circlePathList.isEmpty()) ? "" : circlePathList.get(0);
                    compressAndUploadCircleVideo(path, videoDuration);
                } else {
                    uploadCirclePictures(circlePathList);
                }
                break;

            default:break;
        }
    }

    private static boolean isWebUrl(String value) {
        Uri uri = Uri.parse(value.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && !TextUtils.isEmpty(uri.getHost());
    }

    @Override
    public void onBackPressed() {
        // Advertisement loads use normal back handling; other pages finish with RESULT_OK and an
        // empty Intent, so the opener's CODE_PAGE_BACK branch sees non-null data.
        if (mIsAdvLoad) {
            super.onBackPressed();
        } else {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    /**
     * 发布成功
     *
     * @param onPostSuccess EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostSuccess(EventOnPostSuccess onPostSuccess) {
        // Loads the posted URL when one is given and the WebView still exists.
        String url = onPostSuccess.getUrl();
        if (bwvContent != null && url != null) {
            bwvContent.loadUrl(url);
        }
    }

    /**
     * 完全刷新页面
     *
     * @param refresh EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload refresh) {
        // Every registered instance re-syncs cookies for its own mUrl and reloads, whether active
        // or not.
        CookieUtils.syncCookie(getApplicationContext(), mUrl);
        if (bwvContent != null) {
            bwvContent.reload();
        }
    }

    /**
     * 刷新页面
     *
     * @param pageRefresh EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefresh(EventOnPageRefresh pageRefresh) {
        // Every registered LoadActivity receives this event, but only the active one reloads.
        if (mIsPageActivated) {
            if (bwvContent != null) {
                bwvContent.reload();
            }
        }
    }

    /**
     * 城市选择
     *
     * @param selectCity EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity selectCity) {
        // City changes made from the post screen are ignored; other changes that carry a site city
        // reload the page.
        if (selectCity.isFromPost()) {
            return;
        }
        if (selectCity.getSiteCity() != null) {
            if (bwvContent != null) {
                bwvContent.reload();
            }
        }
    }

    /**
     * 加载首页
     *
     * @param onLoadHome EventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadHome(EventOnLoadHome onLoadHome) {
        String url = onLoadHome.getUrl();
        // The in-place flag is set before the check, so links here stop opening new pages until
        // the next onResume; the home screen opens with the skin config only when it is not
        // already on top.
        mIsLimitLoadInCurrentPage = true;
        boolean inHome = CommonUtil.isActivityTop(getApplicationContext(), HomeActivity.class);
        if (inHome) { return; }
        HomeActivity.open(this, url, SkinHelper.getSKinConfig(getApplicationContext()));
    }


    /**
     * 主页面手势监听识别类
     */
    class MainGestureDetectorListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // A touch-down arms the tap flag that onNewPage checks, and the gestures below disarm
            // it; returning false leaves the touch to the WebView.
            mCanLoadNewPage = true;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            // Any scroll means the touch was not a plain tap.
            mCanLoadNewPage = false;
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            mCanLoadNewPage = false;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            mCanLoadNewPage = false;
            return false;
        }
    }

    /**
     * Source-only annotation for the PERMISSION_CAMERA_ codes below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface PermissionCameraCode {}
    /**
     * Values written to mPermissionCameraCode before a camera permission request;
     * requestCameraPermission switches on them.
     */
    private static final int PERMISSION_CAMERA_DATING = 0X01;//保留原动态
    private static final int PERMISSION_CAMERA_AUTH_VIDEO = 0X02;//认证特化
    private static final int PERMISSION_CAMERA_CIRCLE = 0X03;//圈子动态，支持拍摄短视频/照片
}
