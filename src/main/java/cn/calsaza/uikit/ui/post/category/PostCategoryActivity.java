/*
 * Shows a screen for choosing a post category from a two-level tree. The first-level categories
 * are loaded first; each then starts its own second-level request, and a shared counter tracks how
 * many of those requests have finished. When the counter equals the number of first-level
 * categories, the adapter is refreshed and the progress bar is hidden. Choosing a category closes
 * the screen and posts the choice on the default EventBus.
 */
package cn.calsaza.uikit.ui.post.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.CategoryResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.event.EventOnSelectPostCategory;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布信息选择类别 Activity
 */
public class PostCategoryActivity extends BaseActivity {
    private final String TAG = PostCategoryActivity.class.getSimpleName();
    // 上下文
    private Context mContext;
    // 一级分类适配器
    private FirstCategoryAdapter mFirstCategoryAdapter;
    // 一级分类集合
    private final List<PostCategory> categoryList = new ArrayList<>();
    // 已完成的二级分类请求数
    private int mCurrentRequestTime = 0;
    // 加载中进度条
    private ProgressBar mCategoryPB;
    // hnClientFactory客户端请求实例工厂
    private HNClientFactory clientFactory = new HNClientFactory();

    // 页面多语言文本
    private TextView mPostCategroryTextTV;

    /**
     * Starts the screen with no extras; the chosen category comes back through EventBus rather
     * than an activity result.
     */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, PostCategoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_category);
        mContext = this;
        // Views must be bound before refreshText and initData run, because both write to
        // mPostCategroryTextTV, mCategoryPB and the adapter.
        initView();
        refreshText();
        initData();
    }

    private void initView() {
        LinearLayout mRootView = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below the status bar.
        mRootView.setPadding(0, super.getStatusBarHeight(), 0, 0);

        // 页面多语言文本
        mPostCategroryTextTV = findViewById(R.id.tv_text_post_category);

        // 返回按钮
        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(view -> finish());
        // 类别列表
        RecyclerView recyclerView = findViewById(R.id.recycler_post_category);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mFirstCategoryAdapter = new FirstCategoryAdapter(mContext);
        recyclerView.setAdapter(mFirstCategoryAdapter);
        // 选择分类监听
        mFirstCategoryAdapter.setOnSelectCategoryListener(category -> {
            // A null selection is ignored, so the screen stays open.
            if (category == null) {
                return;
            }
            // The screen finishes before the event is posted, so subscribers get the category
            // while this activity is closing.
            finish();
            EventBus.getDefault().post(new EventOnSelectPostCategory(category));
        });

        mCategoryPB = findViewById(R.id.pb_category);
    }

    @Override
    protected void initData() {
        // The bar stays visible until every second-level request has finished, or until the
        // first-level request fails.
        mCategoryPB.setVisibility(View.VISIBLE);
        // 获取所有一级分类
        clientFactory.getPostFirstCategoryList(new HNCallback<List<CategoryResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                // On failure no categories are added and the list stays empty.
                Log.e(TAG, "getPostFirstCategoryList failed, errCode:" + error.code() + "  errMsg:" + error.msg());
                mCategoryPB.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<CategoryResp> data) {
                // 获取一级分类集合
                for (CategoryResp categoryResp : data) {
                    PostCategory category = new PostCategory();
                    category.setSelect(false);
                    category.setCategoryId(categoryResp.getCategoryId());
                    category.setCategoryName(categoryResp.getTypeName());

                    categoryList.add(category);
                }
                // 获取所有二级分类并刷新
                loadAllLowerCategoryList();
            }
        });
    }

    private void refreshText() {
        // Gson returns null for a null or empty JSON string, which leaves the default page text in
        // place.
        String textJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiLanguageText = new Gson().fromJson(textJson, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfig = multiLanguageText == null ? null : multiLanguageText.getSiteConfig();
        if (textSiteConfig == null) {
            return;
        }
        // A missing category title is shown as an empty string.
        mPostCategroryTextTV.setText(textSiteConfig.getTextPostCategory() == null ? "" : textSiteConfig.getTextPostCategory());
    }

    private void loadAllLowerCategoryList() {
        // One request starts for each first-level category. With an empty first-level list no
        // request starts, so the refresh and the hiding of the progress bar never run.
        for (int i = 0; i < categoryList.size(); i++) {
            PostCategory postCategory = categoryList.get(i);
            // 获取二级分类
            int categoryId = postCategory.getCategoryId();
            // Each callback captures its own postCategory, so results land in the right entry
            // whatever order the responses arrive in.
            clientFactory.getPostSecondCategoryList(categoryId, new HNCallback<List<CategoryResp>, HNError>() {
                @Override
                public void onFail(HNError error) {
                    Logger.i(TAG + ", get second category list failed, " + "errCode:" + error.code() + "  errMsg:" + error.msg());
                    // A failed request still gets an empty list and still advances the counter, so
                    // one failure does not block the final refresh.
                    postCategory.setLowerCategoryList(new ArrayList<>());
                    // 最后一个加载完毕 刷新
                    mCurrentRequestTime++;
                    // With three first-level categories the counter goes 1, 2, 3, and only the
                    // third completion refreshes, whichever request it belongs to.
                    if (mCurrentRequestTime == categoryList.size()) {
                        mFirstCategoryAdapter.refresh(categoryList);
                        mCategoryPB.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSuccess(List<CategoryResp> data) {
                    List<PostCategory> secondCategoryList = new ArrayList<>();
                    // Second-level entries are built the same way as first-level ones: unselected,
                    // with the id and type name.
                    for (CategoryResp secondCategory : data) {
                        PostCategory category = new PostCategory();
                        category.setSelect(false);
                        category.setCategoryId(secondCategory.getCategoryId());
                        category.setCategoryName(secondCategory.getTypeName());

                        secondCategoryList.add(category);
                    }
                    // 填充二级分类数据
                    postCategory.setLowerCategoryList(secondCategoryList);
                    // 最后一个加载完毕 刷新
                    mCurrentRequestTime++;
                    // Same completion check as the failure path; whichever path finishes last
                    // triggers the single refresh.
                    if (mCurrentRequestTime == categoryList.size()) {
                        mFirstCategoryAdapter.refresh(categoryList);
                        mCategoryPB.setVisibility(View.GONE);
                    }
                }
            });
        }
    }


}
