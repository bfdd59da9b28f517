/*
 * Hosts one web page inside a bridge WebView and links the page's script calls to native screens,
 * permission prompts and refresh behaviour. onCreate reads the start URL and title-bar flag from
 * the arguments. onCreateView builds the views and WebView callbacks and loads the URL. onResume
 * registers every bridge handler on a fresh ActionsCreator. Several handlers store data in a
 * field, then ask for a runtime permission, and the granted callback reads that field later.
 * Results come back through onActivityResult and EventBus events. Shared flags such as
 * mCanLoadNewPage, mIsShowProgress and mIsShowErrorPage decide whether a navigation opens a new
 * screen, shows the progress bar or shows the error image.
 */
package cn.calsaza.uikit.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.fragment.app.Fragment;

import cn.calsaza.business.API;
import cn.calsaza.business.actions.base.ActionsCreator;
import cn.calsaza.business.model.AppInfoModel;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnLoadHome;
import cn.calsaza.nativeui.common.event.EventOnPageRefresh;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseFragment;
import cn.calsaza.uikit.common.event.EventOnTouchSwipeEdge;
import cn.calsaza.uikit.common.helper.KeyBoardBug5497Helper;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.ModuleHomeActivity;
import cn.calsaza.uikit.ui.album.ChooseAlbumActivity;
import cn.calsaza.uikit.ui.album.SaveAlbumActivity;
import cn.calsaza.uikit.ui.chat.KumanChatActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.dynamic.ShortVideoRecordActivity;
import cn.calsaza.uikit.ui.friendcircle.ShortVideoActivity;
import cn.calsaza.uikit.ui.live.model.LiveInfo;
import cn.calsaza.uikit.ui.live.ui.KumanLiveActivity;
import cn.calsaza.uikit.ui.post.PostActivity;
import cn.calsaza.uikit.ui.post.RecordDialogFragment;
import cn.calsaza.uikit.ui.scan.CaptureActivity;
import cn.calsaza.uikit.ui.share.ShareDialogFragment;
import cn.calsaza.uikit.ui.update.UpdateChecker;
import cn.calsaza.uiplatform.webview.BridgeWebChromeClient;
import cn.calsaza.uiplatform.webview.BridgeWebView;
import cn.calsaza.uiplatform.webview.BridgeWebViewClient;
import cn.calsaza.uiplatform.webview.CallBackFunction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher builds PageLoadFragmentPermissionsDispatcher from this annotation. Each
 * permission request below goes through one of its WithPermissionCheck methods. The granted,
 * denied and never-ask callbacks fire only because onRequestPermissionsResult forwards the results
 * to it.
 */
@RuntimePermissions
public class PageLoadFragment extends BaseFragment {

    /**
     * One of these is stored in mPermissionCameraCode before the camera permission request, so
     * requestCameraPermission knows which recorder to open once access is granted.
     */
    public static final int PERMISSION_CAMERA_DATING = 1;
    public static final int PERMISSION_CAMERA_AUTH_VIDEO = 2;
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_URL = "PageLoadFragment.LoadUrl";
    private static final String EXTRA_SHOW_TITLEBAR = "PageLoadFragment.showTitleBar";
    private final String TAG = PageLoadFragment.class.getSimpleName();

    /**
     * Defaults to 0, which matches neither camera code, so a grant with no code set opens nothing.
     */
    private int mPermissionCameraCode;

    private KeyBoardBug5497Helper keyBoardBug5497Helper;

    /**
     * Start as string resources in onCreate and may be replaced by refreshText. They are the
     * messages shown by the denied and never-ask dialogs.
     */
    private String mSendMsgPermissionHintModel;// 短信权限
    private String mLivePermissionHintModel; // 录音&相机 权限
    private String mCameraPermissionHintModel;// 相机权限
    private String mWriteStoragePermissionHintModel;// 写入外部内存卡权限
    private String mRecordPermissionHintModel;// 录音状态/读写存储权限

    private ActionsCreator actionsCreator = null;
    private BridgeWebView bwvContent;
    private FrameLayout mWebviewLayout;
    private RelativeLayout mTitleBarLayout; //标题栏
    private TextView mTitleTV; //标题栏
    private ProgressBar mLoadPB; //加载滚动条
    private CheckBox mMoreCheck; //右侧三个小点的点击

    private SmartRefreshLayout mRefreshLayout;
    private GestureDetector mGestureDetector;
    /**
     * Pending file-chooser callback, kept from onShowFileChooser until the 995 result hands it the
     * chosen URIs. It is then set back to null.
     */
    private ValueCallback<Uri[]> mUploadMessage = null;
    /**
     * Shared singleton whose loginInfo supplies the social login and sharing keys in initWebView.
     */
    private AppInfoModel appInfo = AppInfoModel.INSTANCE;

    private CallBackFunction mFunction = null;
    /**
     * Set true only by HomeGestureDetectorListener.onDown. Scroll, fling, long press, an edge
     * swipe, onPause, page finish, pull refresh and each new page opened all clear it. So
     * onNewPage opens a separate screen only after a plain tap.
     */
    private boolean mCanLoadNewPage = false;//是否可加载新页面,屏蔽右滑弹出下拉的情况
    /**
     * Starts true so touches are swallowed while the page is loading. onProgressChanged clears it
     * once progress passes 20, and nothing in this class sets it back.
     */
    private boolean mIsInterceptTouch = true; //是否拦截touch事件，拦截后Webview不执行touch事件
    /**
     * Set true again by a pull refresh, a tap on the error image and a city change. Cleared when
     * progress reaches 100.
     */
    private boolean mIsShowProgress = true; //当网页地址变化的时候，显示加载状态
    /**
     * Holds at most one full-screen view from the web page, together with the callback that must
     * be told when that view is dismissed.
     */
    private View customView = null;
    private IX5WebChromeClient.CustomViewCallback viewCallback;
    private ImageView mNetworkErrorIV;//网络异常提示图
    /**
     * Set true before an external action or a new screen opens, so that a follow-up URL is kept
     * out of the WebView. Cleared when the page loads or retries inside this fragment.
     */
    private boolean mIsLimitLoadInCurrentPage = false;//是否限制载入页面,限制在当前页面,不跳转去新的页面
    private boolean mIsShowErrorPage = false; //是否显示错误页面
    private boolean mIsShowTitleBar;
    private boolean mIsPageActivated = true; //当前页面是否展示
    /**
     * Set only after a request-90 result triggers do_pageBack. onPageRefresh reloads only once
     * this is true.
     */
    private boolean mIsCalledPageBack = false; //是否执行了物理返回

    /**
     * Start URL from the arguments, or "" when there are none. It is reused by the error retry and
     * the cookie sync.
     */
    private String mUrl = "";
    /**
     * Phone number, live data and image data are parked here, so the matching permission-granted
     * callback can use them after the system dialog closes.
     */
    private String mPhone = "";
    private String mImageData;
    private LiveInfo mLiveData;

    public PageLoadFragment() {
        // Required empty public constructor
    }

    /**
     * Leaves the title-bar flag out, so onCreate reads it as false.
     */
    public static Fragment newInstance(String loadUrl) {
        PageLoadFragment fragment = new PageLoadFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, loadUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment newInstance(String loadUrl, boolean isShowTitleBar) {
        PageLoadFragment fragment = new PageLoadFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, loadUrl);
        args.putBoolean(EXTRA_SHOW_TITLEBAR, isShowTitleBar);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs only once SEND_SMS is granted. The activity check covers a result that arrives after
     * the fragment has detached.
     */
    @NeedsPermission(Manifest.permission.SEND_SMS)
    void requestSendMsgPermission() {
        if (getActivity() != null) {
            CommonUtil.sendMsg(getActivity(), mPhone);
        }
    }

    @OnPermissionDenied(Manifest.permission.SEND_SMS)
    void showSendMsgPermissionDenied() {
        if (getActivity() != null) {
            PermissionHelper.showPermissionDialog(getActivity(), mSendMsgPermissionHintModel);
        }
    }

    @OnNeverAskAgain(Manifest.permission.SEND_SMS)
    void showSendMsgPermissionNeverAskAgain() {
        if (getActivity() != null) {
            PermissionHelper.showPermissionDialog(getActivity(), mSendMsgPermissionHintModel);
        }
    }

    /**
     * Uses the mLiveData that the createLive handler stored just before asking for camera and
     * audio access.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void requestLivePermission() {
        if (getActivity() != null) {
            KumanLiveActivity.open(getActivity(), mLiveData);
        }
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void showLivePermissionDenied() {
        if (getActivity() != null) {
            PermissionHelper.showPermissionDialog(getActivity(), mLivePermissionHintModel);
        }
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
    void showLivePermissionNeverAskAgain() {
        if (getActivity() != null) {
            PermissionHelper.showPermissionDialog(getActivity(), mLivePermissionHintModel);
        }
    }

    /**
     * Picks the recorder from mPermissionCameraCode, which was set just before the request. Any
     * other code does nothing.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestCameraPermission() {
        switch (mPermissionCameraCode) {
            case PERMISSION_CAMERA_AUTH_VIDEO:
                ShortVideoRecordActivity.openAuthVideo(getActivity());
                break;
            case PERMISSION_CAMERA_DATING:
                ShortVideoRecordActivity.openDating(getActivity(), true, true);
                break;
            default:
                break;
        }
    }

    /**
     * These camera-group denials show the record-and-camera hint.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showCameraPermissionDenied() {
        PermissionHelper.showPermissionDialog(getActivity(), mLivePermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showCameraPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(getActivity(), mLivePermissionHintModel);
    }

    /**
     * With no fragment manager there is no dialog to attach, so the recording dialog is skipped.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestRecordPermission() {
        if (getFragmentManager() == null) return;
        RecordDialogFragment dialogFragment = RecordDialogFragment.newInstance(true);
        dialogFragment.show(getFragmentManager(), "dynamicRecord");
    }

    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRecordPermissionDenied() {
        PermissionHelper.showPermissionDialog(getActivity(), mRecordPermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRecordPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(getActivity(), mRecordPermissionHintModel);
    }

    /**
     * Opened with this fragment as the caller, so the scan result returns to onActivityResult
     * under code 997.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void requestScanPermission() {
        CaptureActivity.open(this);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showScanPermissionDenied() {
        PermissionHelper.showPermissionDialog(getActivity(), mCameraPermissionHintModel);
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showScanPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(getActivity(), mCameraPermissionHintModel);
    }

    /**
     * Passes the image data saved by the saveImage handler.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void requestWriteStoragePermission() {
        SaveAlbumActivity.open(this, 1, mImageData);
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showWriteStoragePermissionDenied() {
        PermissionHelper.showPermissionDialog(getActivity(), mWriteStoragePermissionHintModel);
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showWriteStoragePermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(getActivity(), mWriteStoragePermissionHintModel);
    }

    /**
     * The super call keeps child fragments informed. The dispatcher call then routes the grant
     * results to the annotated methods above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PageLoadFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The subscription is made here and removed in onDestroy, so events arrive for the fragment's
     * whole life.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mSendMsgPermissionHintModel = getString(R.string.permission_hint_send_msg);
        mLivePermissionHintModel = getString(R.string.permission_hint_record_and_camera);
        mCameraPermissionHintModel = getString(R.string.permission_hint_camera);
        mWriteStoragePermissionHintModel = getString(R.string.permission_hint_write_storage);
        mRecordPermissionHintModel = getString(R.string.permission_hint_record);

        Bundle bundle = getArguments();
        // A missing bundle gives an empty URL and a hidden title bar.
        mUrl = bundle != null ? bundle.getString(EXTRA_URL, "") : "";
        mIsShowTitleBar = bundle != null && bundle.getBoolean(EXTRA_SHOW_TITLEBAR, false);
    }

    /**
     * Runs on every resume, so initWebView builds a new ActionsCreator and registers all handlers
     * again each time. The keyboard helper used here was made in onCreateView, which runs earlier.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsPageActivated = true;
        initWebView();
        keyBoardBug5497Helper.onResume();
    }

    /**
     * Clearing mCanLoadNewPage stops a tap that started before the pause from opening a new
     * screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        mCanLoadNewPage = false;
        mIsPageActivated = false;
        keyBoardBug5497Helper.onPause();
    }

    /**
     * Stops loading, clears cache and history and detaches child views before destroy. bwvContent
     * is then nulled so the null checks in later callbacks and events skip it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (bwvContent == null) return;
        bwvContent.stopLoading();
        bwvContent.clearCache(true);
        bwvContent.clearHistory();
        bwvContent.removeAllViews();
        bwvContent.destroy();
        bwvContent = null;
    }

    /**
     * initView must run first, because the keyboard helper is built on bwvContent. refreshText
     * then overwrites the resource hints from onCreate when a translation is present.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_load, container, false);
        initView(view);
        keyBoardBug5497Helper = new KeyBoardBug5497Helper(bwvContent);
        refreshText();
        return view;
    }

    /**
     * Replaces the five permission hints with text from the stored multi-language JSON. If parsing
     * yields no response or no site config, the resource strings stay in place.
     */
    public void refreshText() {
        if (getActivity() == null) {
            return;
        }

        String textJson = MultiLanguageUtils.getMultiLanguageJson(getActivity());
        Gson gson = new Gson();
        MultiLanguageTextResp resp = gson.fromJson(textJson, MultiLanguageTextResp.class);
        TextSiteConfigResp config = resp == null ? null : resp.getSiteConfig();
        if (config == null) {
            return;
        }
        mCameraPermissionHintModel = config.getTextCameraPermission();
        mLivePermissionHintModel = config.getTextRecordAndCameraPermission();
        mSendMsgPermissionHintModel = config.getTextSendMsgPermission();
        mWriteStoragePermissionHintModel = config.getTextWriteStoragePermission();
        mRecordPermissionHintModel = config.getTextRecordPermisson();
    }

    /**
     * Finds the views, wires the refresh, touch, WebView and chrome callbacks, syncs cookies for
     * mUrl and starts loading it.
     */
    private void initView(View view) {
        mTitleBarLayout = view.findViewById(R.id.layout_title_bar);
        // The title bar stays hidden until onPageFinished finds a usable title. When it is to be
        // shown, a top margin of the status-bar height keeps it below the status bar.
        mTitleBarLayout.setVisibility(View.GONE);
        if (mIsShowTitleBar) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleBarLayout.getLayoutParams();
            params.topMargin = getStatusBarHeight();
            mTitleBarLayout.setLayoutParams(params);
        }
        ImageView leftIV = view.findViewById(R.id.iv_back);
        leftIV.setVisibility(View.INVISIBLE);
        leftIV.setEnabled(false);
        mTitleTV = view.findViewById(R.id.tv_title);

        mWebviewLayout = view.findViewById(R.id.layout_webview);

        mMoreCheck = view.findViewById(R.id.check_more);
        // Any change of checked state toggles the app menu, whichever way the box flips.
        mMoreCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (actionsCreator != null) actionsCreator.do_toggleAppMenu();
        });

        mNetworkErrorIV = view.findViewById(R.id.iv_network_error);
        // Retry from the error image: resets the error, progress and navigation flags, shows the
        // WebView again and reloads the start URL.
        mNetworkErrorIV.setOnClickListener(view1 -> {
            mIsShowErrorPage = false;
            mIsShowProgress = true;
            mIsLimitLoadInCurrentPage = false;
            bwvContent.setVisibility(View.VISIBLE);
            bwvContent.loadUrl(mUrl);
        });

        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        // Pulling up shows the navigation bar. Pulling down hides it and reloads, and
        // onProgressChanged ends the refresh animation once progress reaches 100.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                actionsCreator.do_showNavigationBar();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (actionsCreator == null) return;
                actionsCreator.do_hideNavigationBar();
                mIsShowProgress = true;
                mCanLoadNewPage = false;
                if (bwvContent != null) bwvContent.reload();

                // 当需要刷新时，说明从错误页面加载成功
                mIsShowErrorPage = false;
            }
        });

        mLoadPB = view.findViewById(R.id.progress_load);
        bwvContent = view.findViewById(R.id.webView);

        mGestureDetector = new GestureDetector(getActivity(), new HomeGestureDetectorListener());
        // While mIsInterceptTouch is true, returning true consumes the touch so the WebView
        // ignores it. Afterwards the gesture listener's methods all return false, so the WebView
        // still receives every touch.
        bwvContent.setOnTouchListener((v, event) -> {
            if (mIsInterceptTouch) return true;
            return mGestureDetector.onTouchEvent(event);
        });
        bwvContent.setWebViewClient(new BridgeWebViewClient(bwvContent) {

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // A finished page ends the tap window. Title handling is skipped while the error
                // image is showing.
                mCanLoadNewPage = false;

                if (!mIsShowErrorPage) {
                    mNetworkErrorIV.setVisibility(View.GONE);

                    String pageTitle = webView.getTitle();
                    // An empty title, or one containing "http" (for example a page whose title is
                    // its own URL), clears the title and keeps the bar hidden.
                    if (!TextUtils.isEmpty(pageTitle) && !pageTitle.contains("http")) {
                        mTitleTV.setText(pageTitle);
                        mTitleBarLayout.setVisibility(mIsShowTitleBar ?
                                View.VISIBLE : View.GONE);
                    } else {
                        mTitleTV.setText("");
                        mTitleBarLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Blocks the WebView's own load only when the bridge client wants to override and
                // mIsLimitLoadInCurrentPage is also set.
                return super.shouldOverrideUrlLoading(webView, url) && mIsLimitLoadInCurrentPage;
            }

            @Override
            public void onNewPage(String url) {
                if (TextUtils.isEmpty(url)) return;
                if (mCanLoadNewPage) {
                    mIsLimitLoadInCurrentPage = true;
                    LoadActivity.openFromFragment(PageLoadFragment.this, url);
                    mCanLoadNewPage = false;
                }
            }

            @Override
            public void onCurrentPageOpen(String url) {
                mIsLimitLoadInCurrentPage = false;
                if (bwvContent != null) bwvContent.loadUrl(url);
            }

            @Override
            public void onCallPhone(String url, String phoneNumber) {
                if (!TextUtils.isEmpty(phoneNumber)) {
                    mIsLimitLoadInCurrentPage = true;
                    CommonUtil.goToDial(getActivity(), phoneNumber);
                }
            }

            @Override
            public void onSendMsg(String url, String phoneNumber) {
                if (!TextUtils.isEmpty(phoneNumber)) {
                    mIsLimitLoadInCurrentPage = true;
                    mPhone = phoneNumber;
                    PageLoadFragmentPermissionsDispatcher.requestSendMsgPermissionWithPermissionCheck(PageLoadFragment.this);
                }
            }

            @Override
            public void onPageError(String loadUrl) {
                if (mIsShowErrorPage) return;
                mIsShowErrorPage = true;
                if (bwvContent != null) {
                    bwvContent.setVisibility(View.GONE);
                }
                if (mNetworkErrorIV != null) {
                    mNetworkErrorIV.setVisibility(View.VISIBLE);
                }
            }
        });
        bwvContent.setWebChromeClient(new BridgeWebChromeClient() {
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
                if (customView != null) {
                    customViewCallback.onCustomViewHidden();
                    return;
                }
                mWebviewLayout.addView(view);
                customView = view;
                viewCallback = customViewCallback;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                if (customView == null) return;
                mWebviewLayout.removeView(customView);
                customView = null;
                viewCallback.onCustomViewHidden();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                             FileChooserParams fileChooserParams) {
                Gson gson = new Gson();
                String type = gson.toJson(fileChooserParams.getAcceptTypes());
                mUploadMessage = valueCallback;
                if (type.contains("video")) {
                    ChooseAlbumActivity.open(PageLoadFragment.this, 2);
                } else {
                    ChooseAlbumActivity.open(PageLoadFragment.this, 1);
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (!mIsShowProgress) return;
                mLoadPB.setVisibility(View.VISIBLE);
                mLoadPB.setProgress(newProgress);
                if (newProgress > 20) {
                    mIsInterceptTouch = false;
                }
                if (newProgress == 100) {
                    mIsShowProgress = false;
                    mRefreshLayout.finishRefresh();
                    mLoadPB.setVisibility(View.GONE);
                } else {
                    super.onProgressChanged(webView, newProgress);
                }
            }
        });
        // Cookies for mUrl are synced before the first load so the request carries them.
        if (getActivity() != null) {
            CookieUtils.syncCookie(getActivity().getApplicationContext(), mUrl);
        }
        bwvContent.loadUrl(mUrl);
    }

    /**
     * 允许拖动刷新
     */
    private void enableRefresh() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableOverScrollDrag(true);
        mRefreshLayout.setEnableOverScrollBounce(true);
    }

    /**
     * 禁用拖动刷新
     */
    private void disableRefresh() {
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableOverScrollDrag(false);
        mRefreshLayout.setEnableOverScrollBounce(false);
    }

    /**
     * Only acts while this page is showing, so a hidden fragment's menu is left alone.
     */
    public void hideAppMenu() {
        if (mIsPageActivated) {
            if (mMoreCheck != null) {
                mMoreCheck.setEnabled(false);
                mMoreCheck.setClickable(false);
                mMoreCheck.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * The status listener has empty callbacks. Each register call exposes a bridge handler to the
     * page, and those given a lambda send the call into this fragment.
     */
    private void initWebView() {
        if (getActivity() == null) return;

        StatusListener statusListener = new StatusListener() {
            @Override
            public void start() {

            }

            @Override
            public void end() {

            }
        };

        // Each key comes from parsing the matching loginInfo JSON with fastjson. When loginInfo is
        // null, every key is "".
        actionsCreator = new ActionsCreator(getActivity(), bwvContent, statusListener)
                .withQQAppId(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getQQ()).getString("appid") : "")
                .withQQAppKey(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getQQ()).getString("appkey") : "")
                .withWechatAppId(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getWechat()).getString("appid") : "")
                .withWechatSecret(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getWechat()).getString("appsecret") : "")
                .withWeiboAkey(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getSina()).getString("akey") : "")
                .withWeiboSkey(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getSina()).getString("skey") : "");
        actionsCreator.init_umeng();
        actionsCreator.register_getAppInfo();
        actionsCreator.register_updateBadgeValue();
        actionsCreator.register_getPushStatus();
        actionsCreator.register_setPushStatus();
        actionsCreator.register_getCacheSize();
        actionsCreator.register_clearCache();
        actionsCreator.register_appLogout();
        actionsCreator.register_appLoginFinish();
        // Both share handlers show the same dialog on the child fragment manager, built from the
        // model and its URL.
        actionsCreator.register_umengShare(model -> ShareDialogFragment
                .newInstance(model, model.getUrl())
                .show(getChildFragmentManager(), ""));
        actionsCreator.register_shareImage(model -> ShareDialogFragment
                .newInstance(model, model.getUrl())
                .show(getChildFragmentManager(), ""));
        actionsCreator.register_qqLogin();
        actionsCreator.register_wechatLogin();
        actionsCreator.register_facebookLogin();
        actionsCreator.register_weiboLogin();
        actionsCreator.register_aliLogin();
        actionsCreator.register_alipay();
        actionsCreator.register_wechatPay();
        // The bridge callback is stored before the camera check. The scan result itself comes back
        // through request 997.
        actionsCreator.register_qr_scan(function -> {
            mFunction = function;
            PageLoadFragmentPermissionsDispatcher.requestScanPermissionWithPermissionCheck(PageLoadFragment.this);
        });
        // Only the exact mode "on" enables drag refresh. Any other value disables it.
        actionsCreator.register_setDragRefresh(mode -> {
            if (mode.equals("on")) {
                enableRefresh();
            } else {
                disableRefresh();
            }
        });
        actionsCreator.register_getGeocoder();
        actionsCreator.register_pageReload();
        // The live data is built and stored before the permission check, since
        // requestLivePermission reads mLiveData only after the grant.
        actionsCreator.register_createLive(model -> {
            mLiveData = new LiveInfo(model.getPushUrl(), model.getPullUrl(), model.getWebUrl(), model.getCover(),
                    model.getTitle(), model.isPortrait(), model.getResolution(), model.getLiveId(),
                    model.getDuration(), model.getLimitDuration(), model.getStreamName());
            PageLoadFragmentPermissionsDispatcher.requestLivePermissionWithPermissionCheck(PageLoadFragment.this);
        });
        // A null model opens nothing. Sender and receiver are built from ids alone, with empty
        // second and third fields.
        actionsCreator.register_invokePrivateChat(model -> {
            if (model == null) return;
            KMUserInfo sender = new KMUserInfo(model.getSendId(), "", "");
            KMUserInfo receiver = new KMUserInfo(model.getTargetId(), "", "");
            KumanChatActivity.open(getActivity(), sender, receiver);
        });
        actionsCreator.register_postTieBa(o -> PostActivity.open(getActivity()));
        actionsCreator.register_checkAppUpdate(o -> {
            UpdateChecker checker = new UpdateChecker(getActivity());
            checker.checkForUpdates();
        });
        actionsCreator.register_skipAppMap();
        actionsCreator.register_back();
        actionsCreator.register_invokeRecord(o -> PageLoadFragmentPermissionsDispatcher.requestRecordPermissionWithPermissionCheck(PageLoadFragment.this));
        // Both handlers ask for the same permission group and differ only in the code they store
        // first, which chooses the recorder opened after the grant.
        actionsCreator.register_invokeVideo(o -> {
            mPermissionCameraCode = PERMISSION_CAMERA_AUTH_VIDEO;
            PageLoadFragmentPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(PageLoadFragment.this);
        });
        actionsCreator.register_invokePostDateDynamic(o -> {
            mPermissionCameraCode = PERMISSION_CAMERA_DATING;
            PageLoadFragmentPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(PageLoadFragment.this);
        });
        actionsCreator.register_hideAppMenu(o -> hideAppMenu());
        actionsCreator.register_invokeCity(o -> CitySelectActivity.open(getActivity(), false));
        actionsCreator.register_invokeHomepage();
        actionsCreator.register_pageClose();
        actionsCreator.register_pageRefresh();
        actionsCreator.register_changeLanguage();
        actionsCreator.register_saveImage(data -> {
            // The image is read from the page's localStorage under this key. An empty result, or
            // the JSON literal "null", means nothing was stored, so no permission is asked.
            bwvContent.evaluateJavascript("window.localStorage.getItem('huoniao_poster')", value -> {
                if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                    String imageData = value.replace("\\", "");
                    // The script result arrives as a JSON string. Backslashes are removed, then
                    // the wrapping quotes are cut: "\"ab\\/c\"" becomes "ab/c".
                    mImageData = imageData.substring(1, imageData.length() - 1);
                    PageLoadFragmentPermissionsDispatcher.requestWriteStoragePermissionWithPermissionCheck(PageLoadFragment.this);
                }

            });
        });
        actionsCreator.register_invokeCircleVideo(data -> ShortVideoActivity.open(this, data));
        // Missing name, code or link fields become "". The code chooses the target: a native
        // module home, a home-tab load posted as EventOnLoadHome, or a new LoadActivity for the
        // link.
        actionsCreator.register_redirectNative(data -> {
            JSONObject obj = JSON.parseObject(data);
            String moduleName = obj.getString("name") == null ? "" : obj.getString("name");
            String moduleCode = obj.getString("code") == null ? "" : obj.getString("code");
            String link = obj.getString("link") == null ? "" : obj.getString("link");
            if (isOriginModuleCode(moduleCode)) {
                ModuleHomeActivity.open(getActivity(), moduleName, moduleCode, link);
            } else if (isHomeNavCode(moduleCode)) {
                EventBus.getDefault().post(new EventOnLoadHome(link));
            } else {
                LoadActivity.open(getActivity(), link);
            }
            // The app menu is toggled after every branch.
            if (actionsCreator != null) actionsCreator.do_toggleAppMenu();
        });
    }

    /**
     * Handles the results of screens opened from this fragment. An unknown code, or a missing
     * intent where one is checked for, returns without action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 90: //从某一页面返回
                if (data == null) return;
                Logger.i(TAG + ",onBack  title=" + bwvContent.getTitle());
                if (actionsCreator != null) {
                    // Tells the page it was returned to and marks the back, which lets a later
                    // EventOnPageRefresh reload this page.
                    actionsCreator.do_pageBack();
                    mIsCalledPageBack = true;
                }
                break;

            case 995: //选择图片或视频，同 LoadActivity
                if (mUploadMessage == null) return;
                List<Uri> uriList = data == null ? null : data.getParcelableArrayListExtra("SelectMultiImageActivity.multiImageUri");
                // A cancelled pick sends an array holding Uri.EMPTY. A successful pick with no
                // list sends null. Otherwise the chosen URIs are sent as an array.
                mUploadMessage.onReceiveValue(Activity.RESULT_OK != resultCode ? new Uri[]{Uri.EMPTY}
                        : uriList == null ? null : uriList.toArray(new Uri[0]));
                mUploadMessage = null;
                break;

            case 997: //二维码扫描
                if (data == null) return;
                if (data.getExtras() == null) return;

                String content = data.getStringExtra("result");
                if (TextUtils.isEmpty(content)) return;
                boolean isBarCode = data.getBooleanExtra("isBarCode", false);
                if (isBarCode) {
                    // A barcode is appended to the search path on the API base URL. Other scan
                    // text opens only if it contains "http".
                    openDetailPage(API.getInstance().getBaseUrl()
                            + "/include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=" + content);
                } else {
                    if (content.contains("http")) {
                        openDetailPage(content);
                    }
                }
                break;
        }
    }

    /**
     * Empty text is ignored. Otherwise the page opens in a new LoadActivity started from this
     * fragment.
     */
    private void openDetailPage(String content) {
        if (TextUtils.isEmpty(content)) return;
        LoadActivity.openFromFragment(this, content);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTouchSwipeEdge(EventOnTouchSwipeEdge event) {
        mCanLoadNewPage = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        if (getActivity() != null) {
            CookieUtils.syncCookie(getActivity().getApplicationContext(), mUrl);
            if (bwvContent != null) bwvContent.reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageRefresh(EventOnPageRefresh event) {
        if (!mIsPageActivated || !mIsCalledPageBack) return;
        if (bwvContent != null) bwvContent.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        if (event.isFromPost()) return;
        if (event.getSiteCity() == null) return;
        if (bwvContent != null) {
            mIsShowProgress = true;
            bwvContent.reload();
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface PermissionCameraCode {
    }

    /**
     * Opens the tap window for onNewPage on touch-down and closes it on any scroll, fling or long
     * press. Every boolean method returns false, so the WebView still receives each touch.
     */
    class HomeGestureDetectorListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            mCanLoadNewPage = true;
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mCanLoadNewPage = false;
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mCanLoadNewPage = false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mCanLoadNewPage = false;
            return false;
        }

    }

}
