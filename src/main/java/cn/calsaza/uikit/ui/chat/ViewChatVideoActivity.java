/*
 * Plays a chat video full screen over a cover image, and a long press saves the video once
 * write-storage permission is granted. open() puts the video path, cover URL and cover bitmap into
 * ExchangeDataHolder rather than into Intent extras, and onCreate reads them back under the same
 * keys. A long press goes through the generated PermissionsDispatcher class, which calls
 * requestWriteStoragePermission when access is granted and one of the dialog methods when it is
 * not. refreshText can replace the default permission hint with text from the multi-language
 * config.
 */
package cn.calsaza.uikit.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.ExchangeDataHolder;
import cn.calsaza.uikit.ui.album.SaveAlbumActivity;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.google.gson.Gson;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 查看聊天时的视频
 */
@RuntimePermissions
public class ViewChatVideoActivity extends BaseActivity {

    /**
     * open and onCreate both use these keys, so changing one on only one side leaves that field at
     * its default.
     */
    private static final String EXTRA_VIDEO_PATH = "ViewChatVideoActivity.videoPath";
    private static final String EXTRA_VIDEO_COVER_URL = "ViewChatVideoActivity.videoCoverUrl";
    private static final String EXTRA_VIDEO_COVER_BITMAP = "ViewChatVideoActivity.videoCoverBitmap";
    /**
     * Holds the message for the permission dialog: the string resource from onCreate, overwritten
     * by refreshText when a site config is present.
     */
    private String mWriteStoragePermissionHintModel;

    private String mVideoUrl;
    private String mVideoCoverUrl;
    private Bitmap mCoverBitmap;

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestWriteStoragePermission() {
        // Runs only after permission is granted, and passes type argument 2 with the video path
        // (the image screen passes 1).
        SaveAlbumActivity.open(this, 2, mVideoUrl);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showWriteStoragePermissionDenied() {
        // Denial and never-ask-again show the same dialog with whatever hint is current.
        PermissionHelper.showPermissionDialog(this, mWriteStoragePermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showWriteStoragePermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mWriteStoragePermissionHintModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the generated dispatcher call the granted or denied method
        // for the request it started.
        ViewChatVideoActivityPermissionsDispatcher.onRequestPermissionsResult(ViewChatVideoActivity.this, requestCode, grantResults);
    }

    public static void open(Activity activity, String videoPath, String videoCoverUrl, Bitmap videoCoverBitmap) {
        // A null or destroyed caller gets nothing: no values are stored and no activity starts.
        if (activity != null && !activity.isDestroyed()) {
            ExchangeDataHolder.instance().set(EXTRA_VIDEO_PATH, videoPath);
            ExchangeDataHolder.instance().set(EXTRA_VIDEO_COVER_URL, videoCoverUrl);
            ExchangeDataHolder.instance().set(EXTRA_VIDEO_COVER_BITMAP, videoCoverBitmap);

            Intent intent = new Intent(activity, ViewChatVideoActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWriteStoragePermissionHintModel = getString(R.string.permission_hint_write_storage);
        // A missing path or cover URL becomes "", and a missing bitmap becomes null.
        mVideoUrl = ExchangeDataHolder.instance().get(EXTRA_VIDEO_PATH, "");
        mVideoCoverUrl = ExchangeDataHolder.instance().get(EXTRA_VIDEO_COVER_URL, "");
        mCoverBitmap = ExchangeDataHolder.instance().get(EXTRA_VIDEO_COVER_BITMAP, null);
        // The layout must be set before initView looks up views, and the fields must be filled
        // before initView reads them.
        setContentView(R.layout.activity_view_fullscreen_video);
        initView();
        refreshText();
    }

    @Override
    protected void registerStores() {
    }

    @Override
    public void onBackPressed() {
        // The player handles back first, for example to leave its own full-screen mode, and the
        // activity only closes when backPress returns false.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every player on pause stops playback once the screen is left or covered.
        Jzvd.releaseAllVideos();
    }

    private void initView() {

        JzvdStd jzvdStd = getView(R.id.player_video);

        // Sets the player with an empty title and screen mode 0.
        jzvdStd.setUp(mVideoUrl, "", 0);

        // The cover URL takes priority over the bitmap, and if both are absent the thumbnail keeps
        // its layout default.
        if (!TextUtils.isEmpty(mVideoCoverUrl)) {
            GlideUtils.load(this, mVideoCoverUrl, R.drawable.shape_holder_home_rect, jzvdStd.thumbImageView);

        } else if (mCoverBitmap != null) {
            GlideUtils.load(this, mCoverBitmap, R.drawable.shape_holder_home_rect, jzvdStd.thumbImageView);
        }

        ImageView backView = getView(R.id.iv_back);

        int statusHeight = super.getStatusBarHeight();
        //返回按钮下移到状态栏之下
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backView.getLayoutParams();
        // Sets the margin to the status bar height, replacing any top margin from the layout, so
        // the button sits below the status bar.
        layoutParams.topMargin = statusHeight;
        backView.setLayoutParams(layoutParams);

        backView.setOnClickListener(v -> {
            onBackPressed();
        });

        // Both the video surface and the thumbnail start the save flow, because the thumbnail
        // covers the surface before playback. Returning false leaves the event unconsumed.
        jzvdStd.textureViewContainer.setOnLongClickListener(v -> {
            ViewChatVideoActivityPermissionsDispatcher.requestWriteStoragePermissionWithPermissionCheck(ViewChatVideoActivity.this);
            return false;
        });

        jzvdStd.thumbImageView.setOnLongClickListener(v -> {
            ViewChatVideoActivityPermissionsDispatcher.requestWriteStoragePermissionWithPermissionCheck(ViewChatVideoActivity.this);
            return false;
        });
    }


    /**
     * 刷新界面上的文字
     */
    public void refreshText() {
        // Gson returns null for empty input, so the null check below also covers missing JSON.
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());

        MultiLanguageTextResp textResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);

        TextSiteConfigResp config = textResp == null ? null : textResp.getSiteConfig();
        if (config == null) {
            return;
        }

        // Only the permission hint comes from the config, and no other text on this screen
        // changes.
        mWriteStoragePermissionHintModel = config.getTextWriteStoragePermission();
    }

}
