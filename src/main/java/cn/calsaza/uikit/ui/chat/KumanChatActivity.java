/*
 * Runs a one-to-one chat screen between a sending user and a target user, both passed in the
 * launch intent. After the views are built, onPostCreate fetches a messaging token for the sender
 * and connects. It then fetches the target's token and only then loads the first history page;
 * pulling down loads older pages of 20. Sends go through KumanMsgKit, whose results and incoming
 * messages arrive on ChatHandler, which turns each message code into an adapter insert or status
 * update. mCurrentPage maps page-relative positions to adapter positions, and mIsPullMsg keeps the
 * handler idle until history loading finishes or fails.
 */
package cn.calsaza.uikit.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.API;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.helper.KeyboardHelper;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.FileCheckUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.common.kumanIM.FileContent;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.nativeui.common.kumanIM.KumanIMClient;
import cn.calsaza.nativeui.common.kumanIM.KumanMessage;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.common.kumanIM.LinkContent;
import cn.calsaza.nativeui.common.kumanIM.LocationContent;
import cn.calsaza.nativeui.common.kumanIM.PrivateApplyMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateAudioMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateImageMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateLinkMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateLocationMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateRecFriendMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateTextMsg;
import cn.calsaza.nativeui.common.kumanIM.PrivateVideoMsg;
import cn.calsaza.nativeui.common.kumanIM.RecFriendContent;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.map.BaiduMapActivity;
import cn.calsaza.nativeui.map.GaoDeMapActivity;
import cn.calsaza.nativeui.map.GoogleMapActivity;
import cn.calsaza.nativeui.server.client.ChatClientFactory;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.nativeui.server.resp.HNUserInfoResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.PageKMHistoryPrivateMsgResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.task.RequestChatImageTask;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.helper.ChooseAlbumHelper;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.chat.adapter.ChatAdapter;
import cn.calsaza.uikit.ui.chat.helper.ParseChatMsgHelper;
import cn.calsaza.uikit.ui.chat.model.ApplyChatContent;
import cn.calsaza.uikit.ui.chat.model.AudioChatContent;
import cn.calsaza.uikit.ui.chat.model.ChatContent;
import cn.calsaza.uikit.ui.chat.model.HNChatMsg;
import cn.calsaza.uikit.ui.chat.model.ImageChatContent;
import cn.calsaza.uikit.ui.chat.model.LinkChatContent;
import cn.calsaza.uikit.ui.chat.model.LocationChatContent;
import cn.calsaza.uikit.ui.chat.model.RecFriendChatContent;
import cn.calsaza.uikit.ui.chat.model.TextChatContent;
import cn.calsaza.uikit.ui.chat.model.VideoChatContent;
import cn.calsaza.uikit.ui.post.face.Face;
import cn.calsaza.uikit.ui.post.face.FaceView;
import cn.calsaza.uikit.ui.post.record.RecordHintListener;
import cn.calsaza.uikit.ui.widget.FaceEditText;
import cn.calsaza.uikit.ui.widget.RecordHintView;
import cn.calsaza.uikit.ui.widget.RecordView;
import cn.calsaza.uiplatform.headview.CustomHeadView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class KumanChatActivity extends BaseActivity {

    private static final String TAG = KumanChatActivity.class.getSimpleName();

    private boolean mIsRecord = false;
    private boolean mIsShowVoiceHint = false;
    private boolean mIsCancelVoice = false;
    private int mVoiceDuration = 0;
    /**
     * Gate read by ChatHandler: until it is true, every send or receive event is dropped. It
     * becomes true when the first history request returns either way, or when either token request
     * fails, so live items are not added ahead of the first history page.
     */
    private boolean mIsPullMsg = false;
    /**
     * Last result of verifyFriendShip; it stays false until that call returns.
     * reorganizeHistoryMsgList reads it to decide whether a recent apply message from the target
     * should show the accept banner.
     */
    private boolean mIsFriend = false;

    ///////////////////////////////////////////////////////////////////////////
    // View
    ///////////////////////////////////////////////////////////////////////////

    private TextView mTargetNameTV;
    //软键盘切换按钮
    private CheckBox mVoiceKeyboardCheck;
    //语音播放器
    private MediaPlayer mVoicePlayer;
    //记录上次点击语音item的位置
    private int mLastVoicePosition = 0;
    //输入框
    private FaceEditText mTypeET;
    //键盘和笑脸切换
    private CheckBox mFaceCheck;
    //笑脸控件
    private FaceView mFaceView;
    //添加功能的布局
    private TableLayout mFuncLayout;
    //功能扩展按钮
    private CheckBox mAddCheck;
    private TextView mLocationTV;
    private TextView mPicTV;
    private TextView mRecommendFriendTV;
    //聊天消息展示的RecyclerView
    private RecyclerView mChatRecycler;
    //刷新加载控件
    private XRefreshView mRefreshLayout;
    //聊天适配器
    private ChatAdapter mChatAdapter;
    private RecordHintView mRecordHintView;
    private RecordView mRecordView;

    private TextView mCaptureTV;

    /**
     * Number of history pages loaded so far, starting at 1; it advances only when an older page
     * arrives. Positions exchanged with KumanMsgKit are relative to it: adapter position =
     * (mCurrentPage - 1) * 20 + relative position.
     */
    private int mCurrentPage = 1;
    /**
     * Page count reported by the first history response; pull-down is turned off once mCurrentPage
     * reaches it.
     */
    private int mTotalPage;
    /**
     * Scratch buffer refilled for each history response before it goes to the adapter, so it only
     * ever holds the last page received.
     */
    private final List<HNChatMsg> mPageHistoryMsgList = new ArrayList<>();
    /**
     * Set just before an older page is requested, so the next onItemsAdded skips its scroll to the
     * bottom; it is cleared after that one insert.
     */
    private boolean isPullDownRightNow = false;
    String mAddFriendSuccessHintModel;
    String mAddFriendFailHintModel;

    /**
     * Parcelable users from the intent; requestChatInfo later overwrites their names and avatars
     * with the loaded profiles.
     */
    private KMUserInfo mSendUser;
    private KMUserInfo mTargetUser;
    /**
     * Messaging tokens for both sides, filled in order by requestTokenAndConnect and passed to
     * every history request.
     */
    private String mSendToken;
    private String mTargetToken;
    /**
     * Profile photos used as the avatar of sent items (mSendAvatar) and received items
     * (mTargetAvatar); both are null until requestChatInfo's callbacks run.
     */
    private String mSendAvatar;
    private String mTargetAvatar;


    /**
     * Banner offering to add the target as a friend; it hides when verifyFriendShip reports
     * friendship or when the accept banner replaces it.
     */
    private FrameLayout mAddFriendLayout;
    private TextView mAddFriendTV;
    private TextView mApplyAddFriendTV;
    /**
     * Banner with an accept button, shown for a recent apply message from the target in history or
     * for a live apply message that starts with the intro literal.
     */
    RelativeLayout mApplyFriendLayout;
    private TextView mAgreeApplyTV;

    private HNClientFactory clientFactory = new HNClientFactory();
    private ChatClientFactory chatClientFactory = new ChatClientFactory();
    /////////////////////////////////////////////////////////////////////////
    // text lang
    /////////////////////////////////////////////////////////////////////////
    private String mLocationPermissionHintModel;
    /**
     * Texts for permission dialogs and video toasts; they start from string resources and may be
     * replaced in refreshText.
     */
    private String mRecordPermissionHintModel;
    private String mStoragePermissionHintModel;
    private String mInUploadVideoModel;
    private String mVideoTooLargeHintModel;


    /**
     * Intent keys written by open() and read back in initData.
     */
    private static final String EXTRA_SEND_USER_INFO = "cn.calsaza.uikit.ui.chat.sendUser";
    private static final String EXTRA_TARGET_USER_INFO = "cn.calsaza.uikit.ui.chat.replyUser";
    /**
     * Static, so it holds the handler of the most recently created instance; it is registered with
     * KumanMsgKit in onCreate and removed in onDestroy.
     */
    private static ChatHandler mHandler;
    Activity mActivity;

    ///////////////////////////////////////////////////////////////////////////
    // 权限
    ///////////////////////////////////////////////////////////////////////////
    @NeedsPermission({
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    void requestRecordPermission() {
        // Runs only after record and storage permissions are granted. Showing RecordView lets the
        // user record; the voice toggle's change listener hides it again when unchecked.
        mRecordView.setVisibility(View.VISIBLE);
    }

    @OnPermissionDenied({
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    void showRecordDenied() {
        // Unchecking the voice toggle returns the input bar to keyboard mode, and its change
        // listener hides RecordView, before the hint dialog appears.
        mVoiceKeyboardCheck.setChecked(false);
        PermissionHelper.showPermissionDialog(this, mRecordPermissionHintModel);
    }

    @OnNeverAskAgain({
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    void showRecordNeverAskAgain() {
        // Same rollback as the denied case, so the toggle never stays in voice mode without the
        // permission.
        mVoiceKeyboardCheck.setChecked(false);
        PermissionHelper.showPermissionDialog(this, mRecordPermissionHintModel);
    }

    @NeedsPermission({
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    void requestStoragePermission() {
        // mStorageType records why storage access was requested; only the album case exists. 111
        // is the request code that onActivityResult routes to receivePhoto.
        if (mStorageType == TYPE_OPEN_ALBUM) {
            ChooseAlbumHelper.openAlbumImage(mActivity, 111);
        }
    }

    @OnPermissionDenied({
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    void showStoragePermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mStoragePermissionHintModel);
    }

    @OnNeverAskAgain({
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    void showStoragePermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mStoragePermissionHintModel);
    }

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void requestLocationPermission() {
        // The map provider comes from app config and falls back to baidu when empty; any value
        // other than baidu, amap or google opens nothing.
        AppConfigModel appConfigModel = AppInfoUtils.getAppConfigs(getApplicationContext());
        String currentMapType = TextUtils.isEmpty(appConfigModel.getCurrentMapType()) ? "baidu" : appConfigModel.getCurrentMapType();
        if ("baidu".equals(currentMapType)) {
            // Each picker gets the page-relative position that the location message it sends will
            // take.
            BaiduSendLocationActivity.open(this, getLastRelativePosition());

        } else if ("amap".equals(currentMapType)) {
            AMapSendLocationActivity.open(this, getLastRelativePosition());

        } else if ("google".equals(currentMapType)) {
            GoogleSendLocationActivity.open(this, getLastRelativePosition());
        }
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationPermissionDenied() {
        PermissionHelper.showPermissionDialog(this, mLocationPermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mLocationPermissionHintModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the PermissionsDispatcher helper, which calls the granted, denied or
        // never-ask method for that request code.
        KumanChatActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    public static void open(Activity activity, KMUserInfo sendUser, KMUserInfo replyUser) {
        // A null caller is ignored. requestChatInfo and onPostCreate read both users' ids, so
        // callers must pass non-null users.
        if (activity == null) return;
        Intent intent = new Intent(activity, KumanChatActivity.class);
        intent.putExtra(EXTRA_SEND_USER_INFO, sendUser);
        intent.putExtra(EXTRA_TARGET_USER_INFO, replyUser);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册 eventBus
        EventBus.getDefault().register(this);
        //初始化语言
        mRecordPermissionHintModel = getString(R.string.permission_hint_record);
        // Resource strings are the defaults; refreshText may replace them with server text once
        // the views exist.
        mLocationPermissionHintModel = getString(R.string.permission_hint_location);
        mStoragePermissionHintModel = getString(R.string.permission_hint_write_storage);
        mAddFriendSuccessHintModel = getString(R.string.add_friend_success);
        mAddFriendFailHintModel = getString(R.string.add_friend_fail);
        mInUploadVideoModel = getString(R.string.toast_uploading_video);
        mVideoTooLargeHintModel = getString(R.string.video_too_large);

        // Kept for callbacks that need an Activity reference, such as the album chooser and the
        // map screens.
        mActivity = this;

        setContentView(R.layout.activity_chat);

        // The handler is bound to the main looper so message-kit events update views on the UI
        // thread. It is registered before any network request starts.
        mHandler = new ChatHandler(Looper.getMainLooper(), this);
        KumanMsgKit.addEventHandler(mHandler);

        // Order matters: initData reads the intent and starts the profile requests, initView
        // builds the widgets those callbacks touch, and refreshText sets texts on those widgets.
        initData();
        initView();
        refreshText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Teardown mirrors onCreate: release RecordView, drop queued handler messages, unregister
        // from KumanMsgKit, then disconnect. Push status is set to true on a successful disconnect
        // and to false on failure.
        mRecordView.release();
        mHandler.removeCallbacksAndMessages(null);
        KumanMsgKit.removeEventHandler(mHandler);
        KumanMsgKit.disconnect(new KumanIMClient.StatusListener() {
            @Override
            public void onSuccess(Object o) {
                AccountUtils.updatePushStatus(getApplicationContext(), true);
            }

            @Override
            public void onFail(int i, String s) {
                AccountUtils.updatePushStatus(getApplicationContext(), false);
            }
        });
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the handler and adapter exist before the connection and history
        // arrive. Friendship verification runs alongside the token chain, so their callbacks may
        // come in either order.
        requestTokenAndConnect(mSendUser.getUserId(), mTargetUser.getUserId());
        verifyFriendShip(mSendUser.getUserId(), mTargetUser.getUserId());
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without an intent, both users stay null.
        if (intent == null) return;
        mSendUser = intent.getParcelableExtra(EXTRA_SEND_USER_INFO);
        mTargetUser = intent.getParcelableExtra(EXTRA_TARGET_USER_INFO);
        // Profile requests start here, before initView, which is why their callbacks check
        // mTargetNameTV for null.
        requestChatInfo();
    }

    /**
     * Last visible window height seen by the global layout listener; layouts that leave it
     * unchanged are ignored.
     */
    private int previousVisibleHeight;

    private void initView() {
        final LinearLayout view = getView(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below the status bar.
        view.setPadding(0, super.getStatusBarHeight(), 0, 0);
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);
            // A visible frame shorter than the root view is treated as the keyboard opening. For
            // example, a root of 1800 px with a visible frame of 1100 px scrolls to the newest
            // message; a change back to full height only updates the stored value.
            int visibleHeight = r.bottom - r.top;
            int screenHeight = view.getHeight();
            if (previousVisibleHeight == visibleHeight) return;
            if (visibleHeight < screenHeight) {
                scrollToChatBottom();//键盘弹出
            }
            previousVisibleHeight = visibleHeight;
        });

        View inputView = getView(R.id.layout_comment_input);
        inputView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // heightDiff is positive when the input bar's bottom moved up: oldBottom 1900 and
            // bottom 1300 gives 600, so the list scrolls to the end. Layouts where oldBottom is -1
            // are skipped.
            int heightDiff = oldBottom - bottom;
            if (oldBottom == -1) {
                return;
            }
            if (heightDiff > 0) {
                scrollToChatBottom();
            }
        });
        //返回按钮
        ((ImageView) getView(R.id.iv_back)).setOnClickListener(v -> finish());
        //用户名
        mTargetNameTV = getView(R.id.tv_username);
        //用户头像
        ((ImageView) getView(R.id.iv_user)).setOnClickListener(v -> {
            // Target profile page: the user index from app config plus /im/acc_info-<id>.html,
            // opened through openDetailPage.
            AppConfigModel config = AppInfoUtils.getAppConfigs(getApplicationContext());
            String url = config.getUserIndex() + "/im/acc_info-" + mTargetUser.getUserId() + ".html";
            openDetailPage(url);
        });
        //输入框
        mTypeET = getView(R.id.et_type);
        // Tapping the field unchecks all three panel toggles, which hides their panels through the
        // change listeners, before showing the keyboard.
        mTypeET.setOnClickListener(v -> {
            mAddCheck.setChecked(false);
            mVoiceKeyboardCheck.setChecked(false);
            mFaceCheck.setChecked(false);
            showFocusKeyboard();
        });
        // The flags keep the IME out of fullscreen extract mode and give it a Send action, handled
        // below.
        mTypeET.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_SEND);
        mTypeET.setOnEditorActionListener((v, actionId, event) -> {
            // Empty text sends nothing. A sent message takes the next relative position, and the
            // field is cleared and refocused so typing can continue. Returning false leaves
            // default IME handling in place.
            if (EditorInfo.IME_ACTION_SEND == actionId) {
                String text = mTypeET.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    Logger.i(TAG + ", 发送内容为空");
                    return false;
                }
                KumanMsgKit.sendText(text, getLastRelativePosition(), false);
                mTypeET.setText("");
                showFocusKeyboard();
            }
            return false;
        });
        //语音键盘转换
        mVoiceKeyboardCheck = getView(R.id.check_voice_keyboard);
        // The click handles exclusivity with the other panels; the change listener below handles
        // permission and RecordView. Checked means voice mode, so the keyboard is hidden.
        mVoiceKeyboardCheck.setOnClickListener(v -> {
            if (mAddCheck.isChecked()) {
                mAddCheck.setChecked(false);
            }
            if (mFaceCheck.isChecked()) {
                mFaceCheck.setChecked(false);
            }
            if (mVoiceKeyboardCheck.isChecked()) {
                hideFocusKeyboard();
            } else {
                showFocusKeyboard();
            }
        });
        // Checking asks for record and storage permissions, and only the granted path shows
        // RecordView; denial unchecks the box again.
        mVoiceKeyboardCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                KumanChatActivityPermissionsDispatcher.requestRecordPermissionWithPermissionCheck(this);
            } else {
                mRecordView.setVisibility(View.GONE);
            }
        });
        //笑脸
        mFaceCheck = getView(R.id.iv_face);
        // Same pattern as the voice toggle: clear the other toggles, then hide the keyboard when
        // the face panel opens or show it when the panel closes.
        mFaceCheck.setOnClickListener(v -> {
            if (mAddCheck.isChecked()) {
                mAddCheck.setChecked(false);
            }
            if (mVoiceKeyboardCheck.isChecked()) {
                mVoiceKeyboardCheck.setChecked(false);
            }
            if (mFaceCheck.isChecked()) {
                hideFocusKeyboard();
            } else {
                showFocusKeyboard();
            }
        });
        mFaceCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mFaceView.setVisibility(View.VISIBLE);
            } else {
                mFaceView.setVisibility(View.GONE);
            }
        });
        // 扩展功能
        mAddCheck = getView(R.id.check_add);
        // The keyboard is hidden whether the function panel is opening or closing.
        mAddCheck.setOnClickListener(v -> {
            hideFocusKeyboard();
            if (mFaceCheck.isChecked()) {
                mFaceCheck.setChecked(false);
            }
            if (mVoiceKeyboardCheck.isChecked()) {
                mVoiceKeyboardCheck.setChecked(false);
            }
        });
        mAddCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mFuncLayout.setVisibility(View.VISIBLE);
            } else {
                mFuncLayout.setVisibility(View.GONE);
            }
        });
        //录音提示
        mRecordHintView = getView(R.id.view_record_hint);
        // Hidden at start; RecordView drives it through the hint listener below.
        mRecordHintView.hide();
        //笑脸选择
        mFaceView = getView(R.id.faceView);
        mFaceView.setFaceViewListener(new FaceView.FaceViewListener() {
            @Override
            public void onSelectFace(Face face) {
                // A null face, or a field not yet assigned, is ignored.
                if (mTypeET != null && face != null) {
                    mTypeET.insertFace(face);
                }
            }

            @Override
            public void onClickSend() {
                // Same send path as the IME Send action, but the keyboard is not reshown because
                // the face panel stays open.
                String text = mTypeET.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    Logger.i(TAG + ", 发送内容为空");
                    return;
                }
                KumanMsgKit.sendText(text, getLastRelativePosition(), false);
                mTypeET.setText("");
            }

            @Override
            public void onClickDelete() {
                // A synthetic DEL key-down makes the field delete exactly as the delete key would.
                mTypeET.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
        //record
        mRecordView = getView(R.id.view_record);
        // RecordView reports gesture states, and each one is forwarded to RecordHintView.
        mRecordView.setShowRecordHintListener(new RecordHintListener() {
            @Override
            public void onShowSlideCancel() {
                mRecordHintView.showSlideCancel();
            }

            @Override
            public void onShowLoosenCancel() {
                mRecordHintView.showLoosenCancel();
            }

            @Override
            public void onShowRecordTooShort() {
                mRecordHintView.showRecordTooShort();
            }

            @Override
            public void onHideHint() {
                mRecordHintView.hide();
            }
        });
        mRecordView.initPage(this);
        mRecordView.setRecordDating(false);
        //MessageList
        mChatRecycler = getView(R.id.recycler_chat);
        // ChatLayoutManager reports insertions, so new items can trigger an automatic scroll.
        ChatLayoutManager manager = new ChatLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        manager.addOnItemsChangeListener(new ChatLayoutManager.OnItemsChangeListener() {
            @Override
            public void onItemsChanged(int fromPosition, int newItems) {

            }

            @Override
            public void onItemsAdded(int nItemCount) {
                // Inserts from a pull-down are older messages, so the scroll to bottom is skipped
                // once and the flag is cleared. Any other insert, such as a new sent or received
                // message, scrolls to the end.
                if (!isPullDownRightNow) {
                    scrollToChatBottom();
                }
                isPullDownRightNow = false;
            }
        });
        mChatRecycler.setLayoutManager(manager);
        mChatAdapter = new ChatAdapter(getApplicationContext());
        mChatRecycler.setAdapter(mChatAdapter);
        // Touching the list closes every panel and the keyboard; returning false lets the list
        // still scroll.
        mChatRecycler.setOnTouchListener((v, event) -> {
            mAddCheck.setChecked(false);
            mVoiceKeyboardCheck.setChecked(false);
            mFaceCheck.setChecked(false);
            hideFocusKeyboard();
            return false;
        });
        mChatAdapter.setOnClickMsgListener(new ChatAdapter.OnClickMsgListener() {
            @Override
            public void onClickTextMsg(String content) {
                // Only a phone number found in the text opens the dialer; other text taps do
                // nothing.
                String phoneNumber = CommonUtil.getContainChinaPhoneLegal(content);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    CommonUtil.goToDial(KumanChatActivity.this, phoneNumber);
                }
            }

            @Override
            public void onViewImageFile(String filePath) {
                ViewLargeImageActivity.open(KumanChatActivity.this, filePath);
            }

            @Override
            public void onClickAudio(int position, AudioChatContent content, String audioPath) {
                // One MediaPlayer is created on first use and reused. If a clip is playing, it is
                // stopped and reset, and the adapter marks the previously tapped item as finished.
                if (mVoicePlayer == null) {
                    mVoicePlayer = new MediaPlayer();
                }
                if (mVoicePlayer.isPlaying()) {
                    mVoicePlayer.stop();
                    mVoicePlayer.reset();
                    mChatAdapter.refreshVoiceComplete(mLastVoicePosition);
                }
                try {
                    mLastVoicePosition = position;
                    // A missing path becomes an empty string. An IOException from setDataSource or
                    // prepare is printed and the player is reset, so the next tap can reuse it.
                    mVoicePlayer.setDataSource(TextUtils.isEmpty(audioPath) ? "" : audioPath);
                    mVoicePlayer.prepare();
                    mVoicePlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    mVoicePlayer.reset();
                }
                // On completion the player is reset for the next tap, and the adapter marks this
                // item finished using its content.
                mVoicePlayer.setOnCompletionListener(mp -> {
                    mVoicePlayer.stop();
                    mVoicePlayer.reset();
                    mChatAdapter.refreshVoiceComplete(position, content);
                });
            }

            @Override
            public void onViewVideo(String videoPath, String coverPath, Bitmap coverBitmap) {
                ViewChatVideoActivity.open(KumanChatActivity.this, videoPath, coverPath, coverBitmap);
            }

            @Override
            public void onClickFriendCard(RecFriendChatContent contentText) {
                AppConfigModel config = AppInfoUtils.getAppConfigs(getApplicationContext());
                // Friend-card taps open the add-friend page for the recommended id under the user
                // index.
                String url = config.getUserIndex() + "/im/add_friend-" + contentText.getFriendId() + ".html";
                openDetailPage(url);
            }

            @Override
            public void onClickLocation(LocationChatContent contentText) {
                AppConfigModel appConfigModel = AppInfoUtils.getAppConfigs(getApplicationContext());
                // Same provider choice as requestLocationPermission: empty config means baidu and
                // unknown values open nothing. A null content passes empty strings for every
                // field.
                String currentMapType = TextUtils.isEmpty(appConfigModel.getCurrentMapType()) ? "baidu" : appConfigModel.getCurrentMapType();
                if ("baidu".equals(currentMapType)) {
                    BaiduMapActivity.open(KumanChatActivity.this, contentText == null ? "" : contentText.getLatitude(), contentText == null ? "" : contentText.getLongitude(), contentText == null ? "" : contentText.getLocationName(), contentText == null ? "" : contentText.getLocationAddress());
                } else if ("google".equals(currentMapType)) {
                    GoogleMapActivity.open(mActivity, contentText == null ? "" : contentText.getLatitude(), contentText == null ? "" : contentText.getLongitude(), contentText == null ? "" : contentText.getLocationName(), contentText == null ? "" : contentText.getLocationAddress());
                } else if ("amap".equals(currentMapType)) {
                    GaoDeMapActivity.open(mActivity, contentText == null ? "" : contentText.getLatitude(), contentText == null ? "" : contentText.getLongitude(), contentText == null ? "" : contentText.getLocationName(), contentText == null ? "" : contentText.getLocationAddress());
                }
            }

            @Override
            public void onClickLink(String link) {
                openDetailPage(link);
            }

            @Override
            public void onClickSendUser() {
                // The sender's page is built from the API base URL, while the target's uses the
                // configured user index.
                String url = API.getInstance().getBaseUrl() + "/user-" + mSendUser.getUserId() + ".html";
                openDetailPage(url);
            }

            @Override
            public void onClickTargetUser() {
                AppConfigModel appConfigs = AppInfoUtils.getAppConfigs(getApplicationContext());
                String url = appConfigs.getUserIndex() + "/im/acc_info-" + mTargetUser.getUserId() + ".html";
                openDetailPage(url);
            }

            @Override
            public void onClickSendMsgRetry(int position, ChatContent.ContentType contentType, HNChatMsg retryChatMsg) {
                SendMsgRetryDialogFragment dialogFragment = SendMsgRetryDialogFragment.newInstance();
                dialogFragment.setOnClickDialogListener(new SendMsgRetryDialogFragment.OnClickDialogListener() {
                    @Override
                    public void onSendMsgRetry() {
                        // position is the adapter position of the failed item; subtracting the
                        // older pages gives the relative position KumanMsgKit takes, e.g. page 3
                        // and position 47 give 47 - 40 = 7. Sending with retry set to true makes
                        // ChatHandler update that item instead of adding a new one.
                        int truePosition = position - (mCurrentPage - 1) * 20;
                        // Each content type is cast to its concrete class and resent with its
                        // stored data. A type without a case sends nothing, but the dialog still
                        // closes.
                        switch (contentType) {
                            case TEXT:
                                KumanMsgKit.sendText(((TextChatContent) retryChatMsg.getChatContent()).getContent(), truePosition, true);
                                break;
                            case VOICE:
                                AudioChatContent audioChatContent = (AudioChatContent) retryChatMsg.getChatContent();
                                KumanMsgKit.sendVoice(audioChatContent.getAudio(), audioChatContent.getAudioDuration(), truePosition, true);
                                break;
                            case VIDEO:
                                VideoChatContent videoChatContent = (VideoChatContent) retryChatMsg.getChatContent();
                                KumanMsgKit.sendVideo(videoChatContent.getAudio(), videoChatContent.getAudioDuration(), truePosition, true);
                                break;
                            case IMAGE:
                                KumanMsgKit.sendImage(((ImageChatContent) retryChatMsg.getChatContent()).getImage(), truePosition, true);
                                break;
                            case LOCATION:
                                LocationChatContent locationChatContent = (LocationChatContent) retryChatMsg.getChatContent();
                                KumanMsgKit.sendLocation(locationChatContent.getLongitude(), locationChatContent.getLatitude(), locationChatContent.getMapImage(), locationChatContent.getLocationName(), locationChatContent.getLocationAddress(), truePosition, true);
                                break;
                            case REC_FRIEND:
                                RecFriendChatContent friendChatContent = (RecFriendChatContent) retryChatMsg.getChatContent();
                                KumanMsgKit.sendFriendCard(friendChatContent.getFriendId(), friendChatContent.getFriendName(), friendChatContent.getFriendAvatar(), truePosition, true);
                                break;
                        }
                        dialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onCancel() {
                        dialogFragment.dismissAllowingStateLoss();
                    }
                });
                dialogFragment.show(getSupportFragmentManager(), "");
            }
        });
        // XRefresh
        mRefreshLayout = (XRefreshView) getView(R.id.refreshLayout);
        mRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                Logger.i(TAG + ", 加载更多消息 currentPage=" + mCurrentPage);
                // Pull-up events return early; only pull-down loads history.
                if (!isPullDown) return;
                isPullDownRightNow = true;
                String sendId = mSendUser.getUserId();
                String targetId = mTargetUser.getUserId();
                if (!TextUtils.isEmpty(sendId) && !TextUtils.isEmpty(targetId)) {
                    // 页码在请求成功后才更新
                    pullMoreHistoryPrivateMsgList(mCurrentPage + 1, sendId, mSendToken, mTargetToken);
                }
            }
        });
        mFuncLayout = getView(R.id.layout_func);
        mPicTV = findViewById(R.id.tv_pic);
        mPicTV.setOnClickListener(v -> {
            // Tagging the request tells requestStoragePermission to open the album once permission
            // is granted.
            mStorageType = TYPE_OPEN_ALBUM;
            KumanChatActivityPermissionsDispatcher.requestStoragePermissionWithPermissionCheck(this);
        });
        mCaptureTV = getView(R.id.tv_capture);
        mCaptureTV.setOnClickListener(v -> ChooseCaptureActivity.open(this));

        mLocationTV = getView(R.id.tv_location);
        mLocationTV.setOnClickListener(v -> KumanChatActivityPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(this));

        mRecommendFriendTV = getView(R.id.tv_recommend_friend);
        // The recommend screen gets the sender's id and name, plus the relative position for the
        // card it sends.
        mRecommendFriendTV.setOnClickListener(v -> RecommendFriendActivity.open(this, mSendUser.getUserId(), mSendUser.getName(), getLastRelativePosition()));

        mAddFriendLayout = (FrameLayout) getView(R.id.layout_add_friend);
        mAddFriendLayout.setOnClickListener(v -> {
            AppConfigModel config = AppInfoUtils.getAppConfigs(getApplicationContext());
            // The add-friend banner opens the f_test page for the target under the user index.
            String url = config.getUserIndex() + "/im/f_test-" + mTargetUser.getUserId() + ".html";
            openDetailPage(url);
        });
        mAddFriendTV = getView(R.id.tv_add_friend);

        mApplyFriendLayout = getView(R.id.layout_apply_friend);
        mApplyAddFriendTV = getView(R.id.tv_apply_add_friend);
        mAgreeApplyTV = getView(R.id.tv_agree);
        mAgreeApplyTV.setOnClickListener(v -> {
            // Accepting adds the friend on the server. On success the accept banner hides and
            // friendship is checked again, so the add banner updates as well; on failure only a
            // toast appears.
            chatClientFactory.addFriend(mSendUser.getUserId(), mTargetUser.getUserId(), new HNCallback<Boolean, HNError>() {
                @Override
                public void onFail(HNError error) {
                    Logger.i(TAG + "  addFriend failed errMsg:" + error.msg() + "  errCode:" + error.code());
                    Toast.makeText(getApplicationContext(), mAddFriendFailHintModel, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Boolean value) {
                    Toast.makeText(getApplicationContext(), mAddFriendSuccessHintModel, Toast.LENGTH_SHORT).show();
                    mApplyFriendLayout.setVisibility(View.GONE);
                    verifyFriendShip(mSendUser.getUserId(), mTargetUser.getUserId());
                }
            });
        });
        getView(R.id.iv_close_apply).setOnClickListener(v -> mApplyFriendLayout.setVisibility(View.GONE));
    }

    private int getLastRelativePosition() {
        // Relative position of the next message: the item count minus 20 per older page, e.g. page
        // 2 with 45 items gives 45 - 20 = 25. ChatHandler receives such a value in each bundle,
        // and getTruePosition converts it back.
        return mChatAdapter.getItemCount() - (mCurrentPage - 1) * 20;
    }

    private int getTruePosition(int relativePosition) {
        // Inverse of getLastRelativePosition using the current page: page 2 and relative 25 give
        // adapter position 45. The page in effect when the callback arrives is the one applied.
        return (mCurrentPage - 1) * 20 + relativePosition;
    }

    private void showFocusKeyboard() {
        // hideFocusKeyboard turns focusability off, so it has to be restored here before
        // requestFocus can succeed.
        mTypeET.setFocusable(true);
        mTypeET.setFocusableInTouchMode(true);
        mTypeET.requestFocus();
        KeyboardHelper.showSoftKeyboard(mTypeET);
    }

    private void hideFocusKeyboard() {
        // Clearing focus and disabling focusability stop the field from taking focus back while a
        // panel is shown.
        mTypeET.clearFocus();
        mTypeET.setFocusable(false);
        mTypeET.setFocusableInTouchMode(false);
        KeyboardHelper.closeSoftKeyboard(mTypeET);
    }


    private void openDetailPage(String link) {
        // Empty links are ignored; anything else opens in LoadActivity.
        if (TextUtils.isEmpty(link)) return;
        LoadActivity.open(this, link);
    }

    public void refreshText() {
        // Parses the cached multi-language JSON with Gson. If the result or its site config is
        // missing, the resource strings set in onCreate stay in effect.
        String multiTextJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiTextJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (siteConfig == null) {
            return;
        }
        mPicTV.setText(siteConfig.getTextImage());
        mRecordPermissionHintModel = siteConfig.getTextRecordPermisson();
        mLocationPermissionHintModel = siteConfig.getTextLocationPermission();
        mStoragePermissionHintModel = siteConfig.getTextWriteStoragePermission();
        mInUploadVideoModel = siteConfig.getTextInUploadVideo();
        mVideoTooLargeHintModel = siteConfig.getTextVideoTooLarge();
        mAgreeApplyTV.setText(siteConfig.getTextAgree());
        mApplyAddFriendTV.setText(siteConfig.getTextApplyAddFriend());
        mAddFriendTV.setText(siteConfig.getTextAddFriend());
        // The adapter receives the same config for its own labels.
        mChatAdapter.refreshText(siteConfig);
        mLocationTV.setText(siteConfig.getTextLocation());
        mCaptureTV.setText(siteConfig.getTextCapture());
        mRecommendFriendTV.setText(siteConfig.getTextRecommendFriend());
        mAddFriendSuccessHintModel = siteConfig.getTextAddFriendSuccess();
        mAddFriendFailHintModel = siteConfig.getTextAddFriendFailed();
    }

    private void enableRefresh() {
        // Only pull-down is enabled, with a custom header; pull-up loading and footer movement
        // stay off.
        mRefreshLayout.setCustomHeaderView(new CustomHeadView(this));
        mRefreshLayout.setPullRefreshEnable(true);
        mRefreshLayout.setPullLoadEnable(false);
        mRefreshLayout.setMoveFootWhenDisablePullLoadMore(false);
        mRefreshLayout.setEnabled(true);
    }

    private void disEnableRefresh() {
        // Also stops any refresh in progress, so the header retracts.
        mRefreshLayout.setPullRefreshEnable(false);
        mRefreshLayout.setPullLoadEnable(false);
        mRefreshLayout.setMoveFootWhenDisablePullLoadMore(false);
        mRefreshLayout.stopRefresh();
        mRefreshLayout.setEnabled(false);
    }

    /**
     * Set before the storage permission request; TYPE_OPEN_ALBUM is the only value assigned.
     */
    private int mStorageType;
    private static final int TYPE_OPEN_ALBUM = 1;

    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface StorageType {
    }

    /**
     * Path of the last album image prepared by receivePhoto's task.
     */
    private String mImagePath;

    private void scrollToChatBottom() {
        // Targets position getItemCount(), one past the last index.
        int positionToScroll = mChatAdapter.getItemCount();
        scrollToChatPosition(positionToScroll);
    }

    private void scrollToChatPosition(int scrollPosition) {
        mChatRecycler.smoothScrollToPosition(scrollPosition);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. 111 comes from the album request in
        // requestStoragePermission; 998 results carry the ChooseCaptureActivity extras read by
        // receiveVideo.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 111:
                receivePhoto(data);
                break;
            case 998:
                receiveVideo(data);
                break;
        }
    }

    private void receiveVideo(Intent data) {
        // fileType 1 sends the file as an image. fileType 2 must pass
        // FileCheckUtils.isNormalVideo, or a too-large toast is shown and nothing is sent. Any
        // other value, including the default 0 when the extra is absent, is ignored.
        if (data.getExtras() == null) return;
        String videoPath = data.getStringExtra("cn.calsaza.uikit.ui.chat.ChooseCaptureActivity.filePath");
        int fileType = data.getIntExtra("cn.calsaza.uikit.ui.chat.ChooseCaptureActivity.fileType", 0);
        switch (fileType) {
            case 1: // 图片
                KumanMsgKit.sendImage(videoPath, getLastRelativePosition(), false);
                break;
            case 2: // 视频
                if (!FileCheckUtils.isNormalVideo(videoPath)) {
                    Toast.makeText(getApplicationContext(), mVideoTooLargeHintModel, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), mInUploadVideoModel, Toast.LENGTH_SHORT).show();
                // Captured videos are sent with a duration of 0.
                KumanMsgKit.sendVideo(videoPath, 0, getLastRelativePosition(), false);
                break;
            default:
                break;
        }
    }

    private void receivePhoto(Intent data) {
        // RequestChatImageTask turns the picked Uri into a file path on the shared AsyncTask pool;
        // only its success callback sends the image, and a failure is only logged.
        if (data == null) return;
        Uri currentUri = data.getData();
        RequestChatImageTask task = new RequestChatImageTask(getApplicationContext(), currentUri, new HNCallback<String, HNError>() {
            @Override
            public void onSuccess(String filePath) {
                mImagePath = filePath;
                int scrollPosition = getLastRelativePosition();
                KumanMsgKit.sendImage(mImagePath, scrollPosition, false);
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + "RequestChatImageTask failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private List<HNChatMsg> reorganizeHistoryMsgList(List<KumanMessage> pageChatList) {
        // Converts one server page into adapter items. ParseChatMsgHelper gets each message's type
        // and raw content, the sender id and both avatars. Null or empty input yields an empty
        // list.
        List<HNChatMsg> reorganizeList = new ArrayList<>();
        if (pageChatList != null && !pageChatList.isEmpty()) {
            for (KumanMessage temp : pageChatList) {
                HNChatMsg chatMsg = ParseChatMsgHelper.getChatMsg(temp.getMsgType(), temp.getContent(), mSendUser.getUserId(), mSendAvatar, mTargetAvatar);
                reorganizeList.add(chatMsg);

                // For an apply message sent by the target, its time is read as seconds and scaled
                // to milliseconds. If it is under 300000 ms (5 minutes) old and the users are not
                // known friends, the accept banner replaces the add banner; an apply 120 s old
                // gives wait 120000, so the banner shows.
                if ("apply".equals(temp.getMsgType())) {
                    PrivateApplyMsg apply = JSON.parseObject(temp.getContent(), PrivateApplyMsg.class);
                    if (apply != null && !TextUtils.isEmpty(apply.getTime()) && !apply.getSendId().equals(mSendUser.getUserId())) {
                        long waitTime = Long.parseLong(apply.getTime()) * 1000;
                        apply.setTime(String.valueOf(waitTime));
                        long currentTime = System.currentTimeMillis();
                        long wait = currentTime - Long.parseLong(apply.getTime());
                        if (!mIsFriend && wait < (60 * 5 * 1000)) {
                            mAddFriendLayout.setVisibility(View.GONE);
                            mApplyFriendLayout.setVisibility(View.VISIBLE);
                        }

                    }


                }

            }

            // The list is reversed before it reaches the adapter, so items leave here in the
            // opposite order to the server page.
            Collections.reverse(reorganizeList);
            Logger.i(TAG + ", reorganizeHistoryMsgList size=" + reorganizeList.size());
        }
        return reorganizeList;
    }

    private void verifyFriendShip(String sendUserId, String targetUserId) {
        // Stores the result in mIsFriend. Friends hide both banners; non-friends or a failed check
        // show the add banner and leave the accept banner as it is.
        chatClientFactory.verifyFriendship(sendUserId, targetUserId, new HNCallback<Boolean, HNError>() {
            @Override
            public void onSuccess(Boolean value) {
                mIsFriend = value;
                // Returns early if the banners are not built; mIsFriend is still updated.
                if (mAddFriendLayout == null) return;
                if (value) {
                    mApplyFriendLayout.setVisibility(View.GONE);
                    mAddFriendLayout.setVisibility(View.GONE);
                } else {
                    mAddFriendLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(HNError error) {
                mIsFriend = false;
                if (mAddFriendLayout != null) {
                    mAddFriendLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void requestTokenAndConnect(final String sendId, final String targetId) {
        // Ids go through Integer.parseInt, so they must be decimal integers. The target's token is
        // requested only after the sender's token succeeds and the connection is started, and
        // history loads only once both tokens exist.
        chatClientFactory.requestKumanToken(Integer.parseInt(sendId), new HNCallback<HNTokenResp, HNError>() {
            @Override
            public void onSuccess(HNTokenResp resp) {
                mSendToken = resp.getToken();
                KumanMsgKit.setSendId(sendId);
                KumanMsgKit.setSendToken(resp.getToken());
                // The connect result is only logged; the target token request and history loading
                // do not wait for onConnected.
                KumanMsgKit.connect(resp.getServer(), resp.getToken(), resp.getAccessKeyId(), new KumanIMClient.OnConnectListener() {
                    @Override
                    public void onConnected() {
                        Logger.i(TAG + ", Kuman connect onSuccess");
                    }

                    @Override
                    public void onDisconnect() {
                    }
                });

                chatClientFactory.requestKumanToken(Integer.parseInt(targetId), new HNCallback<HNTokenResp, HNError>() {
                    @Override
                    public void onSuccess(HNTokenResp resp) {
                        mTargetToken = resp.getToken();
                        KumanMsgKit.setTargetId(targetId);
                        KumanMsgKit.setTargetToken(resp.getToken());
                        requestInitPrivateMsg(mCurrentPage, sendId, mSendToken, mTargetToken);
                    }

                    @Override
                    public void onFail(HNError error) {
                        Logger.i(TAG + ", requestKumanToken target faile errMsg=" + error.msg());
                        // Setting mIsPullMsg here lets live messages through even though no
                        // history will load.
                        mIsPullMsg = true;
                    }
                });
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", requestKumanToken send faile errMsg=" + error.msg());
                mIsPullMsg = true;
            }
        });
    }

    private void requestInitPrivateMsg(int page, String sendId, String sendToken, String targetToken) {
        // Loads the first page. mIsPullMsg is set before any check, so ChatHandler starts
        // processing even when the page is empty.
        chatClientFactory.getPrivateChatMsgList(sendId, sendToken, targetToken, page, new HNCallback<PageKMHistoryPrivateMsgResp, HNError>() {
            @Override
            public void onSuccess(PageKMHistoryPrivateMsgResp value) {
                mIsPullMsg = true;
                List<KumanMessage> pageChatList = value.getPageMsgList();
                if (pageChatList == null || pageChatList.isEmpty()) {
                    disEnableRefresh();
                    return;
                }
                // The total page count decides whether pull-down is offered: more than one page
                // enables it.
                mTotalPage = value.getPageInfo().getTotalPage();
                if (mTotalPage > 1) {
                    enableRefresh();
                } else {
                    disEnableRefresh();
                }
                // The buffer is cleared so that only this page is passed to addHistoryMsgList.
                mPageHistoryMsgList.clear();
                mPageHistoryMsgList.addAll(reorganizeHistoryMsgList(pageChatList));
                mChatAdapter.addHistoryMsgList(mPageHistoryMsgList);
                // Unlike older pages, the first page scrolls to the newest message.
                scrollToChatBottom();
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", requestInitPrivateMsg faile errMsg=" + error.msg());
                mRefreshLayout.stopRefresh();
                mIsPullMsg = true;
            }
        });
    }

    private void pullMoreHistoryPrivateMsgList(int page, String sendId, String sendToken, String targetToken) {
        chatClientFactory.getPrivateChatMsgList(sendId, sendToken, targetToken, page, new HNCallback<PageKMHistoryPrivateMsgResp, HNError>() {
            @Override
            public void onSuccess(PageKMHistoryPrivateMsgResp value) {
                // mCurrentPage advances only here, so a failed request leaves it unchanged and the
                // next pull asks for the same page. With 3 pages in total, pulls load 2 and then
                // 3, and at 3 >= 3 pull-down is turned off.
                mCurrentPage = page;
                List<KumanMessage> pageChatList = value.getPageMsgList();
                // An empty page means nothing older is left, so pull-down is disabled; the page
                // number has already advanced above.
                if (pageChatList == null || pageChatList.isEmpty()) {
                    disEnableRefresh();
                    return;
                }
                enableRefresh();
                mPageHistoryMsgList.clear();
                mPageHistoryMsgList.addAll(reorganizeHistoryMsgList(pageChatList));
                mChatAdapter.addHistoryMsgList(mPageHistoryMsgList);
                mRefreshLayout.stopRefresh();
                if (mCurrentPage >= mTotalPage) {
                    disEnableRefresh();
                }
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", pullMoreHistoryPrivateMsgList faile errMsg=" + error.msg());
                mRefreshLayout.stopRefresh();
            }
        });
    }

    private void requestChatInfo() {
        // Both ids must be non-empty; otherwise neither profile is requested and both avatars stay
        // null.
        String sendUserId = mSendUser.getUserId();
        String targetUserId = mTargetUser.getUserId();
        if (TextUtils.isEmpty(sendUserId) || TextUtils.isEmpty(targetUserId))
            return; //检查用户id是否为空 如果为空则不请求
        // The nickname is preferred and the username used when it is empty. The result overwrites
        // the name and avatar on the intent's user object; failures are ignored.
        clientFactory.getUserInfo(sendUserId, new HNCallback<HNUserInfoResp, HNError>() {
            @Override
            public void onSuccess(HNUserInfoResp sendUser) {
                if (sendUser == null) return;
                mSendAvatar = sendUser.getPhoto();
                String nickName = !TextUtils.isEmpty(sendUser.getNickname()) ? sendUser.getNickname() : sendUser.getUsername();
                mSendUser.setName(nickName);
                mSendUser.setAvatar(sendUser.getPhoto());
            }

            @Override
            public void onFail(HNError error) {
            }
        });

        clientFactory.getUserInfo(targetUserId, new HNCallback<HNUserInfoResp, HNError>() {
            @Override
            public void onSuccess(HNUserInfoResp targetUser) {
                if (targetUser == null) return;
                Logger.i(TAG + "requestChatInfo, targetUser=" + JSON.toJSONString(targetUser));
                mTargetAvatar = targetUser.getPhoto();
                String nickName = !TextUtils.isEmpty(targetUser.getNickname()) ? targetUser.getNickname() : targetUser.getUsername();
                // The title view may not exist yet, because this request starts in initData,
                // before initView.
                if (mTargetNameTV != null) {
                    mTargetNameTV.setText(nickName);
                }
                mTargetUser.setName(nickName);
                mTargetUser.setAvatar(targetUser.getPhoto());
            }

            @Override
            public void onFail(HNError errMsg) {
            }
        });
    }

    /////////////////////////////////////////////////////////////////////////
    // eventBus
    /////////////////////////////////////////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoSlide(EventOnIsPageCanSlide isPageCanSlide) {
        // Passes the event's slide flag on to RecordView.
        mRecordView.setPagerSlide(isPageCanSlide.isPageCanSlide());
    }

    /**
     * onRecordStop and onRecordFinish subscribe to the same event type, so each
     * EventOnRecordFinish runs both: this one hides RecordView, and the other leaves voice mode
     * and sends the file.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordStop(EventOnRecordFinish recordStop) {
        mRecordView.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordFinish(EventOnRecordFinish recordFinish) {
        // Unchecking the voice toggle also hides RecordView through its listener. A recording
        // whose file cannot be opened as a stream is dropped; otherwise it is sent with its
        // duration at the next relative position.
        mVoiceKeyboardCheck.setChecked(false);
        if (FileKit.fileToStream(recordFinish.getRecordPath()) == null) return;
        KumanMsgKit.sendVoice(recordFinish.getRecordPath(), recordFinish.getRecordTime(), getLastRelativePosition(), false);
    }

    /**
     * Runs on the main looper and receives the owning activity with each message from
     * HNWeakHandler.
     */
    private static class ChatHandler extends HNWeakHandler<KumanChatActivity> {
        ChatHandler(Looper looper, KumanChatActivity owner) {
            super(looper, owner);
        }

        @Override
        protected void handleMessage(KumanChatActivity owner, Message msg) {
            // Every event is dropped until mIsPullMsg is set.
            if (!owner.mIsPullMsg) return;
            Bundle bundle = msg.getData();
            // Each bundle carries a retry flag and a page-relative position, which is converted
            // here to the adapter position for status updates and scrolling.
            boolean isRetryMsg = bundle.getBoolean("retry");
            int relativePosition = bundle.getInt("relativePosition");
            int sendMsgPosition = owner.getTruePosition(relativePosition);
            int uploadProgress;
            boolean uploadIsDone;
            switch (msg.what) {
                // Codes 0 and -1 set the final send status of the item at that position.
                case 0: // 发送成功
                    owner.mChatAdapter.refreshMsgStatus(sendMsgPosition, ChatContent.MsgStatus.SUCCESS);
                    break;
                case -1: // 发送失败
                    owner.mChatAdapter.refreshMsgStatus(sendMsgPosition, ChatContent.MsgStatus.FAILED);
                    break;
                // Own sends, codes 11 to 17: a new send adds an item with value 32, built from
                // msg.obj and the sender avatar. A retry only puts the existing item back into
                // loading and scrolls to it.
                case 11: //发送文本消息
                    if (!isRetryMsg) {
                        PrivateTextMsg privateTextMsg = (PrivateTextMsg) msg.obj;
                        TextChatContent textChatContent = new TextChatContent(ChatContent.ContentType.TEXT, privateTextMsg.getContent(), owner.mSendAvatar);
                        HNChatMsg chatMsg = new HNChatMsg(32, textChatContent);
                        owner.mChatAdapter.addChat(chatMsg);
                    } else {
                        owner.mChatAdapter.refreshMsgStatus(sendMsgPosition, ChatContent.MsgStatus.LOADING);
                        owner.scrollToChatPosition(sendMsgPosition);
                    }
                    break;
                case 12: //发送图片消息
                    // For images and videos, a null msg.obj means an upload progress update rather
                    // than a new message: uploadProgress and uploadIsDone from the bundle refresh
                    // the item at sendMsgPosition. Either way the list scrolls to the end.
                    if (!isRetryMsg) {
                        PrivateImageMsg imageMsg = (PrivateImageMsg) msg.obj;
                        if (imageMsg != null) {
                            FileContent content = imageMsg.getContent();
                            String imagePath = content != null ? content.getTurl() : "";
                            ImageChatContent imageChatContent = new ImageChatContent(imagePath, owner.mSendAvatar);
                            HNChatMsg chatMsg = new HNChatMsg(32, imageChatContent);
                            owner.mChatAdapter.addChat(chatMsg);
                        } else {
                            uploadProgress = bundle.getInt("uploadProgress");
                            Logger.i(TAG + ", upload image progress=" + uploadProgress);
                            uploadIsDone = bundle.getBoolean("uploadIsDone");
                            owner.mChatAdapter.refreshImageVideoMsgStatus(sendMsgPosition, uploadProgress, uploadIsDone, ChatContent.ContentType.IMAGE);
                        }
                        owner.scrollToChatBottom();
                    } else {
                        // Retried uploads report progress the same way, but the list scrolls to
                        // the retried item instead of the end.
                        uploadProgress = bundle.getInt("uploadProgress");
                        uploadIsDone = bundle.getBoolean("uploadIsDone");
                        owner.mChatAdapter.refreshImageVideoMsgStatus(sendMsgPosition, uploadProgress, uploadIsDone, ChatContent.ContentType.IMAGE);
                        owner.scrollToChatPosition(sendMsgPosition);
                    }
                    break;
                case 13: //发送音频消息
                    if (!isRetryMsg) {
                        PrivateAudioMsg privateAudioMsg = (PrivateAudioMsg) msg.obj;
                        FileContent audioChatContent = privateAudioMsg.getContent();
                        String audioPath = audioChatContent != null ? audioChatContent.getAudioUrl() : "";
                        // Missing content falls back to an empty path and zero duration.
                        int audioDuration = audioChatContent == null ? 0 : audioChatContent.getAudioTime();
                        AudioChatContent audioChat = new AudioChatContent(audioPath, audioDuration, owner.mSendAvatar, false);
                        HNChatMsg chatMsg = new HNChatMsg(32, audioChat);
                        owner.mChatAdapter.addChat(chatMsg);
                    } else {
                        owner.mChatAdapter.refreshMsgStatus(sendMsgPosition, ChatContent.MsgStatus.LOADING);
                        owner.scrollToChatPosition(sendMsgPosition);
                    }
                    break;
                case 14: //发送视频消息
                    if (!isRetryMsg) {
                        PrivateVideoMsg videoMsg = (PrivateVideoMsg) msg.obj;
                        if (videoMsg != null) {
                            FileContent content = videoMsg.getContent();
                            String audioPath = content == null ? "" : content.getAudioUrl();
                            // The poster becomes the video item's cover path, and the content's
                            // cover bitmap is attached when content exists.
                            String videoPath = content != null ? content.getPoster() : "";
                            int audioDuration = content == null ? 0 : content.getAudioTime();
                            VideoChatContent videoChatContent = new VideoChatContent(audioPath, videoPath, audioDuration, owner.mSendAvatar, false);
                            videoChatContent.setCoverBitmap(content == null ? null : content.getVideoCoverBitmap());
                            HNChatMsg chatMsg = new HNChatMsg(32, videoChatContent);
                            owner.mChatAdapter.addChat(chatMsg);
                        } else {
                            uploadProgress = bundle.getInt("uploadProgress");
                            Logger.i(TAG + ", upload video progress=" + uploadProgress);
                            uploadIsDone = bundle.getBoolean("uploadIsDone");
                            owner.mChatAdapter.refreshImageVideoMsgStatus(sendMsgPosition, uploadProgress, uploadIsDone, ChatContent.ContentType.VIDEO);
                        }
                        owner.scrollToChatBottom();
                    } else {
                        uploadProgress = bundle.getInt("uploadProgress");
                        uploadIsDone = bundle.getBoolean("uploadIsDone");
                        owner.mChatAdapter.refreshImageVideoMsgStatus(sendMsgPosition, uploadProgress, uploadIsDone, ChatContent.ContentType.VIDEO);
                        owner.scrollToChatPosition(sendMsgPosition);
                    }
                    break;
                case 16: //发送位置消息
                    if (!isRetryMsg) {
                        PrivateLocationMsg locationMsg = (PrivateLocationMsg) msg.obj;
                        LocationContent locationContent = locationMsg.getContent();
                        LocationChatContent locationChatContent = new LocationChatContent(owner.mSendAvatar, locationContent == null ? "" : locationContent.getLatitude(), locationContent == null ? "" : locationContent.getLongitude(), locationContent == null ? "" : locationContent.getLocationName(), locationContent == null ? "" : locationContent.getLocationAddress(), locationContent != null ? locationContent.getMapImage() : "");
                        HNChatMsg chatMsg = new HNChatMsg(32, locationChatContent);
                        owner.mChatAdapter.addChat(chatMsg);
                    } else {
                        owner.mChatAdapter.refreshMsgStatus(sendMsgPosition, ChatContent.MsgStatus.LOADING);
                        owner.scrollToChatPosition(sendMsgPosition);
                    }
                    break;
                case 17: //发送推荐好友消息
                    if (!isRetryMsg) {
                        PrivateRecFriendMsg recFriendMsg = (PrivateRecFriendMsg) msg.obj;
                        RecFriendContent recFriendContent = recFriendMsg.getContent();
                        RecFriendChatContent friendChatContent = new RecFriendChatContent(owner.mSendAvatar, recFriendContent == null ? "" : recFriendContent.getFriendId(), recFriendContent == null ? "" : recFriendContent.getFriendName(), recFriendContent != null ? recFriendContent.getFriendAvatar() : "");
                        HNChatMsg chatMsg = new HNChatMsg(32, friendChatContent);
                        owner.mChatAdapter.addChat(chatMsg);
                    } else {
                        owner.mChatAdapter.refreshMsgStatus(sendMsgPosition, ChatContent.MsgStatus.LOADING);
                        owner.scrollToChatPosition(sendMsgPosition);
                    }
                    break;

                // ---------------- the other side msg -----------------
                case 21: //对方文本消息
                    // Incoming messages, codes 21 to 28, are always appended and never treated as
                    // retries. They use the target avatar and value 31 where own items use 32.
                    PrivateTextMsg receivePrivateTextMsg = (PrivateTextMsg) msg.obj;
                    TextChatContent textChatContent = new TextChatContent(ChatContent.ContentType.TEXT, receivePrivateTextMsg.getContent(), owner.mTargetAvatar);
                    HNChatMsg otherChatMsg = new HNChatMsg(31, textChatContent);
                    owner.mChatAdapter.addChat(otherChatMsg);
                    break;
                case 22: //对方图片消息
                    PrivateImageMsg privateImageMsg = (PrivateImageMsg) msg.obj;
                    FileContent privateImage = privateImageMsg.getContent();
                    ImageChatContent imageChatContent = new ImageChatContent(privateImage != null ? privateImage.getTurl() : "", owner.mTargetAvatar);
                    HNChatMsg otherChatMsg1 = new HNChatMsg(31, imageChatContent);
                    owner.mChatAdapter.addChat(otherChatMsg1);
                    break;
                case 23: //对方音频消息
                    PrivateAudioMsg privateAudioMsg = (PrivateAudioMsg) msg.obj;
                    FileContent privateAudio = privateAudioMsg.getContent();
                    String privateAudioPath = privateAudio != null ? privateAudio.getAudioUrl() : "";
                    int duration = privateAudio == null ? 0 : privateAudio.getAudioTime();
                    AudioChatContent audioChatContent = new AudioChatContent(privateAudioPath, duration, owner.mTargetAvatar, false);
                    HNChatMsg otherChatMsg2 = new HNChatMsg(31, audioChatContent);
                    owner.mChatAdapter.addChat(otherChatMsg2);
                    break;
                case 24: //对方视频消息
                    PrivateVideoMsg privateVideoMsg = (PrivateVideoMsg) msg.obj;
                    FileContent privateVideo = privateVideoMsg.getContent();
                    String privateVideoAudioPath = privateVideo == null ? "" : privateVideo.getAudioUrl();
                    String privateVideoPath = privateVideo != null ? privateVideo.getPoster() : "";
                    int privateVideoDuration = privateVideo == null ? 0 : privateVideo.getAudioTime();
                    VideoChatContent videoChatContent = new VideoChatContent(privateVideoAudioPath, privateVideoPath, privateVideoDuration, owner.mTargetAvatar, false);
                    HNChatMsg otherChatMsg3 = new HNChatMsg(31, videoChatContent);
                    owner.mChatAdapter.addChat(otherChatMsg3);
                    break;
                case 28: //对方链接消息
                    PrivateLinkMsg privateLinkMsg = (PrivateLinkMsg) msg.obj;
                    LinkContent linkContent = privateLinkMsg.getContent();
                    LinkChatContent linkChatContent = new LinkChatContent(linkContent == null ? "" : linkContent.getLinkImage(), linkContent == null ? "" : linkContent.getTitle(), linkContent == null ? "" : linkContent.getPrice(), linkContent != null ? linkContent.getLink() : "", owner.mTargetAvatar);
                    // Links are the only case built with value 30.
                    HNChatMsg linkMsg = new HNChatMsg(30, linkChatContent);
                    owner.mChatAdapter.addChat(linkMsg);
                    break;
                // An apply message this user sent is appended first; its text then sets the
                // banners. Text starting with the intro literal shows the accept banner and hides
                // the add banner, and text containing the success literal hides both; any other
                // text leaves them unchanged.
                case 15: //我发出的好友申请
                    PrivateApplyMsg privateApplyMsg = (PrivateApplyMsg) msg.obj;
                    ApplyChatContent applyChatContent = new ApplyChatContent(privateApplyMsg.getContent(), owner.mSendAvatar);
                    HNChatMsg applyMsg = new HNChatMsg(32, applyChatContent);
                    owner.mChatAdapter.addChat(applyMsg);
                    if (privateApplyMsg.getContent().startsWith("我是")) {
                        owner.mApplyFriendLayout.setVisibility(View.VISIBLE);
                        owner.mAddFriendLayout.setVisibility(View.GONE);
                    } else if (privateApplyMsg.getContent().contains("你们已成功添加为好友")) {
                        owner.mAddFriendLayout.setVisibility(View.GONE);
                        owner.mApplyFriendLayout.setVisibility(View.GONE);
                    }
                    break;
                // Same banner rule as code 15, but the item uses the target avatar and value 31.
                case 25://对方的申请好友消息
                    PrivateApplyMsg hisApplyMsg = (PrivateApplyMsg) msg.obj;
                    ApplyChatContent hisApplyContent = new ApplyChatContent(hisApplyMsg.getContent(), owner.mTargetAvatar);
                    HNChatMsg hisSendApplyMsg = new HNChatMsg(31, hisApplyContent);
                    owner.mChatAdapter.addChat(hisSendApplyMsg);
                    if (hisApplyMsg.getContent().startsWith("我是")) {
                        owner.mApplyFriendLayout.setVisibility(View.VISIBLE);
                        owner.mAddFriendLayout.setVisibility(View.GONE);
                    } else if (hisApplyMsg.getContent().contains("你们已成功添加为好友")) {
                        owner.mAddFriendLayout.setVisibility(View.GONE);
                        owner.mApplyFriendLayout.setVisibility(View.GONE);
                    }
                    break;
                case 26: //对方位置消息
                    PrivateLocationMsg targetLocationMsg = (PrivateLocationMsg) msg.obj;
                    LocationContent targetLocationContent = targetLocationMsg.getContent();
                    LocationChatContent chatLocationContent = new LocationChatContent(owner.mTargetAvatar, targetLocationContent == null ? "" : targetLocationContent.getLatitude(), targetLocationContent == null ? "" : targetLocationContent.getLongitude(), targetLocationContent == null ? "" : targetLocationContent.getLocationName(), targetLocationContent == null ? "" : targetLocationContent.getLocationAddress(), targetLocationContent != null ? targetLocationContent.getMapImage() : "");
                    HNChatMsg chatLocationMsg = new HNChatMsg(31, chatLocationContent);
                    owner.mChatAdapter.addChat(chatLocationMsg);
                    break;
                case 27: //对方推荐好友消息
                    PrivateRecFriendMsg privateRecFriendMsg = (PrivateRecFriendMsg) msg.obj;
                    RecFriendContent recFriendContent = privateRecFriendMsg.getContent();
                    RecFriendChatContent recFriendChatContent = new RecFriendChatContent(owner.mTargetAvatar, recFriendContent == null ? "" : recFriendContent.getFriendId(), recFriendContent == null ? "" : recFriendContent.getFriendName(), recFriendContent != null ? recFriendContent.getFriendAvatar() : "");
                    HNChatMsg recFriendChatMsg = new HNChatMsg(31, recFriendChatContent);
                    owner.mChatAdapter.addChat(recFriendChatMsg);
                    break;
                // Unknown codes are ignored.
                default:
                    break;
            }
        }
    }
}
