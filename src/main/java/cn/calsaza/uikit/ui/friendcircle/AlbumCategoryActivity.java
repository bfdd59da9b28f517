/*
 * Shows the device photos grouped into album categories and returns the one the user picks. open
 * starts the screen for a result under REQUEST_CODE. onCreate sets up the list and the labels,
 * then asks RequestAlbumHelper for all photos, which groupByFolder turns into categories. Picking
 * a row puts that AlbumCategory into the result Intent under EXTRA_ALBUM_CATEGORY with RESULT_OK
 * and closes the screen. Pressing back closes it without setting a result.
 */
package cn.calsaza.uikit.ui.friendcircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.BaseError;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.helper.RequestAlbumHelper;
import cn.calsaza.uikit.model.Album;
import cn.calsaza.uikit.model.AlbumCategory;
import cn.calsaza.uikit.ui.friendcircle.adapter.AlbumCategoryAdapter;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册目录：所有照片及按文件夹分组，选中后返回给 AlbumSelectActivity
 */
public class AlbumCategoryActivity extends BaseActivity {

    private final String TAG = AlbumCategoryActivity.class.getSimpleName();

    /**
     * Callers match this code in onActivityResult to recognise the picked category.
     */
    public static final int REQUEST_CODE = 991;
    public static final String EXTRA_ALBUM_CATEGORY = "AlbumCategoryActivity.albumCategory";

    private TextView mTitleTV;
    private AlbumCategoryAdapter mAlbumCategoryAdapter;

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, AlbumCategoryActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_category);
        initView();
        refreshText();
        requestAlbumCategory();
    }

    private void initView() {
        LinearLayout rootLayout = findViewById(R.id.layout_root);
        // Pads the top by the status bar height so the content starts below it.
        rootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        mTitleTV = findViewById(R.id.tv_title);

        RecyclerView recyclerView = findViewById(R.id.recycler_album_category);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAlbumCategoryAdapter = new AlbumCategoryAdapter(this);
        recyclerView.setAdapter(mAlbumCategoryAdapter);
        // The position and type from the adapter are ignored; only the category is returned.
        mAlbumCategoryAdapter.setListener((position, type, albumCategory) -> {
            Intent data = new Intent();
            data.putExtra(EXTRA_ALBUM_CATEGORY, albumCategory);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    private void refreshText() {
        String multiLanguage = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp result = new Gson().fromJson(multiLanguage, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = result == null ? null : result.getSiteConfig();
        // Without a stored language pack, the title keeps its layout text.
        if (siteConfig == null) return;
        mTitleTV.setText(siteConfig.getTextMyAlbum());
    }

    private void requestAlbumCategory() {
        RequestAlbumHelper.requestAlbum(this, new HNCallback<List<Album>, BaseError>() {
            @Override
            public void onFail(BaseError e) {
                // On failure the list stays empty, and a log line is the only trace.
                Logger.i(TAG + ", request album error:" + e.toString());
            }

            @Override
            public void onSuccess(List<Album> albumList) {
                mAlbumCategoryAdapter.refresh(groupByFolder(albumList));
            }
        });
    }

    /**
     * 第一项为所有照片，其余按所在文件夹分组（保持时间顺序）
     */
    private static List<AlbumCategory> groupByFolder(List<Album> albumList) {
        // LinkedHashMap keeps the folders in the order their first photo appears in albumList.
        Map<String, List<Album>> folderMap = new LinkedHashMap<>();
        for (Album album : albumList) {
            // The key is only the parent directory's name, so two folders with the same name in
            // different paths land in one category. A null path, or a path with no parent, goes
            // under the empty name.
            File parent = album.getPath() == null ? null : new File(album.getPath()).getParentFile();
            String folder = parent == null ? "" : parent.getName();
            List<Album> folderList = folderMap.get(folder);
            if (folderList == null) {
                folderList = new ArrayList<>();
                folderMap.put(folder, folderList);
            }
            folderList.add(album);
        }
        List<AlbumCategory> categoryList = new ArrayList<>();
        // The all-photos entry reuses the full input list and always comes first. With an empty
        // input it is the only entry, with count 0.
        categoryList.add(new AlbumCategory(AlbumCategory.CATEGORY_ALL, albumList.size(), albumList));
        for (Map.Entry<String, List<Album>> entry : folderMap.entrySet()) {
            // Example: photos in DCIM/Camera, Pictures/Screenshots and DCIM/Camera give All (3),
            // Camera (2) and Screenshots (1).
            categoryList.add(new AlbumCategory(entry.getKey(), entry.getValue().size(), entry.getValue()));
        }
        return categoryList;
    }
}
