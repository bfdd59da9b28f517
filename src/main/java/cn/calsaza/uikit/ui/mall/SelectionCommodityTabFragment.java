/*
 * Shows a two-column grid of selected mall commodities inside a nested scroll view and loads them
 * page by page from the mall client as the user reaches the bottom. onCreateView builds the views,
 * applies site-config text to the adapter, then resets paging and requests page 1. Each request
 * sets isLoading, and both callbacks clear it and hide the spinner. A success appends the items
 * and advances the page counters, while a failure on page 1 shows the no-data text. currentPage,
 * loadMore and isLoading are shared between the scroll listener and the network callback.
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
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.mall.adapter.CategoryCommodityAdapter;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 商场，精选商品Tab
 */
public class SelectionCommodityTabFragment extends BaseTabFragment {
    private final String TAG = SelectionCommodityTabFragment.class.getSimpleName();
    private Context mContext;
    private HomeNestedScrollView mNestedScrollView;
    private LinearLayout mPageLayout;
    private RecyclerView mCommodityRecycler;
    private CategoryCommodityAdapter mCommodityAdapter;
    private TextView mNoDataTV;
    private ImageView mLoadingIV;
    /**
     * Created in the constructor, so each fragment instance has its own client.
     */
    private MallHomeClientFactory mallClientFactory;
    //分页参数
    private int currentPage = 1;
    /**
     * True only when the last successful response reported pages beyond the current one; onBottom
     * fetches only while this is set.
     */
    private boolean loadMore = false;
    /**
     * Set before each request and cleared in both callbacks, so repeated bottom callbacks cannot
     * start overlapping page loads.
     */
    private boolean isLoading = false;

    /**
     * The arguments bundle is empty; the fragment reads nothing from it.
     */
    public static SelectionCommodityTabFragment newInstance() {
        Bundle args = new Bundle();
        SelectionCommodityTabFragment fragment = new SelectionCommodityTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SelectionCommodityTabFragment() {
        mallClientFactory = new MallHomeClientFactory();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //获取最外层view
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_commodity_tab, container, false);
        // initView must run first because refreshText and refreshData both use mCommodityAdapter,
        // which initView creates.
        initView(view);
        refreshText();
        refreshData();
        return view;
    }

    private void initView(View view) {
        mNestedScrollView = view.findViewById(R.id.nested_scrollview);
        mNestedScrollView.setScrollChangedListener(new HomeNestedScrollView.OnPageScrollChangeListener() {
            @Override
            public void onTop() {

            }

            @Override
            public void onBottom() {
                if (isLoading) {
                    return;
                }
                // currentPage already holds the next page number, advanced in doLoadMoreSuccess,
                // so it is requested as is.
                if (loadMore) {
                    // Makes the grid visible again in case an earlier page-1 failure hid it behind
                    // the no-data text.
                    mCommodityRecycler.setVisibility(View.VISIBLE);
                    showLoading();
                    loadPageNews(currentPage);
                } else {
                    //无更多商品
                    mPageLayout.setPaddingRelative(0, 0, 0, 0);
                    hideLoading();
                }
            }

            @Override
            public void onScrollChange(int l, int t, int oldl, int oldt) {

            }
        });
        mPageLayout = view.findViewById(R.id.layout_page);
        mCommodityRecycler = view.findViewById(R.id.recycler_commodity);
        //滚动交给外层的滚动视图处理
        mCommodityRecycler.setNestedScrollingEnabled(false);
        mCommodityRecycler.setLayoutManager(new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false));
        Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The divider has zero width and the 2dp edge line is transparent, so the decoration adds
        // spacing without drawing any visible lines.
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 0));
        dividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setStrokeWidth(DensityUtil.dip2px(mContext, 2));
        edgePaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        HorizontalDividerItemDecoration dividerItemDecoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .paint(dividerPaint)
                .edgePaint(edgePaint)
                .showLastDivider(false)
                .build();
        mCommodityRecycler.addItemDecoration(dividerItemDecoration);
        mCommodityAdapter = new CategoryCommodityAdapter(mContext);
        mCommodityRecycler.setAdapter(mCommodityAdapter);
        // Only the url is used; position and type are ignored.
        mCommodityAdapter.setOnClickItemListener((int position, int type, String url) -> {
            openDetailPage(url);
        });
        mNoDataTV = view.findViewById(R.id.tv_no_data);
        mLoadingIV = view.findViewById(R.id.iv_loading);
    }

    /**
     * Resets to page 1 and clears the grid before requesting, so the first response fills an empty
     * list.
     */
    private void refreshData() {
        resetLoad();
        loadPageNews(currentPage);
    }

    private void refreshText() {
        if (getActivity() == null) {
            return;
        }
        // The stored JSON is parsed on each call. A missing activity or a missing site config
        // leaves the adapter text unchanged.
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        Gson gson = new Gson();
        MultiLanguageTextResp multiLanguageTextInfo = gson.fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfigText = multiLanguageTextInfo == null ? null : multiLanguageTextInfo.getSiteConfig();
        if (siteConfigText == null) {
            return;
        }

        mCommodityAdapter.refreshText(siteConfigText);
    }

    private void openDetailPage(String url) {
        // Items without a url do not open a page.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openFromFragment(this, url);
    }

    private void resetLoad() {
        currentPage = 1;
        loadMore = false;
        // Empties the adapter so that later appends start from a blank list.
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
     * The page is passed in rather than read later, so the request uses the value current at call
     * time.
     */
    private void loadPageNews(int page) {
        isLoading = true;
        mallClientFactory.getSelectionCommodityList(page, new HNCallback<PageMallCommodityResp, HNError>() {
            @Override
            public void onFail(@Nullable HNError error) {
                isLoading = false;
                hideLoading();
                doLoadNewsFail();
            }

            @Override
            public void onSuccess(@Nullable PageMallCommodityResp response) {
                isLoading = false;
                hideLoading();
                doLoadMoreSuccess(response);
            }
        });
    }

    /**
     * Only a failure while currentPage is still 1 reaches refreshNews(null), which shows the
     * no-data text. Later failures pass null to loadMoreNews, which changes nothing.
     */
    private void doLoadNewsFail() {
        if (currentPage == 1) {
            load(true, null);
        } else {
            load(false, null);
        }
    }

    /**
     * Example: a response with currentPage 1 and totalPage 3 sets loadMore to true and currentPage
     * to 2. A later response with page 3 of 3 sets loadMore to false and leaves currentPage at 3.
     * A null pageInfo keeps currentPage and sets loadMore to false.
     */
    private void doLoadMoreSuccess(PageMallCommodityResp pageResponse) {
        // A null response leaves currentPage and loadMore as they were.
        if (pageResponse == null) {
            return;
        }
        PageInfoResp pageInfo = pageResponse.getPageInfo();
        currentPage = pageInfo == null ? currentPage : pageInfo.getCurrentPage();
        loadMore = pageInfo != null && currentPage < pageInfo.getTotalPage();
        if (loadMore) {
            ++currentPage;
        }
        // Successes always append. The first page lands in the list that resetLoad emptied, and an
        // empty first page leaves the views unchanged.
        load(false, pageResponse.getPageCommodityList());
    }

    /**
     * Replaces the whole list, or shows the no-data text when there are no items.
     */
    private void refreshNews(List<MallCommodityItemResp> list) {
        if (list == null || list.isEmpty()) {
            //暂无数据
            mNoDataTV.setVisibility(View.VISIBLE);
            mCommodityRecycler.setVisibility(View.GONE);
        } else {
            mNoDataTV.setVisibility(View.GONE);
            mCommodityRecycler.setVisibility(View.VISIBLE);
            mCommodityAdapter.refresh(list);
        }
    }

    /**
     * A null or empty list leaves both the views and the adapter unchanged.
     */
    private void loadMoreNews(List<MallCommodityItemResp> list) {
        if (list != null && !list.isEmpty()) {
            mNoDataTV.setVisibility(View.GONE);
            mCommodityRecycler.setVisibility(View.VISIBLE);
            mCommodityAdapter.loadMore(list);
        }
    }

    /**
     * isRefresh picks replacing the list over appending to it.
     */
    private void load(boolean isRefresh, @Nullable List<MallCommodityItemResp> articleList) {
        if (isRefresh) {
            refreshNews(articleList);
        } else {
            loadMoreNews(articleList);
        }
    }
}
