/*
 * Shows a save/cancel sheet that saves an image or a video to the device album. open stores the
 * payload and its type in default SharedPreferences, not in the Intent, then starts this activity
 * for a result with request code CODE_CANCEL, and onCreate reads both back. The save button picks
 * a path by type: image data that is not a valid URL is saved as Base64, a URL is downloaded, and
 * a video is downloaded. Cancel returns CODE_CANCEL. refreshText swaps the labels and the image
 * toast for texts from a cached multi-language JSON when it has a site config.
 */
package cn.calsaza.uikit.ui.album;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.fragment.app.Fragment;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.helper.AlbumUtils;

import com.google.gson.Gson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SaveAlbumActivity extends BaseActivity {
    /**
     * Used both as the request code in open and as the result code sent on cancel.
     */
    public static final int CODE_CANCEL = 110;

    public static final int SAVE_NULL = 0;
    public static final int SAVE_IMAGE = 1;
    public static final int SAVE_VIDEO = 2;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @IntDef({SAVE_NULL, SAVE_IMAGE, SAVE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SaveAlbumType {
    }

    /**
     * SharedPreferences keys written by saveImageData and read in onCreate; nothing is put into
     * the Intent.
     */
    private static final String EXTRA_ALBUM_DATA = "SaveAlbumActivity.albumData";
    private static final String EXTRA_ALBUM_TYPE = "SaveAlbumActivity.albumType";

    public static void open(@NonNull Activity activity, int saveAlbumType, String data) {
        // A destroyed activity returns at once, with nothing stored or started.
        if (activity.isDestroyed()) return;
        Intent intent = new Intent(activity, SaveAlbumActivity.class);
        // Stored before the start so that onCreate can read it; apply updates the in-memory
        // preferences at once even though the disk write is asynchronous.
        saveImageData(activity, data, saveAlbumType);
        activity.startActivityForResult(intent, CODE_CANCEL);
    }

    public static void open(Fragment fragment, int saveAlbumType, String data) {
        // A null fragment, a detached fragment or a destroyed host activity all return without
        // doing anything.
        if (null == fragment || null == fragment.getActivity()
                || fragment.getActivity().isDestroyed()) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(),
                SaveAlbumActivity.class);
        saveImageData(fragment.getActivity(), data, saveAlbumType);
        // Started through the fragment so that the result goes to the fragment's onActivityResult.
        fragment.startActivityForResult(intent, CODE_CANCEL);
    }

    private int mSaveAlbumType;
    private String mImageData = "";
    private TextView mSaveTV, mCancelTV;
    private String mToastSaveImageToAlbumModel;
    private String mToastSaveVideoToAlbumModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_album);
        mToastSaveImageToAlbumModel = getString(R.string.toast_save_to_album);
        mToastSaveVideoToAlbumModel = getString(R.string.toast_save_video_to_album);

        // 读取图片数据
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());
        // Stored values are not removed after reading, so a recreated activity reads the same
        // payload until the next open overwrites it.
        mImageData = preferences.getString(EXTRA_ALBUM_DATA, "");
        mSaveAlbumType = preferences.getInt(EXTRA_ALBUM_TYPE, SAVE_NULL);
        initView();
        // Must run after initView, because it sets text on views that initView looks up.
        refreshText();
    }

    /**
     * 缓存图片数据和保存相册类型
     */
    private static void saveImageData(Activity activity, String data, int saveAlbumType) {
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
                .edit()
                .putString(EXTRA_ALBUM_DATA, data)
                .putInt(EXTRA_ALBUM_TYPE, saveAlbumType)
                .apply();
    }

    /**
     * 初始化
     */
    private void initView() {
        // save album
        mSaveTV = findViewById(R.id.tv_save_image);
        // SAVE_NULL or any other value leaves the layout's default text.
        switch (mSaveAlbumType) {
            case SAVE_IMAGE: {
                mSaveTV.setText(R.string.save_image);
            }
            break;
            case SAVE_VIDEO: {
                mSaveTV.setText(R.string.save_video);
            }
            break;
        }
        mSaveTV.setOnClickListener(view -> {
            switch (mSaveAlbumType) {
                case SAVE_IMAGE: {
                    // For example, an http link is downloaded, while raw Base64 text fails the URL
                    // check and is decoded.
                    if (!URLUtil.isValidUrl(mImageData)) {
                        AlbumUtils.saveBase64Bitmap(this, mImageData,
                                mToastSaveImageToAlbumModel);
                    } else {
                        AlbumUtils.saveOnlineBitmap(this, mImageData,
                                mToastSaveImageToAlbumModel);
                    }
                }
                break;
                case SAVE_VIDEO: {
                    AlbumUtils.saveOnlineVideo(this, mImageData,
                            mToastSaveVideoToAlbumModel);
                }
                break;
            }
            // Runs after the save call has been made, whatever the type; no result is set, so the
            // caller gets Activity's default RESULT_CANCELED rather than CODE_CANCEL.
            finish();
        });

        // cancel
        mCancelTV = findViewById(R.id.tv_cancel);
        mCancelTV.setOnClickListener((view) -> {
            // This explicit result lets the caller tell a cancel tap apart from a save.
            SaveAlbumActivity.this.setResult(CODE_CANCEL);
            SaveAlbumActivity.this.finish();
        });
    }

    /**
     * 国际化
     */
    public void refreshText() {
        String textCacheData = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        Gson gson = new Gson();
        MultiLanguageTextResp response = gson.fromJson(textCacheData,
                MultiLanguageTextResp.class);
        // An unparsed or empty response, or one without a site config, keeps the resource strings
        // set in onCreate and initView.
        TextSiteConfigResp siteConfig = (null == response) ? null : response.getSiteConfig();
        if (null == siteConfig) {
            return;
        }

        // Only the image toast is replaced; the video toast keeps its resource string.
        this.mToastSaveImageToAlbumModel = siteConfig.getTextHasSaveImageToAlbum();
        this.mCancelTV.setText(siteConfig.getTextCancel());
        this.mSaveTV.setText(siteConfig.getTextSaveImage());
    }
}
