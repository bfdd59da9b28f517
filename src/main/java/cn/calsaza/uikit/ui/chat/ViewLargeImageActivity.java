/*
 * Shows one chat image full screen with Fresco, closes on tap, and saves the image on long press
 * once write-storage permission is granted. Unlike the video screen, the image path arrives as an
 * Intent extra. The generated PermissionsDispatcher class runs requestWriteStoragePermission or
 * one of the dialog methods, and it relies on onRequestPermissionsResult to pass results back.
 * refreshText can replace the default hint with config text.
 */
package cn.calsaza.uikit.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.FrescoUtils;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.album.SaveAlbumActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 查看聊天时的大图
 */
@RuntimePermissions
public class ViewLargeImageActivity extends BaseActivity {

    /** 查看大图路径的key */
    private static final String EXTRA_IMAGE_PATH = "ViewLargeImageActivity.imagePath";
    /**
     * Holds the permission dialog message: the string resource first, then the config text when
     * refreshText finds a site config.
     */
    private String mWriteStoragePermissionHintModel;

    private String mImageUrl;

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void requestWriteStoragePermission() {
        // Runs only after access is granted, and passes type argument 1 with the image path.
        SaveAlbumActivity.open(this, 1, mImageUrl);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showWriteStoragePermissionDenied() {
        // Denial and never-ask-again share one dialog.
        PermissionHelper.showPermissionDialog(this, mWriteStoragePermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showWriteStoragePermissionNeverAskAgain() {
        PermissionHelper.showPermissionDialog(this, mWriteStoragePermissionHintModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this call, the dispatcher never learns the result and neither callback runs.
        ViewLargeImageActivityPermissionsDispatcher.onRequestPermissionsResult(ViewLargeImageActivity.this, requestCode, grantResults);
    }

    /**
     * 打开大图页面
     * @param imagePath 大图路径
     */
    public static void open(Activity activity, String imagePath) {
        // A null or destroyed caller is ignored, so no activity starts.
        if (activity != null && !activity.isDestroyed()) {

            Intent intent = new Intent(activity, ViewLargeImageActivity.class);
            intent.putExtra(EXTRA_IMAGE_PATH, imagePath);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWriteStoragePermissionHintModel = getString(R.string.permission_hint_write_storage);
        Intent intent = getIntent();
        // A missing intent or extra becomes "", so mImageUrl is never null.
        mImageUrl = intent == null ? "" : (intent.getStringExtra(EXTRA_IMAGE_PATH) != null ? intent.getStringExtra(EXTRA_IMAGE_PATH) : "");

        setContentView(R.layout.activity_view_large_image);

        SimpleDraweeView iv = getView(R.id.iv_large_image);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv.getLayoutParams();
        // Adds the status bar height to the layout's existing top margin, whereas the video screen
        // replaces it. For example, 10 px plus a 24 px bar gives 34 px.
        layoutParams.topMargin += getStatusBarHeight();
        iv.setLayoutParams(layoutParams);

        FrescoUtils.loadImage(mImageUrl, iv);

        // Calls the base back handling directly, so a tap anywhere on the image closes the screen.
        iv.setOnClickListener(v -> super.onBackPressed());

        // Returning false leaves the long press unconsumed.
        iv.setOnLongClickListener(v -> {
            ViewLargeImageActivityPermissionsDispatcher.requestWriteStoragePermissionWithPermissionCheck(ViewLargeImageActivity.this);
            return false;
        });
        // Runs after the default hint is set, so the config text, when present, takes its place.
        refreshText();
    }

    /**
     * 刷新页面的文字描述
     */
    public void refreshText() {
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());

        // A null or empty JSON string makes Gson return null, and the next check handles that.
        MultiLanguageTextResp textResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);

        TextSiteConfigResp config = textResp == null ? null : textResp.getSiteConfig();
        if (config == null) {
            return;
        }

        // Only the permission hint is replaced, and the screen shows no other config text.
        mWriteStoragePermissionHintModel = config.getTextWriteStoragePermission();
    }

    @Override
    protected void registerStores() {

    }
}
