/*
 * Shows the device's album pictures in a three-column grid so the user can pick several, then
 * returns the picks to the caller as an activity result. open() starts the screen with request
 * code 994. onCreate builds the views, loads the albums into the adapter through
 * RequestAlbumHelper, then applies localized texts. The finish button returns the adapter's
 * selected URIs and paths with RESULT_OK, while back returns RESULT_CANCELED with no data.
 */
package cn.calsaza.uikit.ui.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.BaseError;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.helper.RequestAlbumHelper;
import cn.calsaza.uikit.model.Album;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册多选图片
 */
public class SelectMultiImageActivity extends BaseActivity {

    private final String TAG = SelectMultiImageActivity.class.getSimpleName();

    private Context mContext;

    private TextView mTitleTV;
    private RecyclerView mMultiImageRecycler;
    private MultiImageAdapter mMultiImageAdapter;
    private TextView mFinishTV;

    /**
     * Does nothing when the caller is null or already destroyed; the caller must check request
     * code 994 in onActivityResult to receive the selection.
     */
    public static void open(Activity activity) {
        if (activity == null || activity.isDestroyed()) return;
        activity.startActivityForResult(new Intent(activity, SelectMultiImageActivity.class), 994);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_select_multi_image);
        initView();
        initData();
        // Must run after initView, because it writes into the title and finish views that initView
        // looks up.
        refreshText();
    }

    @Override
    public void onBackPressed() {
        // The back icon also routes here, so both the icon and system back end with
        // RESULT_CANCELED and no Intent.
        setResult(RESULT_CANCELED, null);
        finish();
    }

    private void initView() {
        LinearLayout mRootLayout = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the title row below the status bar.
        mRootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);
        mTitleTV = findViewById(R.id.tv_title);
        ImageView mBackIV = findViewById(R.id.iv_back);
        mBackIV.setOnClickListener(v -> onBackPressed());
        mMultiImageRecycler = findViewById(R.id.recycler_image);
        mMultiImageRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        // One 2dp stroke in a transparent color is shared by both decorations, so the cells are
        // spaced by the stroke width while no visible line shows.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 2));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));

        VerticalDividerItemDecoration mVerticalItemDecoration = new VerticalDividerItemDecoration
                .Builder(mContext)
                .showLastDivider(true)
                .paint(paint)
                .build();
        HorizontalDividerItemDecoration mHorizontalItemDecoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .paint(paint)
                .showLastDivider(true)
                .verticalDivider(mVerticalItemDecoration)
                .build();
        mMultiImageRecycler.addItemDecoration(mHorizontalItemDecoration);
        mMultiImageRecycler.addItemDecoration(mVerticalItemDecoration);
        mMultiImageAdapter = new MultiImageAdapter(mContext);
        mMultiImageRecycler.setAdapter(mMultiImageAdapter);
        mFinishTV = getView(R.id.tv_finish);
        mFinishTV.setOnClickListener(v -> {
            List<Uri> mUriList = mMultiImageAdapter.getSelectImageUriList();
            List<String> mPathList = mMultiImageAdapter.getSelectImagePathList();
            Intent intent = new Intent();
            // The casts require the adapter to return ArrayList instances. The two extra keys are
            // the names the caller must use to read the URIs and paths back.
            intent.putParcelableArrayListExtra("SelectMultiImageActivity.multiImageUri", (ArrayList<? extends Parcelable>) mUriList);
            intent.putStringArrayListExtra("SelectMultiImageActivity.multiImagePath", (ArrayList<String>) mPathList);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    protected void initData() {
        // A successful load replaces the adapter's content with the returned albums. Failure is
        // ignored, so the grid stays empty.
        RequestAlbumHelper.requestAlbumPicture(mContext, new HNCallback<List<Album>, BaseError>() {
            @Override
            public void onSuccess(List<Album> mAlbumList) {
                mMultiImageAdapter.refresh(mAlbumList);
            }

            @Override
            public void onFail(BaseError error) {

            }
        });
    }

    /**
     * The stored multi-language JSON is parsed with Gson. If it parses to null or has no site
     * config, the texts set in the layout stay unchanged.
     */
    private void refreshText() {
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfigResp = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (textSiteConfigResp == null) return;
        mTitleTV.setText(textSiteConfigResp.getTextAlbum());
        mFinishTV.setText(textSiteConfigResp.getTextFinish());
    }
}
