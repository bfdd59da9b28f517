/*
 * Runs the screen for composing and publishing a post: a title plus an ordered body of text,
 * picture, audio, video and link-video blocks held by PostContentLayout, along with a required
 * city, location and category. Pictures, audio and video come from permission-gated pickers and
 * recorders, and links come from a dialog. Their results return through onActivityResult or
 * EventBus events delivered on the main thread, where each file is uploaded or each link resolved.
 * Only after that succeeds is a block inserted at the position of the focused block. Hint texts
 * come from string resources in onCreate and are then replaced by site-config text when it exists.
 * clickPost turns the body into a JSON array in key order, checks the required fields and sends
 * everything in one request, closing the screen on success.
 */
package cn.calsaza.uikit.ui.post;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.helper.KeyboardHelper;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.FileCheckUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnChooseNativeVideoOK;
import cn.calsaza.nativeui.common.event.EventOnFinishVideo;
import cn.calsaza.nativeui.common.event.EventOnPostEditIsEmpty;
import cn.calsaza.nativeui.common.event.EventOnPostSuccess;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.common.event.EventOnSelectPicture;
import cn.calsaza.nativeui.common.event.EventOnUploadLinkVideo;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.UploadFileClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.PostResultResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.resp.UploadResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.event.EventOnSelectPostCategory;
import cn.calsaza.uikit.common.helper.ChooseAlbumHelper;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.post.category.PostCategory;
import cn.calsaza.uikit.ui.post.category.PostCategoryActivity;
import cn.calsaza.uikit.ui.post.face.Face;
import cn.calsaza.uikit.ui.post.face.FaceView;
import cn.calsaza.uikit.ui.post.location.AmapLocationActivity;
import cn.calsaza.uikit.ui.post.location.BaiduLocationActivity;
import cn.calsaza.uikit.ui.post.location.GoogleLocationActivity;
import cn.calsaza.uikit.ui.post.location.Location;
import cn.calsaza.uikit.ui.post.video.VideoActivity;
import cn.calsaza.uikit.ui.post.widget.PostContentLayout;
import cn.calsaza.uikit.ui.post.widget.PostLinkVideoLayout;
import cn.calsaza.uikit.ui.post.widget.PostPictureLayout;
import cn.calsaza.uikit.ui.post.widget.PostRecordLayout;
import cn.calsaza.uikit.ui.post.widget.PostVideoLayout;
import cn.calsaza.uikit.ui.widget.FaceEditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zxy.tiny.Tiny;

import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class PostActivity extends BaseActivity {
    static final String TAG = PostActivity.class.getSimpleName();

    /**
     * Public request codes. REQUEST_CODE_OPEN_PICTURE is handed to the album picker, and
     * onActivityResult switches on the picture and location codes.
     */
    public static final int REQUEST_CODE_OPEN_PICTURE = 111;
    public static final int REQUEST_CODE_LOCATION = 112;
    public static final int REQUEST_CODE_CITY = 113;

    /**
     * The main body editor. It is registered in PostContentLayout as position 1, and
     * getFocusPosition falls back to it whenever nothing in the body has focus.
     */
    private FaceEditText mPostContentET;
    /**
     * The bottom toolbar. It is hidden while the title field has focus and shown again when the
     * title loses it.
     */
    private LinearLayout mBottomFunctionLayout;

    /**
     * Used for the final post request and for resolving pasted video links.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    /**
     * Used for the picture, audio and video uploads that must succeed before a media block is
     * inserted.
     */
    private UploadFileClientFactory uploadFileClientFactory = new UploadFileClientFactory();

    /**
     * The emoji panel. Its listener writes into whichever FaceEditText in the body has focus.
     */
    FaceView mFaceView;
    /**
     * Holds the body blocks in a TreeMap keyed by position. Insertions, removals and clickPost all
     * go through that map.
     */
    PostContentLayout mPostContentLayout;

    ///////////////////////////////////////////////////////////////////////////
    // 提示信息
    ///////////////////////////////////////////////////////////////////////////

    private String mLocationPermissionHintModel;

    /**
     * Together with the location hint above, these toast and dialog texts start as string
     * resources in onCreate. refreshText then replaces most of them with site-config text, while
     * the success, video-too-large and empty-video-URL texts keep their resource values.
     */
    private String mRecordPermissionHintModel;

    private String mVideoPermissionHintModel;

    private String mImagePermissionHintModel;

    private String mLoginFirstHintModel;

    private String mFillInPostContentHintModel;

    private String mChooseCategoryHintModel;

    private String mFillInTitleHintModel;

    private String mChooseAddressHintModel;

    private String mInUploadVideoModel;

    String mUploadFailedHintModel;

    private String mInParseHintModel;

    private String mParseFailedHintModel;

    private String mChooseCityHintModel;

    private String mInUploadImageHintModel;

    private String mInUploadVoiceHintModel;

    private String mPostSuccessHintModel;

    private String mVideoTooLargeHintModel;

    private String mVideoPathCannotEmptyHintModel;

    private TextView mPublishPostTextTV;

    private TextView mLocationAddressTV;
    private TextView mCategoryNameTV;
    private TextView mCityTV;
    private TextView mPostTV;

    private EditText mPostTitleET;


    /**
     * These three selections are all required by clickPost, which stops with a toast while any of
     * them is still null.
     */
    private PostCategory mSelectCategory;
    private Location mSelectLocation;
    /**
     * Set only by onSelectCity, from events flagged as coming from a post. Its city id is sent
     * with the post.
     */
    private SiteCityResp mCity;


    /**
     * Runs only after both location permissions are granted. It opens the location picker that
     * matches the configured map type.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void requestLocationPermission() {

        AppConfigModel configModel = AppInfoUtils.getAppConfigs(getApplicationContext());

        String mapType;
        // An empty or missing map type counts as "baidu". For example, a config returning "" opens
        // BaiduLocationActivity.
        if (TextUtils.isEmpty(configModel.getCurrentMapType())) {
            mapType = "baidu";
        } else {
            mapType = configModel.getCurrentMapType();
        }

        if ("baidu".equals(mapType)) {
            BaiduLocationActivity.open(PostActivity.this);
        } else if ("google".equals(mapType)) {
            GoogleLocationActivity.open(PostActivity.this);
        } else if ("amap".equals(mapType)) {
            AmapLocationActivity.open(PostActivity.this);
        }

    }

    /**
     * Denial and never-ask-again both show the same explanatory dialog with the current location
     * hint.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationPermissionDenied() {
        PermissionHelper.showPermissionDialog(PostActivity.this, mLocationPermissionHintModel);
    }


    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(PostActivity.this, mLocationPermissionHintModel);
    }

    /**
     * Recording needs the microphone plus storage. The dialog fragment is shown only once all
     * three permissions are held.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void requestRecordPermission() {
        RecordDialogFragment fragment = RecordDialogFragment.newInstance(false);
        fragment.show(getSupportFragmentManager(), "postRecord");
    }

    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showRecordDenied() {
        PermissionHelper.showPermissionDialog(PostActivity.this, mRecordPermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showRecordNeverAskAgain() {
        PermissionHelper.showPermissionDialog(PostActivity.this, mRecordPermissionHintModel);
    }

    /**
     * Camera, microphone and storage are all required before the video capture screen opens.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void requestVideoPermission() {
        VideoActivity.open(PostActivity.this);
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showVideoPermissionDenied() {
        PermissionHelper.showPermissionDialog(PostActivity.this, mVideoPermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showVideoPermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(PostActivity.this, mVideoPermissionHintModel);
    }

    /**
     * Storage access is needed before the album is opened. The picked image returns through
     * onActivityResult with REQUEST_CODE_OPEN_PICTURE.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void requestImagePermission() {
        ChooseAlbumHelper.openAlbumImage(PostActivity.this, REQUEST_CODE_OPEN_PICTURE);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showImageDenied() {
        PermissionHelper.showPermissionDialog(PostActivity.this, mImagePermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showImageNeverAskAgain() {
        PermissionHelper.showPermissionDialog(PostActivity.this, mImagePermissionHintModel);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what lets the generated dispatcher call the granted, denied or
        // never-ask-again method for the pending request.
        PostActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public static void open(Activity context) {
        // A null caller is ignored rather than failing.
        if (context == null) return;
        Intent intent = new Intent(context, PostActivity.class);
        context.startActivity(intent);
    }

    Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so the toasts in upload and post callbacks can refer to the activity.
        mContext = this;
        // Registered before the views exist. Every subscriber below runs on the main thread and
        // uses the views, so events are expected only after onCreate has finished.
        EventBus.getDefault().register(this);
        mLocationPermissionHintModel = getString(R.string.permission_hint_location);
        mRecordPermissionHintModel = getString(R.string.permission_hint_record);
        mVideoPermissionHintModel = getString(R.string.permission_hint_record_camera_storage);
        mImagePermissionHintModel = getString(R.string.permission_hint_write_storage);
        mLoginFirstHintModel = getString(R.string.toast_please_login_first);
        mChooseCategoryHintModel = getString(R.string.toast_forget_to_choose_category);
        mChooseAddressHintModel = getString(R.string.toast_forget_to_choose_location);
        mChooseCityHintModel = getString(R.string.toast_forget_to_choose_city);
        mFillInTitleHintModel = getString(R.string.toast_please_fill_in_post_title);
        mFillInPostContentHintModel = getString(R.string.toast_please_add_content);
        mInUploadVideoModel = getString(R.string.toast_uploading_video);
        mUploadFailedHintModel = getString(R.string.toast_uploading_failed);
        mInParseHintModel = getString(R.string.toast_parse_link);
        mParseFailedHintModel = getString(R.string.toast_parse_failed);
        mInUploadImageHintModel = getString(R.string.toast_uploading_picture);
        mInUploadVoiceHintModel = getString(R.string.toast_uploading_audio);
        mPostSuccessHintModel = getString(R.string.publish_success);
        mVideoTooLargeHintModel = getString(R.string.video_too_large);
        mVideoPathCannotEmptyHintModel = getString(R.string.video_url_cannot_be_empty);
        // The order matters here: initView looks up the views, and refreshText then writes
        // localized labels into them. Calling refreshText first would touch null views.
        setContentView(R.layout.activity_post);
        this.initView();
        this.refreshText();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called on every pause. The release goes through a static method of PostVideoLayout, so
        // no reference to a particular video block is needed.
        PostVideoLayout.releaseVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering picture, upload and selection events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        mPostContentLayout.onDestroy();
    }

    private void refreshText() {
        // Reads the stored multi-language JSON. A null result from Gson, or a response without a
        // site config, leaves the resource texts from onCreate in place.
        String jsonStr = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(jsonStr, MultiLanguageTextResp.class);

        TextSiteConfigResp siteConfig = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();

        if (siteConfig == null) return;

        mPublishPostTextTV.setText(siteConfig.getTextPublishPost());
        mPostTV.setText(siteConfig.getTextPost());
        mPostTitleET.setHint(siteConfig.getTextPostTitleHint());
        mPostContentET.setHint(siteConfig.getTextPostContentHint());
        mCityTV.setText(siteConfig.getTextSelectCity());
        mLocationAddressTV.setText(siteConfig.getTextSelectAddress());
        mCategoryNameTV.setText(siteConfig.getTextPostCategory());
        // From here on, each hint field takes whatever the site config returns, replacing the
        // resource value set in onCreate.
        mLocationPermissionHintModel = siteConfig.getTextLocationPermission();
        mVideoPermissionHintModel = siteConfig.getTextCameraStoragePermission();
        mRecordPermissionHintModel = siteConfig.getTextRecordPermisson();
        mImagePermissionHintModel = siteConfig.getTextWriteStoragePermission();
        mLoginFirstHintModel = siteConfig.getTextLoginFirstHint();
        mChooseCategoryHintModel = siteConfig.getTextChooseCategoryHint();
        mChooseAddressHintModel = siteConfig.getTextChooseAddressHint();
        mChooseCityHintModel = siteConfig.getTextChooseCityHint();
        mFillInTitleHintModel = siteConfig.getTextFillInTitle();
        mFillInPostContentHintModel = siteConfig.getTextFillInPostContent();
        mInUploadVideoModel = siteConfig.getTextInUploadVideo();
        mUploadFailedHintModel = siteConfig.getTextUploadFailed();
        mInParseHintModel = siteConfig.getTextInParse();
        mParseFailedHintModel = siteConfig.getTextParseFailed();
        mInUploadImageHintModel = siteConfig.getTextInUploadPic();
        mInUploadVoiceHintModel = siteConfig.getTextInUploadVoice();
    }

    private void initView() {
        // Top padding equal to the status bar height keeps the content below the status bar.
        findViewById(R.id.layout_root).setPadding(0, super.getStatusBarHeight(), 0, 0);
        mPublishPostTextTV = findViewById(R.id.tv_text_publish_post);
        this.findViewById(R.id.iv_back).setOnClickListener(v -> {
            PostActivity.this.finish();
            // The keyboard is closed after finish() is requested, while the activity is still
            // alive.
            KeyboardHelper.closeSoftKeyboard(this);
        });
        ImageView faceIV = findViewById(R.id.iv_face);
        ImageView pictureIV = findViewById(R.id.iv_picture);
        // Each media button goes through the generated permission check rather than calling the
        // request method directly, so the required permissions are asked for first.
        pictureIV.setOnClickListener(v -> PostActivityPermissionsDispatcher.requestImagePermissionWithPermissionCheck(PostActivity.this));
        ImageView recordIV = findViewById(R.id.iv_record);
        recordIV.setOnClickListener(v -> PostActivityPermissionsDispatcher.requestRecordPermissionWithPermissionCheck(PostActivity.this));
        ImageView videoIV = findViewById(R.id.iv_video);
        videoIV.setOnClickListener(v -> PostActivityPermissionsDispatcher.requestVideoPermissionWithPermissionCheck(PostActivity.this));
        ImageView linkIV = findViewById(R.id.iv_link);
        // Link videos need no permission. The dialog's result arrives later as
        // EventOnUploadLinkVideo.
        linkIV.setOnClickListener(v -> {
            LinkDialogFragment fragment = LinkDialogFragment.newInstance();
            fragment.show(getSupportFragmentManager(), "linkDialogFragment");
        });

        ImageView rewardIV = findViewById(R.id.iv_reward);
        rewardIV.setOnClickListener(v -> {
            RewardDialogFragment rewardDialogFragment = RewardDialogFragment.newInstance();
            rewardDialogFragment.show(getSupportFragmentManager(), "rewardDialogFragment");
        });
        mPostTV = findViewById(R.id.tv_post);
        mPostTV.setOnClickListener(v -> {
            PostActivity.this.clickPost();
        });

        mFaceView = this.findViewById(R.id.faceView);
        // Binds the face panel to the emoji toggle icon.
        mFaceView.setFaceView(faceIV);
        mFaceView.setFaceViewListener(new FaceView.FaceViewListener() {
            @Override
            public void onSelectFace(Face face) {
                // Targets the focused view inside the body, not the title. Emoji and delete act
                // only when that view is a FaceEditText.
                EditText view = (EditText) mPostContentLayout.findFocus();
                if (view instanceof FaceEditText) {
                    FaceEditText postContentET = (FaceEditText) view;
                    postContentET.insertFace(face);
                }
            }

            @Override
            public void onClickDelete() {
                EditText view = (EditText) mPostContentLayout.findFocus();
                if (view instanceof FaceEditText) {
                    FaceEditText postContentET = (FaceEditText) view;
                    // Deletion is done by dispatching a DEL key-down to the editor, so the
                    // editor's own key handling removes the character or emoji before the cursor.
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    postContentET.dispatchKeyEvent(event);
                }
            }

            @Override
            public void onClickSend() {

            }
        });
        mLocationAddressTV = findViewById(R.id.tv_location_address);
        LinearLayout locationLayout = findViewById(R.id.layout_location);
        locationLayout.setOnClickListener(v -> PostActivityPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(PostActivity.this));
        mCategoryNameTV = findViewById(R.id.tv_category);
        LinearLayout categoryLayout = findViewById(R.id.layout_post_category);
        categoryLayout.setOnClickListener(v -> PostCategoryActivity.open(PostActivity.this));
        LinearLayout cityLayout = findViewById(R.id.layout_city);
        cityLayout.setOnClickListener(v -> CitySelectActivity.open(this, true));
        mCityTV = findViewById(R.id.tv_city);

        mPostTitleET = this.findViewById(R.id.et_title);
        mFaceView.setHideToggle(mPostTitleET);
        // The listener only runs on later focus changes, by which time mBottomFunctionLayout has
        // been assigned a few lines below.
        mPostTitleET.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mBottomFunctionLayout.setVisibility(View.GONE);
            } else {
                mBottomFunctionLayout.setVisibility(View.VISIBLE);
            }
        });
        mBottomFunctionLayout = this.findViewById(R.id.layout_bottom_function);

        mPostContentET = this.findViewById(R.id.et_post_content);
        mFaceView.setHideToggle(mPostContentET);

        mPostContentLayout = this.findViewById(R.id.layout_post_content);
        // Registers the main editor as body position 1. This is the key that clickPost,
        // getFocusPosition and the empty-content check rely on.
        mPostContentLayout.setTagAndAddToViewTable(mPostContentET, 1);
        mPostContentLayout.setOnClickListener(v -> {
            // The map size is used as the key of the last block, which assumes the keys run 1..n
            // with no gaps. For example, with three blocks the tap focuses the block at key 3.
            int key = mPostContentLayout.getViewMap().size();
            View view = mPostContentLayout.getViewMap().get(key);
            view.requestFocus();
            // The face panel and the keyboard would compete for the same space, so the panel is
            // hidden before the keyboard is shown.
            if (mFaceView.getVisibility() == View.VISIBLE) {
                mFaceView.setVisibility(View.GONE);
            }
            KeyboardHelper.showSoftKeyboard(PostActivity.this);
        });

    }


    /**
     * Builds the post body from the content blocks, then checks the required fields in this order:
     * login, city, location, category, title, body. The first missing one shows its toast and
     * stops the post. The body array is built before these checks, so a failed check discards it.
     */
    private void clickPost() {
        TreeMap<Integer, View> map = mPostContentLayout.getViewMap();
        JsonArray jsonArray = new JsonArray();
        Log.e(TAG, "map size=" + map.size());
        // TreeMap iteration is in ascending key order, so the JSON array follows the on-screen
        // block order.
        for (Map.Entry<Integer, View> entry : map.entrySet()) {
            String str;
            JsonObject obj;
            View view = entry.getValue();
            if (view instanceof EditText) {
                if (view instanceof FaceEditText) {
                    FaceEditText editText = (FaceEditText) view;
                    // FaceEditText blocks give their text through getPostText, while plain
                    // EditText blocks below use their raw text.
                    str = editText.getPostText();
                    // An empty text block is still sent as an empty "text" entry unless it is the
                    // last block, so gaps between media stay in place. For example, keys {1:"hi",
                    // 2:picture, 3:""} give [{"text":"hi"},{"image":url}].
                    if (!TextUtils.isEmpty(str)) {
                        obj = new JsonObject();
                        obj.addProperty("text", str);
                        Log.e(TAG, "text=" + str);
                        jsonArray.add(obj);
                    } else {
                        // an empty trailing text field is skipped
                        if (entry.getKey() == map.size()) {

                        } else {
                            obj = new JsonObject();
                            obj.addProperty("text", str);
                            Log.e(TAG, "text=" + str);
                            jsonArray.add(obj);
                        }
                    }
                } else {
                    EditText editText = (EditText) view;
                    str = editText.getText().toString();
                    if (!TextUtils.isEmpty(str)) {
                        obj = new JsonObject();
                        obj.addProperty("text", str);
                        Log.e(TAG, "text=" + str);
                        jsonArray.add(obj);
                    } else {
                        if (entry.getKey() == map.size()) {

                        } else {
                            obj = new JsonObject();
                            obj.addProperty("text", str);
                            Log.e(TAG, "text=" + str);
                            jsonArray.add(obj);
                        }
                    }
                }
            } else if (view instanceof PostPictureLayout) {
                PostPictureLayout pictureLayout = (PostPictureLayout) view;
                str = pictureLayout.getPostUrl();
                obj = new JsonObject();
                obj.addProperty("image", str);
                jsonArray.add(obj);
            } else if (view instanceof PostRecordLayout) {
                PostRecordLayout recordLayout = (PostRecordLayout) view;
                str = recordLayout.getPostUrl();
                obj = new JsonObject();
                obj.addProperty("audio", str);
                jsonArray.add(obj);
            } else if (view instanceof PostVideoLayout) {
                PostVideoLayout videoLayout = (PostVideoLayout) view;
                str = videoLayout.getPostUrl();
                obj = new JsonObject();
                obj.addProperty("video", str);
                jsonArray.add(obj);
            } else if (view instanceof PostLinkVideoLayout) {
                PostLinkVideoLayout linkVideoLayout = (PostLinkVideoLayout) view;
                str = linkVideoLayout.getVideoLink();
                obj = new JsonObject();
                obj.addProperty("iframe", str);
                jsonArray.add(obj);
            }
        }


        HNUserInfo currentUserInfo = AccountUtils.getHNUserInfo();
        if (currentUserInfo == null) {
            Toast.makeText(mContext, mLoginFirstHintModel, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mCity == null) {
            Toast.makeText(mContext, mChooseCityHintModel, Toast.LENGTH_SHORT).show();
            return;
        }


        if (mSelectLocation == null) {

            Toast.makeText(mContext, mChooseAddressHintModel, Toast.LENGTH_SHORT).show();
            return;
        }

        if (mSelectCategory == null) {
            Toast.makeText(mContext, mChooseCategoryHintModel, Toast.LENGTH_SHORT).show();
            return;
        }


        String postTitle = mPostTitleET.getText().toString();
        if (TextUtils.isEmpty(postTitle)) {
            Toast.makeText(mContext, mFillInTitleHintModel, Toast.LENGTH_SHORT).show();
            return;
        }
        String mainContent = mPostContentET.getText().toString();

        // The body counts as empty only when the main editor is the sole block and has no text.
        // Any media block, or any second block, lets the post through.
        if (mPostContentLayout.getViewMap().size() == 1 && TextUtils.isEmpty(mainContent)) {
            Toast.makeText(mContext, mFillInPostContentHintModel, Toast.LENGTH_SHORT).show();
            return;
        }


        // The stored user id is parsed as a decimal int for the request. Integer.parseInt throws
        // on text that is not a whole number.
        int memberId = Integer.parseInt(currentUserInfo.getUserId());
        clientFactory.post(
                memberId,
                postTitle,
                mSelectLocation == null ? "" : mSelectLocation.getAddress(),
                mSelectLocation == null ? 0 : mSelectLocation.getLongitude(),
                mSelectLocation == null ? 0 : mSelectLocation.getLatitude(),
                mSelectCategory == null ? 0 : mSelectCategory.getCategoryId(),
                mCity.getCityId(),
                jsonArray,
                new HNCallback<PostResultResp, HNError>() {
                    @Override
                    public void onFail(HNError error) {
                        // On failure the screen stays open with the user's input, and the server's
                        // message is shown as the toast.
                        Logger.i(TAG + " postTieBa failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                        Toast.makeText(mContext, error.msg(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(PostResultResp postResultResp) {

                        Toast.makeText(mContext, mPostSuccessHintModel, Toast.LENGTH_SHORT).show();

                        PostResultResp.PostInfo postInfo = postResultResp.getPostInfo();
                        String postStatus = postInfo.getStatus();
                        String postUrl = postInfo.getUrl();
                        // The screen closes on every success. EventOnPostSuccess with the post URL
                        // is sent only when the returned status is "pay".
                        PostActivity.this.finish();
                        if (postStatus.equals("pay")) {
                            EventBus.getDefault().post(new EventOnPostSuccess(postUrl));
                        }

                    }
                });
    }


    private void handleReceivePicture(Intent data) {
        // No intent or no content URI means there is no picture to handle, and nothing is
        // uploaded.
        if (data == null) {
            return;
        }
        Uri uri;
        uri = data.getData();
        if (uri == null) {
            return;
        }

        // The MediaStore query runs on the thread pool to keep the content resolver off the main
        // thread. The resulting path is handed back through the bus, which delivers
        // EventOnSelectPicture on the main thread.
        Runnable runnable = () -> {

            Cursor cursor = PostActivity.this.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor == null) {
                return;
            }
            cursor.moveToFirst();
            // Reads the file system path from the DATA column of the first row, and closes the
            // cursor before posting the path.
            String picturePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();

            EventBus.getDefault().post(new EventOnSelectPicture(picturePath));
        };
        ThreadPoolManager.getInstance().submit(runnable);
    }


    /**
     * 获取当前焦点位置
     *
     * @return 焦点位置
     */
    final int getFocusPosition() {
        // Returns the position tag of the focused body block, which is used as the insert point
        // for new media. Without a layout, without a focused view, or without a tag, it moves
        // focus to the main editor and returns 1. For example, focus in a block tagged 3 returns
        // 3.
        int position = 1;
        if (mPostContentLayout == null) {
            mPostContentET.requestFocus();
        } else {
            View view = mPostContentLayout.findFocus();
            if (view == null) {
                mPostContentET.requestFocus();
            } else {
                Object object = view.getTag();
                if (object == null) {
                    mPostContentET.requestFocus();
                } else {
                    // The tag is unboxed as an Integer, so every focusable body view is expected
                    // to carry its integer position as its tag.
                    position = (int) object;
                }
            }
        }
        return position;
    }

    /**
     * 获取回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }


        switch (requestCode) {

            case REQUEST_CODE_OPEN_PICTURE:
                handleReceivePicture(data);
                break;


            case REQUEST_CODE_LOCATION:
                // Takes the Location parcelable the picker put under this extra key and keeps it
                // for clickPost's address, longitude and latitude.
                mSelectLocation = data.getParcelableExtra("cn.calsaza.nativeui.post.location.location");
                mSelectLocation.setLatitude(mSelectLocation.getLatitude());
                mSelectLocation.setLongitude(mSelectLocation.getLongitude());

                if (mSelectLocation != null) {
                    mLocationAddressTV.setText(mSelectLocation.getLocationName());
                }

            // The location case has no break, so it falls into the empty default. City results are
            // not handled here; they arrive through onSelectCity.
            default:
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectPicture(EventOnSelectPicture event) {
        // Starts on the main thread after handleReceivePicture. The image is compressed with Tiny,
        // and if compression fails the original file is used instead.
        Toast.makeText(mContext, mInUploadImageHintModel, Toast.LENGTH_SHORT).show();
        String oldPath = event.getPicturePath();
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(oldPath).asFile().withOptions(options).compress((isSuccess, outfile, t) -> {
            String picturePath = oldPath;
            if (isSuccess) {
                picturePath = outfile;
            }
            // The decoded bitmap comes from the same file that is uploaded, and it is passed to
            // the upload callback along with the activity. Inside the lambda, this still refers to
            // PostActivity.
            Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
            byte[] bytes = FileKit.fileToStream(picturePath);

            // If the file cannot be read into bytes, a failure toast is shown and nothing is
            // uploaded.
            if (bytes == null) {
                Toast.makeText(mContext, mUploadFailedHintModel, Toast.LENGTH_SHORT).show();
                return;
            }

            uploadFileClientFactory.uploadPostImage(bytes, new PostActivityPictureUploadCallback(this, bitmap));
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecordFinish(EventOnRecordFinish event) {
        // The recording's bytes are read and uploaded before any audio block exists. If the read
        // or the upload fails, the body is left unchanged.
        Toast.makeText(mContext, mInUploadVoiceHintModel, Toast.LENGTH_SHORT).show();
        String recordPath = event.getRecordPath();


        byte[] bytes = FileKit.fileToStream(recordPath);

        if (bytes == null) {
            Toast.makeText(mContext, mUploadFailedHintModel, Toast.LENGTH_SHORT).show();
            return;
        }


        uploadFileClientFactory.uploadPostAudio(bytes, new HNCallback<UploadResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", post audio failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                Toast.makeText(mContext, mUploadFailedHintModel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(UploadResp resp) {
                Logger.i(TAG + "recordPath:" + recordPath);
                // Inserts the audio block at the focused position. The returned turl is used for
                // display when it is present, with the local path as the fallback, and the
                // returned url is kept for the block.
                mPostContentLayout.insertRecord(mFaceView, event.getRecordTime(), TextUtils.isEmpty(resp.getTurl()) ? recordPath : resp.getTurl(), getFocusPosition(), resp.getUrl());
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoFinish(EventOnFinishVideo event) {
        // A recorded video is uploaded by file path without a size check. On success it is
        // inserted at the focused position together with its preview bitmap and the returned turl.
        Toast.makeText(mContext, mInUploadVideoModel, Toast.LENGTH_SHORT).show();
        String videoPath = event.getVideoPath();
        Bitmap videoImage = event.getVideoImage();
        uploadFileClientFactory.uploadPostVideo(videoPath, new HNCallback<UploadResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", post video failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                Toast.makeText(mContext, mUploadFailedHintModel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(UploadResp resp) {
                mPostContentLayout.insertVideo(PostActivity.this, mFaceView, videoPath, videoImage, getFocusPosition(), resp.getTurl());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseNativeVideoOK(EventOnChooseNativeVideoOK event) {
        String videoPath = event.getVideoPath();
        Bitmap videoImage = event.getVideoImage();
        // Videos picked from the device are checked with FileCheckUtils.isNormalVideo first, and
        // ones that fail are rejected with the too-large hint before any upload.
        if (!FileCheckUtils.isNormalVideo(videoPath)) {
            Toast.makeText(mContext, mVideoTooLargeHintModel, Toast.LENGTH_SHORT).show();
            return;
        }

        Toast.makeText(mContext, mInUploadVideoModel, Toast.LENGTH_SHORT).show();
        uploadFileClientFactory.uploadPostVideo(videoPath, new HNCallback<UploadResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", post video failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                Toast.makeText(mContext, mUploadFailedHintModel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(UploadResp resp) {
                mPostContentLayout.insertVideo(PostActivity.this, mFaceView, videoPath, videoImage, getFocusPosition(), resp.getTurl());
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadLinkVideo(EventOnUploadLinkVideo event) {
        String videoUrl = event.getUrl();
        // An empty link is rejected before any request is made.
        if (TextUtils.isEmpty(videoUrl)) {
            Toast.makeText(mContext, mVideoPathCannotEmptyHintModel, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(mContext, mInParseHintModel, Toast.LENGTH_SHORT).show();
        // The server resolves the pasted link into the string that the link-video block is built
        // from. That block's getVideoLink later supplies the "iframe" entry in clickPost.
        clientFactory.getPostVideoUrl(videoUrl, new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", post videoLink failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                Toast.makeText(mContext, mParseFailedHintModel, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String s) {
                mPostContentLayout.insertLinkVideo(mFaceView, s, getFocusPosition());
            }
        });


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectPostCategory(EventOnSelectPostCategory event) {
        // Stores the chosen category for clickPost, where it satisfies the category check and
        // supplies the category id.
        mCategoryNameTV.setText(event.getCategory().getCategoryName());
        mSelectCategory = event.getCategory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostEditIsEmpty(EventOnPostEditIsEmpty event) {
        // Runs when a body editor reports it is empty. The focused text block is removed only when
        // the block just before it is also a text editor, and focus moves there first. For
        // example, an empty block 3 after text block 2 is removed, while block 1 has no key 0 and
        // is always kept.
        int position = this.getFocusPosition();
        View view = mPostContentLayout.getViewMap().get(position);
        View previousView = mPostContentLayout.getViewMap().get(position - 1);
        if (view instanceof FaceEditText && previousView instanceof FaceEditText) {
            previousView.requestFocus();
            mPostContentLayout.removePostEditText(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        // Only city events flagged as coming from a post are handled, so city selections made for
        // other screens leave mCity alone.
        if (event.isFromPost()) {
            mCity = event.getSiteCity();
            if (mCity != null) mCityTV.setText(mCity.getChineseName());
        }
    }
}
