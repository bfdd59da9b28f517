/*
 * Shows a paged list of topic entries under an auto-scrolling banner for the app's current city,
 * with pull-to-refresh and load-more. Creating the view wires the widgets, applies localized text,
 * then calls refreshData, which clears the list, requests the banner and requests page 1. Each
 * successful list response stores the server's page number. When pages remain, it enables
 * load-more and advances currentPage so the next load-more request fetches the following page.
 * Rows are always appended to the adapter, which relies on resetLoad having emptied it first.
 * Banner auto-sliding is stopped on pause and destroy and restarted on resume.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NewsSpecificResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsSpecificResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.NewsSpecificInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.news.adapter.NewsSpecificAdapter;
import cn.calsaza.uikit.ui.widget.NewsAutoBannerLayout;
import cn.calsaza.uikit.ui.widget.footer.NewsFooter;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类专题TabFragment
 */
public class SpecificTabFragment extends BaseTabFragment {
    private final String TAG = SpecificTabFragment.class.getSimpleName();

    private Context mContext;

    //无数据显示文本
    private TextView mNoDataTV;
    //刷新加载
    private SmartRefreshLayout mRefreshLoadLayout;
    //轮播
    private NewsAutoBannerLayout mBannerLayout;
    //专题列表
    private RecyclerView mSpecificRecycler;
    private NewsSpecificAdapter mSpecificAdapter;

    /**
     * City used for both the banner and list requests; it is read only once in onCreate, so within
     * this fragment a later city change has no effect.
     */
    private int mCurrentCityId;
    private String mCurrentUserId;

    /**
     * Holds the next page to request, not the last page received: it starts at 1, is reset to 1 by
     * resetLoad, and is set to the server's page plus one when more pages exist.
     */
    private int currentPage = 1;
    /**
     * True only while the last successful response reported currentPage below totalPage; the
     * load-more callback does nothing while it is false.
     */
    private boolean isLoadMore = false;

    /**
     * Weak handler bound to the main looper and created once in onCreate; its queued messages are
     * cleared on pause, and it is dropped in onDestroy.
     */
    private SpecificWeakHandler handler = null;
    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    public static SpecificTabFragment newInstance() {
        Bundle args = new Bundle();
        SpecificTabFragment fragment = new SpecificTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // The stored city id must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
        HNUserInfo info = AccountUtils.getHNUserInfo();
        // Falls back to "0" when no user info is stored.
        mCurrentUserId = info == null ? "0" : info.getUserId();
        if (handler == null) {
            handler = new SpecificWeakHandler(Looper.getMainLooper(), this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_specific_tab, container, false);
        // initView must run before refreshText and refreshData, because both use mNoDataTV and
        // mSpecificAdapter, which initView assigns.
        initView(view);
        refreshText();
        refreshData();
        return view;
    }

    static class SpecificWeakHandler extends HNWeakHandler<SpecificTabFragment> {
        public SpecificWeakHandler(Looper hostLooper, SpecificTabFragment host) {
            super(hostLooper, host);
        }

        @Override
        protected void handleMessage(SpecificTabFragment host, Message msg) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // Drops any messages still queued so none are handled while the fragment is paused.
            handler.removeCallbacksAndMessages(null);
        }
        // Removing the banner handler's callbacks halts the auto-slide until resumeRoll starts it
        // again.
        pauseRoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRoll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBannerLayout != null) {
            // The banner is null if the view was never created; clearing its callbacks stops
            // queued slide steps from running after destroy.
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void resumeRoll() {
        if (mBannerLayout != null) {
            mBannerLayout.autoSlideShow();
        }
    }

    public void pauseRoll() {
        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
    }

    /**
     * 初始化视图
     *
     * @param root
     */
    private void initView(View root) {
        mRefreshLoadLayout = root.findViewById(R.id.refreshLayout);
        mRefreshLoadLayout.setRefreshFooter(new NewsFooter(mContext));
        mRefreshLoadLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //加载更多
                if (isLoadMore) {
                    // currentPage already holds the next page number, so no increment happens
                    // here. Example: after page 1 of 3, currentPage is 2 and this call requests
                    // page 2.
                    mSpecificRecycler.setVisibility(View.VISIBLE);
                    loadPageNews(currentPage, mCurrentCityId);

                }
            }

            // Pull-to-refresh restarts from page 1 and reloads the banner as well as the list.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //重新刷新数据列表
                refreshData();
            }
        });
        //banner轮播
        mBannerLayout = root.findViewById(R.id.layout_banner);
        // Banner taps and list row taps both go through openDetailPage, which ignores empty links.
        mBannerLayout.setOnClickBannerListener(url -> {
            //跳转详情页
            openDetailPage(url);
        });
        //专题列表item
        mSpecificRecycler = root.findViewById(R.id.recycler_specific);
        mSpecificRecycler.setNestedScrollingEnabled(false);
        mSpecificRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mSpecificAdapter = new NewsSpecificAdapter(mContext);
        mSpecificRecycler.setAdapter(mSpecificAdapter);
        mSpecificAdapter.setOnClickItemListener((position, type, url) -> {
            //跳转详情
            openDetailPage(url);
        });

        //暂无数据提示文本
        mNoDataTV = root.findViewById(R.id.tv_no_data);
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // resetLoad must come first so that currentPage is 1 when loadPageNews reads it and so
        // that the appended first page lands in an empty adapter.
        resetLoad();
        refreshBanner(mCurrentCityId);
        loadPageNews(currentPage, mCurrentCityId);
    }

    //刷新文本
    private void refreshText() {
        if (getActivity() == null) {
            return;
        }
        // Localized strings arrive as one JSON document. When it yields no site config, the method
        // returns and the layout's default texts stay.
        String string = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        MultiLanguageTextResp textResp = new Gson().fromJson(string, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfigResp = textResp == null ? null : textResp.getSiteConfig();
        if (siteConfigResp == null) {
            return;
        }
        mNoDataTV.setText(siteConfigResp.getTextNoData());
        // Passes the same config to the adapter for the text it shows itself.
        mSpecificAdapter.refreshText(siteConfigResp);
    }

    /**
     * 打开文章详情
     *
     * @param url
     */
    private void openDetailPage(String url) {
        // Null or empty links open nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openFromFragment(this, url);
    }

    /**
     * 加载广告banner轮播
     *
     * @param cityId
     */
    private void refreshBanner(int cityId) {
        newsClientFactory.getSpecificNewsBanner(cityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> data) {
                // A missing or empty ad list hides the banner, while a failed request leaves the
                // banner as it was.
                if (data == null || data.isEmpty()) {
                    mBannerLayout.setVisibility(View.GONE);
                } else {
                    List<Banner> bannerList = new ArrayList<>();
                    for (ImageAdResp bannerResp : data) {
                        // Each ad maps to one Banner in the same order, carrying its link, title
                        // and ad-tag settings.
                        bannerList.add(new Banner(bannerResp.getImgUrl(), bannerResp.getLink(), bannerResp.getTitle(),
                                bannerResp.isShowAdvTag(), bannerResp.getAdvMarkPosition()));
                    }
                    mBannerLayout.refreshBannerWithFresh(bannerList, true);
                }
            }

            @Override
            public void onFail(HNError bean) {
            }
        });
    }

    /**
     * 加载专题新闻列表
     *
     * @param page
     * @param cityId
     */
    private void loadPageNews(int page, int cityId) {
        newsClientFactory.getSpecificList(page, cityId, new HNCallback<PageNewsSpecificResp, HNError>() {
            @Override
            public void onFail(HNError bean) {
                // Both indicators are stopped because this one request serves pull-to-refresh and
                // load-more alike. Load-more then stays disabled until a later successful response
                // enables it again.
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                mRefreshLoadLayout.setEnableLoadMore(false);
                doLoadNewsFail();
            }

            @Override
            public void onSuccess(PageNewsSpecificResp resp) {
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                doLoadMoreSuccess(resp);
            }
        });
    }

    private void doLoadNewsFail() {
        // currentPage is still 1 when the first request after a reset fails, so the list is
        // replaced by the no-data hint. On a later page, loadMoreNews ignores null, so the rows
        // already shown stay.
        if (currentPage == 1) {
            load(true, null);
        } else {
            load(false, null);
        }
    }

    private void doLoadMoreSuccess(PageNewsSpecificResp resp) {
        if (resp == null) {
            return;
        }
        PageInfoResp pageInfoResp = resp.getPageInfo();
        // The server's page number is used as given; without page info the old value is kept and
        // isLoadMore becomes false. Example: page 2 of 3 gives isLoadMore true and currentPage 3,
        // while page 3 of 3 gives false and leaves currentPage at 3.
        currentPage = pageInfoResp == null ? currentPage : pageInfoResp.getCurrentPage();
        isLoadMore = pageInfoResp != null && currentPage < pageInfoResp.getTotalPage();
        if (isLoadMore) {
            mRefreshLoadLayout.setEnableLoadMore(true);
            currentPage++;
        } else {
            mRefreshLoadLayout.setEnableLoadMore(false);
        }
        //新闻列表数据
        List<NewsSpecificInfo> infoList = new ArrayList<>();
        for (NewsSpecificResp itemInfo : resp.getSpecificRespList()) {
            NewsSpecificInfo newsInfo = new NewsSpecificInfo();
            newsInfo.setTypename(itemInfo.getTypename());
            newsInfo.setDescription(itemInfo.getDescription());
            newsInfo.setViewNum(itemInfo.getViewNum());
            newsInfo.setPublishDate(itemInfo.getPublishDate());
            newsInfo.setImage(itemInfo.getImage());
            newsInfo.setUrl(itemInfo.getUrl());
            // A missing article block becomes an empty list, so each item's sub-list is never
            // null.
            if (itemInfo.getPageNewsSpecificArticleResp() == null) {
                newsInfo.setMulSpecificItemList(new ArrayList<>());
            } else {
                newsInfo.setMulSpecificItemList(itemInfo.getPageNewsSpecificArticleResp().getSpecificArticleRespList());
            }
            infoList.add(newsInfo);
        }
        // Rows are appended even for page 1, which works because resetLoad emptied the adapter
        // before the first request.
        load(false, infoList);
    }

    /**
     * 刷新新闻
     */
    private void refreshNews(List<NewsSpecificInfo> newsInfoList) {
        // Null or empty input shows the no-data hint and hides the list; only doLoadNewsFail
        // passes null here.
        if (newsInfoList == null || newsInfoList.isEmpty()) {
            mNoDataTV.setVisibility(View.VISIBLE);
            mSpecificRecycler.setVisibility(View.GONE);
        } else {
            mNoDataTV.setVisibility(View.GONE);
            mSpecificRecycler.setVisibility(View.VISIBLE);
            mSpecificAdapter.refresh(newsInfoList);
        }
    }

    /**
     * 加载更多新闻
     */
    private void loadMoreNews(List<NewsSpecificInfo> newsInfoList) {
        // A null or empty page changes nothing, so earlier rows and the current visibility stay as
        // they were.
        if (newsInfoList != null && !newsInfoList.isEmpty()) {
            mNoDataTV.setVisibility(View.GONE);
            mSpecificRecycler.setVisibility(View.VISIBLE);
            mSpecificAdapter.loadMore(newsInfoList);
        }
    }

    /**
     * 加载数据
     */
    private void load(boolean isRefresh, List<NewsSpecificInfo> infoList) {
        // isRefresh is true only for a first-page failure; every success takes the append path.
        if (isRefresh) {
            refreshNews(infoList);
        } else {
            loadMoreNews(infoList);
        }
    }

    /**
     * 重置
     */
    public void resetLoad() {
        // The adapter is also cleared right away, so old rows do not stay on screen while page 1
        // loads.
        currentPage = 1;
        isLoadMore = false;
        //适配器数据清空
        mSpecificAdapter.refresh(new ArrayList<>());
    }
}
