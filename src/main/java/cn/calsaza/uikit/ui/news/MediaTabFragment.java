/*
 * Shows a vertical list of media categories for the current city next to a frame that holds the
 * page fragment for the chosen category. onCreate reads the city id, user id and home-tab flag,
 * then starts the category request. onCreateView builds the list and its click listener and sets
 * the no-data text from the multi-language JSON. On success the categories go to the adapter and
 * one page fragment per category is stored, indexed like the adapter. A click swaps the frame to
 * the stored fragment at that position, while failure or empty data shows the no-data text.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NewsMediaCategoryResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.model.NewsMediaCategory;
import cn.calsaza.uikit.ui.news.adapter.MediaCategoryAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体
 */

public class MediaTabFragment extends BaseTabFragment {


    /**
     * Argument key that newInstance writes the home-tab flag under; onCreate reads it back with a
     * default of false.
     */
    public static final String EXTRA_IS_HOME_TAB = "isHomeTAB";

    private final String TAG = SpecificTabFragment.class.getSimpleName();

    /**
     * 媒体导航
     **/
    private RecyclerView mCategoryRecycler;

    /**
     * 无数据文案
     */
    private TextView mNoDataTV;

    /**
     * 数据区
     */
    private LinearLayout mDataLayout;

    /**
     * 媒体导航适配器
     */
    private MediaCategoryAdapter mCategoryAdapter;

    /**
     * 当前的城市id
     */
    private int mCurrentCityId;

    /**
     * 当前用户Id
     */
    private String mCurrentUserId;

    private Context mContext;

    /**
     * When true, initView pads the root layout by the status bar height.
     */
    private boolean mIsHomeTab = false;

    /**
     * pageFragmentList
     */
    private List<ClassifiedMediaFragment> mPageFragmentList = new ArrayList<>();

    /**
     * Client that refreshMediaCategory uses to request the category list for a city.
     */
    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    /**
     * Puts the flag in the argument bundle rather than a field, so it is kept when the system
     * re-creates the fragment.
     */
    public static MediaTabFragment newInstance(boolean isHomeTab) {
        Bundle bundle = new Bundle();
        MediaTabFragment mediaTabFragment = new MediaTabFragment();
        bundle.putBoolean(EXTRA_IS_HOME_TAB, isHomeTab);
        mediaTabFragment.setArguments(bundle);
        return mediaTabFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // The stored city id must be a decimal number, or parseInt throws NumberFormatException.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
        HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
        // Without stored user info the id falls back to "0"; the request made later sends only the
        // city id.
        mCurrentUserId = ((hnUserInfo == null) ? "0" : hnUserInfo.getUserId());
        Bundle arguments = getArguments();
        mIsHomeTab = (arguments != null && arguments.getBoolean(EXTRA_IS_HOME_TAB, false));
        // The request starts before onCreateView, and its callbacks write to views that
        // onCreateView creates.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the context taken in onCreate; attachToRoot is false because the fragment
        // manager adds the returned view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_media_tab, container, false);
        initView(view);
        // Runs after initView because it writes to mNoDataTV.
        refreshText();
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    private void initView(View view) {
        if (mIsHomeTab) {
            FrameLayout layoutRoot = view.findViewById(R.id.layout_root);
            // In the home tab the content starts below the status bar instead of under it.
            layoutRoot.setPadding(0, super.getStatusBarHeight(), 0, 0);
        }
        //初始化媒体导航RecyclerView,添加mCategoryRecycler的分割线样式
        mCategoryRecycler = view.findViewById(R.id.recycler_media_category);
        mCategoryRecycler.setLayoutManager(new LinearLayoutManager(mContext,
                RecyclerView.VERTICAL, false));

        // A 20dp stroke in color_ffffff is used for inner and edge dividers, and showLastDivider
        // adds one after the final item.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 20));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(paint)
                .edgePaint(paint)
                .showLastDivider(true)
                .build();
        mCategoryRecycler.addItemDecoration(itemDecoration);

        mCategoryAdapter = new MediaCategoryAdapter(mContext);
        mCategoryRecycler.setAdapter(mCategoryAdapter);
        // Ignores null items, otherwise replaces the frame with mPageFragmentList.get(position),
        // which throws IndexOutOfBoundsException if refreshPage has not yet filled that index.
        mCategoryAdapter.setListener((position, id, item) -> {
            if (item == null) return;
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.replace(R.id.frameLayout_media, mPageFragmentList.get(position));
            transaction.commit();
        });

        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mDataLayout = view.findViewById(R.id.layout_data);
    }

    private void initData() {
        refreshMediaCategory(mCurrentUserId, mCurrentCityId);
    }


    /**
     * 刷新多语言变量
     */
    private void refreshText() {
        // Needs an attached activity to reach the application context that holds the JSON.
        if (getActivity() == null) return;
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        // Gson returns null for null or empty input, so each level is checked; without a site
        // config the layout's own text stays.
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp multiLanguage = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (multiLanguage == null) return;
        mNoDataTV.setText(multiLanguage.getTextNoData());
    }

    /**
     * 刷新媒体导航
     */
    private void refreshMediaCategory(String userId, int cityId) {
        // Only cityId goes into the request; userId is not passed on.
        newsClientFactory.getMediaCategoryList(cityId, new HNCallback<List<NewsMediaCategoryResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                // On failure the data area is hidden and only the no-data text is shown.
                mNoDataTV.setVisibility(View.VISIBLE);
                mDataLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<NewsMediaCategoryResp> data) {
                // A null or empty list is handled exactly like a failure.
                if (data == null || data.isEmpty()) {
                    mNoDataTV.setVisibility(View.VISIBLE);
                    mDataLayout.setVisibility(View.GONE);
                    return;
                }
                List<NewsMediaCategory> categories = new ArrayList<>();
                // Only id and typename are copied into the model.
                for (NewsMediaCategoryResp resp : data) {
                    NewsMediaCategory category = new NewsMediaCategory();
                    category.setId(resp.getId());
                    category.setTypename(resp.getTypename());
                    categories.add(category);
                }
                // Only the no-data text is hidden; mDataLayout keeps whatever visibility it
                // already had.
                mNoDataTV.setVisibility(View.GONE);
                mCategoryAdapter.refresh(categories);
                refreshPage(categories);

            }
        });
    }


    /**
     * 刷新页面
     *
     * @param data 类目列表 {@link NewsMediaCategory}
     */
    private void refreshPage(List<NewsMediaCategory> data) {
        // Appends one page per category in list order, so index i matches adapter position i for
        // the list given to refresh.
        for (NewsMediaCategory category : data) {
            if (category == null) continue;
            ClassifiedMediaFragment classifiedMediaFragment =
                    ClassifiedMediaFragment.newInstance(category.getId());
            mPageFragmentList.add(classifiedMediaFragment);
        }

        // getChildFragmentManager throws IllegalStateException when the fragment is not attached;
        // the pages are stored before this check, so later clicks can still find them.
        if (!isAdded()) return;
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        ClassifiedMediaFragment mediaPageFragment =
                ClassifiedMediaFragment.newInstance("0");
        transaction.replace(R.id.frameLayout_media, mediaPageFragment);
        // commit only schedules the transaction; the fragment manager carries it out later on the
        // main thread.
        transaction.commit();
    }
}
