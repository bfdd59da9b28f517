/*
 * Shows one category's commodities in a two-column grid and pages through them as the user
 * scrolls. The category id comes from the arguments set by newInstance. Creating the view wires up
 * the scroll listener, adapter and decoration, then requests page 1. Each request goes through
 * loadPageNews, whose callbacks clear isLoading, hide the spinner and pass the result to the
 * failure or success path. The success path advances currentPage and sets loadMore from the
 * server's page info, and reaching the bottom of the scroll view asks for the next page only while
 * loadMore is set and no request is in flight.
 */
package cn.calsaza.uikit.ui.mall;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.MallHomeClientFactory;
import cn.calsaza.nativeui.server.resp.MallCommodityItemResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageMallCommodityResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.mall.adapter.CategoryCommodityAdapter;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CommodityTabFragment extends BaseTabFragment {
    private final String TAG = CommodityTabFragment.class.getSimpleName();

    /**
     * Bundle key under which newInstance stores the category id and onCreate reads it back.
     */
    private static final String EXTRA_CATEGORY_ID = "CommodityTabFragment.categoryId";
    private Context mContext;
    private String mCategoryId;

    private HomeNestedScrollView mNestedScrollView;
    private LinearLayout mPageLayout;
    private RecyclerView mCommodityRecycler;
    private CategoryCommodityAdapter mCommodityAdapter;
    private TextView mNoDataTV;
    private ImageView mLoadingIV;

    /**
     * Page number the next request asks for; starts at 1 and moves one past the server-reported
     * page when more pages remain.
     */
    private int currentPage = 1;
    /**
     * Set from the last successful response; true only when the reported current page is below the
     * total page count.
     */
    private boolean loadMore = false;
    /**
     * Keeps requests from overlapping: set before a request starts and cleared in both callbacks.
     */
    private boolean isLoading = false;

    private MallHomeClientFactory mallClientFactory = new MallHomeClientFactory();

    /**
     * Passing the id through arguments lets the framework recreate the fragment with the same
     * category.
     */
    public static CommodityTabFragment newInstance(String categoryId) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CATEGORY_ID, categoryId);

        CommodityTabFragment fragment = new CommodityTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getContext();

        // Missing arguments or a missing key fall back to an empty category id rather than null.
        mCategoryId = getArguments() != null ? getArguments().getString(EXTRA_CATEGORY_ID, "") : "";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_commodity_tab, container, false);
        initView(view);
        refreshText();
        // Runs after initView because resetLoad clears mCommodityAdapter, which initView creates.
        refreshData();
        return view;
    }

    private void initView(View view) {
        mNestedScrollView = view.findViewById(R.id.nested_scrollview);
        mNestedScrollView.setScrollChangedListener(new HomeNestedScrollView.OnPageScrollChangeListener() {
            @Override
            public void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }

            @Override
            public void onTop() {

            }

            @Override
            public void onBottom() {
                // A bottom event while a page is still loading is dropped, so repeated scroll
                // callbacks do not send duplicate requests for the same page.
                if (isLoading) {
                    return;
                }
                // currentPage already points at the next page here, because doLoadMoreSuccess
                // incremented it.
                if (loadMore) {
                    mCommodityRecycler.setVisibility(View.VISIBLE);
                    showLoading();
                    loadPageNews(currentPage, mCategoryId);
                } else {
                    // No pages remain, so the bottom padding is removed and the spinner hidden.
                    mPageLayout.setPaddingRelative(0, 0, 0, 0);
                    hideLoading();
                }
            }
        });

        mPageLayout = view.findViewById(R.id.layout_page);
        mCommodityRecycler = view.findViewById(R.id.recycler_commodity);
        // Scrolling is left to the enclosing scroll view, whose onBottom callback drives paging.
        mCommodityRecycler.setNestedScrollingEnabled(false);
        mCommodityRecycler.setLayoutManager(new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 0));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setStrokeWidth(DensityUtil.dip2px(mContext, 2));
        edgePaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        // Both paints use the transparent colour; the edge paint has a 2dp stroke width and the
        // divider paint zero.
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(paint)
                .edgePaint(edgePaint)
                .showLastDivider(false)
                .build();
        mCommodityRecycler.addItemDecoration(decoration);
        mCommodityAdapter = new CategoryCommodityAdapter(mContext);
        mCommodityRecycler.setAdapter(mCommodityAdapter);
        // Empty URLs are ignored inside openDetailPage.
        mCommodityAdapter.setOnClickItemListener((view1, position, url) -> {
            openDetailPage(url);
        });

        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mLoadingIV = view.findViewById(R.id.iv_loading);
    }

    /**
     * Clears the paging state and the list, then requests page 1.
     */
    private void refreshData() {
        resetLoad();
        loadPageNews(currentPage, mCategoryId);
    }

    /**
     * Returns early when the fragment is not attached to an activity; otherwise parses the stored
     * multi-language JSON with Gson.
     */
    private void refreshText() {
        if (getActivity() == null) {
            return;
        }
        String text = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        MultiLanguageTextResp multiLanguageTextEntity = new Gson().fromJson(text, MultiLanguageTextResp.class);
        if (multiLanguageTextEntity != null) {
            multiLanguageTextEntity.getSiteConfig();
        }
    }

    private void openDetailPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openFromFragment(this, url);
    }

    /**
     * Must run before a first-page request: it resets currentPage to 1, clears loadMore and
     * empties the adapter, so the next result starts a fresh list.
     */
    private void resetLoad() {
        currentPage = 1;
        loadMore = false;
        mCommodityAdapter.refresh(new ArrayList<>());
    }

    private void hideLoading() {
        if (mLoadingIV != null) {
            mLoadingIV.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_hide_loading));
            mLoadingIV.setVisibility(View.GONE);
        }
    }


    private void showLoading() {
        if (mLoadingIV != null) {
            mLoadingIV.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_show_loading));
            mLoadingIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both callbacks clear isLoading first so a later onBottom can fire again; categoryId may be
     * empty when no argument was given.
     */
    private void loadPageNews(int currPage, String categoryId) {
        isLoading = true;
        mallClientFactory.getCategoryCommodityList(categoryId, currPage, new HNCallback<PageMallCommodityResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                isLoading = false;
                hideLoading();
                doLoadNewsFail();
            }

            @Override
            public void onSuccess(PageMallCommodityResp resp) {
                isLoading = false;
                hideLoading();
                doLoadMoreSuccess(resp);
            }
        });
    }

    /**
     * Only a failure on the first page switches to the no-data view, by refreshing with a null
     * list; a failed later page appends nothing and keeps the items already shown. currentPage is
     * not advanced on failure, so the next bottom scroll retries the same page while loadMore is
     * still set.
     */
    private void doLoadNewsFail() {
        if (currentPage == 1) {
            load(true, null);
        } else {
            load(false, null);
        }
    }

    /**
     * @param resp page of commodities
     */
    private void doLoadMoreSuccess(PageMallCommodityResp resp) {
        // A null response leaves currentPage and loadMore unchanged.
        if (resp == null) {
            return;
        }

        PageInfoResp pageInfo = resp.getPageInfo();
        // Example: a response reporting page 2 of 5 sets currentPage to 2 and loadMore to true,
        // then currentPage becomes 3 for the next request. Page 5 of 5 leaves loadMore false and
        // currentPage at 5, and no page info at all keeps currentPage and makes loadMore false.
        currentPage = pageInfo == null ? currentPage : pageInfo.getCurrentPage();
        loadMore = pageInfo != null && (currentPage < pageInfo.getTotalPage());
        if (loadMore) {
            ++currentPage;
        }

        // Every successful page, the first included, is appended; the first page lands in the list
        // emptied by resetLoad.
        load(false, resp.getPageCommodityList());
    }

    /**
     * Replaces the list; a null or empty list hides the grid and shows the no-data text instead.
     */
    private void refreshNews(List<MallCommodityItemResp> newsList) {
        if (newsList == null || newsList.isEmpty()) {
            mNoDataTV.setVisibility(View.VISIBLE);
            mCommodityRecycler.setVisibility(View.GONE);
        } else {
            mNoDataTV.setVisibility(View.GONE);
            mCommodityRecycler.setVisibility(View.VISIBLE);
            mCommodityAdapter.refresh(newsList);
        }
    }

    /**
     * Appends to the adapter; a null or empty list changes nothing, so the current visibility
     * stays.
     */
    private void loadMoreNews(List<MallCommodityItemResp> newsList) {
        if (newsList != null && !newsList.isEmpty()) {
            mNoDataTV.setVisibility(View.GONE);
            mCommodityRecycler.setVisibility(View.VISIBLE);
            mCommodityAdapter.loadMore(newsList);
        }

    }

    /**
     * @param refresh  true replaces the list, false appends to it
     * @param newsList newsList
     */
    private void load(boolean refresh, List<MallCommodityItemResp> newsList) {
        if (refresh) {
            refreshNews(newsList);
        } else {
            loadMoreNews(newsList);
        }
    }
}
