/*
 * A news home tab that assembles a search box, an auto-scrolling banner, a top-news block, a list
 * of recommended topics, a recommended-media block and two news lists inside a pull-to-refresh
 * container. Each block is filled by its own asynchronous request keyed by the current city id,
 * and every tap on an item routes through openDetailPage into LoadActivity. The first news page
 * goes to the recommended list, while later pages are loaded on scroll into the paged list, each
 * led by an optional random ad. Both kinds of page response update one shared page counter and
 * load-more flag, which are kept on mPageNewsInfoLayout. Setup must run in a fixed order: views
 * are bound first, then localized hints are applied, then data is requested.
 */
package cn.calsaza.uikit.ui.news;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NewsInfoResp;
import cn.calsaza.nativeui.server.resp.NewsMediaResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsSpecificResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.NewsInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;
import cn.calsaza.uikit.ui.widget.NewsAutoBannerLayout;
import cn.calsaza.uikit.ui.widget.NewsHomeTopLayout;
import cn.calsaza.uikit.ui.widget.NewsInfoLayout;
import cn.calsaza.uikit.ui.widget.NewsMultiSpecificLayout;
import cn.calsaza.uikit.ui.widget.RecommendMediasLayout;
import cn.calsaza.uikit.ui.widget.footer.NewsFooter;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 要闻，对应接口的推荐的资讯信息
 */
public class TopNewsTabFragment extends BaseTabFragment {
    /**
     * Log prefix used by the banner request callbacks.
     */
    private final String TAG = TopNewsTabFragment.class.getSimpleName();

    /**
     * Handler bound to a fragment through HNWeakHandler; its handleMessage body ignores every
     * message.
     */
    static class TopNewsWeakHandler extends HNWeakHandler<TopNewsTabFragment> {

        public TopNewsWeakHandler(Looper mainLooper, TopNewsTabFragment fragment) {
            super(mainLooper, fragment);
        }

        @Override
        protected void handleMessage(TopNewsTabFragment fragment, Message msg) {

        }
    }

    /**
     * Created once on the main looper in initData. onPause clears its pending messages and
     * onDestroy also drops the reference.
     */
    private TopNewsWeakHandler handler = null;

    /**
     * Captured in onCreate and later used for inflation and for the footer, so onCreateView relies
     * on onCreate having run first.
     */
    private Context mContext;

    /**
     * Client for every news-block request: banner, top news, topics, media, follow, random ads and
     * paged news.
     */
    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    private HomeNestedScrollView nestedScrollView;
    private RelativeLayout mSearchLayout;
    private EditText mSearchET;
    private ImageView mSearchIV;
    private NewsAutoBannerLayout mBannerLayout;
    private NewsHomeTopLayout mTopNewsLayout; // 顶部新闻
    private NewsMultiSpecificLayout mRecommendSpecificLayout; // 资讯专题布局
    private RecommendMediasLayout mRecommendMediasLayout; // 推荐关注布局
    private NewsInfoLayout mRecommendNewsInfoLayout; // 首页，精选资讯列表
    /**
     * Holds news pages 2 and later, and also stores the shared page counter and load-more flag
     * that both page handlers update.
     */
    private NewsInfoLayout mPageNewsInfoLayout;
    private SmartRefreshLayout mRefreshLoadLayout; // 上拉加载下拉刷新
    // 记录当前城市Id和用户id
    private int mCurrentCityId;
    /**
     * Set to "0" when no user info is available; it is sent with the recommended-media request.
     */
    private String mCurrentUserId;

    /**
     * Base address for search results, filled asynchronously in initData from the entry matched by
     * "article". It stays null until that request succeeds.
     */
    private String mBaseNewsUrl;

    /**
     * Used only to fetch the function list that supplies mBaseNewsUrl.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    /**
     * Factory with an empty arguments bundle; the fragment reads no arguments.
     */
    public static TopNewsTabFragment newInstance() {
        Bundle args = new Bundle();
        TopNewsTabFragment fragment = new TopNewsTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    /**
     * Inflates the layout through the Context captured in onCreate rather than the supplied
     * inflater.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_news_tab, container, false);
        initView(view);

        // Must follow initView because refreshText writes hints into the widgets that initView
        // binds.
        refreshText();
        initData();

        return view;
    }

    /**
     * Stops queued handler work and banner sliding while the tab is not visible; onResume restarts
     * only the banner.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 清空handler里面的callback和message
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        pauseRoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRoll();
    }

    /**
     * Clears the banner's pending slides and this fragment's handler, then drops the handler so a
     * later initData would build a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 恢复Banner自动滚动
     */
    public void resumeRoll() {
        // No-op until initView has bound the banner.
        if (mBannerLayout != null) {
            mBannerLayout.autoSlideShow();
        }
    }

    /**
     * 暂停Banner自动滚动
     */
    public void pauseRoll() {
        // Pausing works by removing every pending callback from the banner's handler, so nothing
        // auto-advances until autoSlideShow is called again.
        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
    }

    /**
     * Binds every widget and wires its listeners. Item taps on the banner, top news, topics, media
     * and both news lists all lead to openDetailPage.
     */
    private void initView(View view) {
        nestedScrollView = view.findViewById(R.id.nested_scrollview);
        // Any scroll moves focus from the search field to its container, which hides the input
        // focus while the page scrolls.
        nestedScrollView.setScrollChangedListener(new HomeNestedScrollView.OnPageScrollChangeListener() {

            @Override
            public void onScrollChange(int l, int t, int oldl, int oldt) {
                mSearchLayout.setFocusable(true);
                mSearchLayout.setFocusableInTouchMode(true);
                mSearchET.clearFocus();
            }

            @Override
            public void onTop() {

            }

            @Override
            public void onBottom() {

            }
        });

        mSearchLayout = view.findViewById(R.id.layout_search);
        mSearchET = view.findViewById(R.id.et_search);
        // Tapping the field makes it focusable again after a scroll has cleared its focus.
        mSearchET.setOnClickListener(v -> {
            mSearchET.setFocusable(true);
        });
        mSearchIV = view.findViewById(R.id.iv_search);
        mSearchIV.setOnClickListener(v -> {
            String searchWord = mSearchET.getText().toString();
            // An empty keyword does nothing. Otherwise the keyword is appended raw to the search
            // path under mBaseNewsUrl.
            if (TextUtils.isEmpty(searchWord)) {
                return;
            }
            String url = mBaseNewsUrl + "/searchlist.html?keywords=" + searchWord;
            openDetailPage(url);
        });

        mRefreshLoadLayout = view.findViewById(R.id.refreshLayout);
        // 手动创建一个footer添加到layout中
        mRefreshLoadLayout.setRefreshFooter(new NewsFooter(mContext));
        // Pull-down rebuilds every block for the current city, while pull-up loads the next page
        // into the paged list.
        mRefreshLoadLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page counter reads 2 right after the first page succeeds with more pages
                // left; for example, page 1 of 4 sets it to 1 and then increments it to 2. So the
                // first pull-up also reveals and fetches the recommended media, and refreshData
                // hides that block again.
                if (mPageNewsInfoLayout.getCurrentPage() == 2) {
                    mRecommendMediasLayout.setVisibility(View.VISIBLE);
                    refreshRecommendMedia(mCurrentUserId, mCurrentCityId);
                }
                // 加载分页资讯
                if (mPageNewsInfoLayout.isLoadMore()) {
                    mPageNewsInfoLayout.setVisibility(View.VISIBLE);
                    // The requested page is the counter already advanced by the previous success,
                    // so the counter is not incremented here.
                    loadPageNews(mPageNewsInfoLayout.getCurrentPage(), mCurrentCityId);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reuses the city id captured in initData; a city change is not picked up by
                // pull-down.
                refreshData(mCurrentCityId);
            }
        });

        mBannerLayout = view.findViewById(R.id.layout_banner);
        // Banner, top-news, topic and list taps all pass a URL, and openDetailPage ignores empty
        // ones.
        mBannerLayout.setOnClickBannerListener(url -> {
            openDetailPage(url);
        });

        mTopNewsLayout = view.findViewById(R.id.layout_news_top);
        mTopNewsLayout.setOnClickNewsListener(url -> {
            openDetailPage(url);
        });

        mRecommendSpecificLayout = view.findViewById(R.id.layout_news_specific);
        mRecommendSpecificLayout.setListener((type, id, url) -> {
            openDetailPage(url);
        });

        mRecommendMediasLayout = view.findViewById(R.id.layout_concern_media);
        mRecommendMediasLayout.setMediaListener(new RecommendMediasLayout.OnClickMediaListener() {
            @Override
            public void onClickMedia(String url) {
                openDetailPage(url);
            }

            @Override
            public void onConcern(int position, String mediaId) {
                // Follow requests read the user id directly from AccountUtils at tap time instead
                // of using mCurrentUserId.
                refreshConcernMediaStatus(position, AccountUtils.getHNUserInfo().getUserId(), mediaId);
            }

            @Override
            public void onViewMore() {
                // View-more is forwarded to the host's listener and ignored when none is set.
                if (mediaListener != null) {
                    mediaListener.onViewMore();
                }
            }
        });

        mRecommendNewsInfoLayout = view.findViewById(R.id.layout_recommend_news);
        mRecommendNewsInfoLayout.setListener(url -> {
            openDetailPage(url);
        });
        mPageNewsInfoLayout = view.findViewById(R.id.layout_recommend_page_news);
        mPageNewsInfoLayout.setListener(url -> {
            openDetailPage(url);
        });

    }

    /**
     * Builds the handler once, captures the city and user ids, starts the block requests, then
     * separately fetches the base search URL. A failure of that last request leaves the URL unset.
     */
    private void initData() {
        if (handler == null) {
            handler = new TopNewsWeakHandler(Looper.getMainLooper(), this);
        }

        // 初始化要refresh的内容，需要用到城市id等
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
        // The stored city id must be a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException.
        HNUserInfo userInfo = AccountUtils.getHNUserInfo();
        mCurrentUserId = userInfo == null ? "0" : userInfo.getUserId();
        // Starts the block requests before the base URL is known; only the search action depends
        // on that URL.
        refreshData(mCurrentCityId);

        // 获取资讯基础链接
        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onSuccess(List<FuncResp> result) {
                // getSatisfiedFuncUrl is not defined in this class and is called with the
                // "article" key.
                mBaseNewsUrl = getSatisfiedFuncUrl(result, "article");
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    /**
     * Hides the media block and resets both news layouts before firing four independent requests.
     * Their callbacks may complete in any order, and each one updates only its own block.
     */
    private void refreshData(int cityId) {
        // 刷新之前，要把推荐关注设置为隐藏，资讯信息重置
        mRecommendMediasLayout.setVisibility(View.GONE);
        // Resets are needed so a pull-down starts again from page 1 instead of appending to the
        // old lists.
        mRecommendNewsInfoLayout.resetLoad();
        mPageNewsInfoLayout.resetLoad();

        // 刷新banner
        refreshBanner(cityId);
        // 刷新顶部新闻列表
        refreshTopNews(cityId);
        // 刷新精选专题列表
        refreshRecommendSpecific(cityId);
        // 刷新分页资讯列表
        loadPageNews(1, cityId);
    }

    /**
     * Reads the cached multi-language JSON and pushes the site-config texts into the search hint
     * and into five blocks. It returns early without an activity, when the JSON parses to null, or
     * when the site config is absent.
     */
    private void refreshText() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String json = MultiLanguageUtils.getMultiLanguageJson(activity.getApplicationContext());
        // Gson.fromJson returns null for null or empty input, and that null is handled by the next
        // check.
        MultiLanguageTextResp resp = new Gson().fromJson(json, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfigResp = resp == null ? null : resp.getSiteConfig();
        if (textSiteConfigResp == null) {
            return;
        }
        // 更新搜索框提示语
        mSearchET.setHint(textSiteConfigResp.getTextSearchHint());
        //更新其他控件的提示语
        mTopNewsLayout.refreshText(textSiteConfigResp);
        mRecommendSpecificLayout.refreshText(textSiteConfigResp);
        mRecommendMediasLayout.refreshText(textSiteConfigResp);
        mRecommendNewsInfoLayout.refreshText(textSiteConfigResp);
        mPageNewsInfoLayout.refreshText(textSiteConfigResp);
    }

    /**
     * Central tap handler: empty or null URLs are dropped, and any other URL opens LoadActivity
     * from this fragment.
     */
    private void openDetailPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openFromFragment(this, url);
    }

    /**
     * Fetches banner ads for the city; a failure is only logged and leaves the banner as it was.
     */
    private void refreshBanner(int areaCode) {
        newsClientFactory.getTopNewsBanner(areaCode, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ",top refreshBanner error=" + error.msg());
            }

            @Override
            public void onSuccess(List<ImageAdResp> result) {
                // A null or empty list hides the banner; this method never sets it visible again.
                if (result == null || result.isEmpty()) {
                    mBannerLayout.setVisibility(View.GONE);
                    return;
                }
                Logger.i(TAG + ",top refreshBanner size=" + result.size());

                List<Banner> bannerList = new ArrayList<>();
                for (ImageAdResp resp : result) {
                    // Each ad becomes a Banner carrying its image, link, title, ad-tag flag and
                    // ad-mark position, in server order.
                    bannerList.add(new Banner(resp.getImgUrl(), resp.getLink(), resp.getTitle(), resp.isShowAdvTag(), resp.getAdvMarkPosition()));
                }
                // 刷新banner数据
                mBannerLayout.refreshBannerWithFresh(bannerList, false);
            }
        });
    }

    /**
     * Fetches top news for the city. A failure clears and hides the block, and a success shows it
     * with every item marked as top.
     */
    private void refreshTopNews(int areaCode) {
        newsClientFactory.getHomeNewsTopList(areaCode, new HNCallback<List<NewsInfoResp>, HNError>() {
            @Override
            public void onFail(HNError errResp) {
                // Guards against a callback arriving before initView has bound the layout.
                if (mTopNewsLayout == null) {
                    return;
                }
                mTopNewsLayout.refreshTopNews(null);
                mTopNewsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<NewsInfoResp> result) {
                if (mTopNewsLayout == null) {
                    return;
                }
                // 刷新顶部新闻
                List<NewsInfo> newsList = new ArrayList<>();
                // Copies the same fields as the paged-list mapping, except that the top flag is
                // true here.
                for (NewsInfoResp newsResp : result) {
                    NewsInfo info = new NewsInfo();
                    info.setTop(true);
                    info.setTitle(newsResp.getTitle());
                    info.setDescription(newsResp.getDescription());
                    info.setSource(newsResp.getSource());
                    info.setType(newsResp.getType());
                    info.setPublishDate(newsResp.getPublishDate());
                    info.setImageUrl(newsResp.getSingleImageUrl());
                    info.setGroupImages(newsResp.getGroupImgUrls());
                    info.setViewNum(newsResp.getViewNum());
                    info.setLargeImage(newsResp.isShowLargeImage());
                    info.setUrl(newsResp.getUrl());
                    info.setVideoDuration(newsResp.getVideoDuration());
                    info.setVideoUrl(newsResp.getVideoUrl());
                    newsList.add(info);
                }
                mTopNewsLayout.setVisibility(View.VISIBLE);
                mTopNewsLayout.refreshTopNews(newsList);
            }
        });
    }

    /**
     * Fetches recommended topics; the block is shown only when the response holds a non-empty
     * topic list, otherwise it is cleared and hidden.
     */
    private void refreshRecommendSpecific(int areaCode) {
        newsClientFactory.getRecommendNewsSpecificList(areaCode, new HNCallback<PageNewsSpecificResp, HNError>() {
            @Override
            public void onFail(HNError errResp) {
                if (mRecommendSpecificLayout == null) {
                    return;
                }
                mRecommendSpecificLayout.refreshSpecific(null);
                mRecommendSpecificLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(PageNewsSpecificResp info) {
                if (mRecommendSpecificLayout == null) {
                    return;
                }
                // A null response, a null list and an empty list are all treated like a failure.
                if (info == null || info.getSpecificRespList() == null ||
                        info.getSpecificRespList().isEmpty()) {
                    mRecommendSpecificLayout.refreshSpecific(null);
                    mRecommendSpecificLayout.setVisibility(View.GONE);
                } else {
                    mRecommendSpecificLayout.setVisibility(View.VISIBLE);
                    mRecommendSpecificLayout.refreshSpecific(info);
                }
            }
        });
    }

    /**
     * Called only from the first pull-up. A success shows the block even when the list is empty,
     * and a failure hides and clears it.
     */
    private void refreshRecommendMedia(String userId, int areaCode) {
        newsClientFactory.getRecommendMedias(userId, areaCode, new HNCallback<List<NewsMediaResp>, HNError>() {
            @Override
            public void onFail(HNError errResp) {
                if (mRecommendMediasLayout == null) {
                    return;
                }
                mRecommendMediasLayout.setVisibility(View.GONE);
                mRecommendMediasLayout.refreshMedias(null);
            }

            @Override
            public void onSuccess(List<NewsMediaResp> result) {
                if (mRecommendMediasLayout == null) {
                    return;
                }
                mRecommendMediasLayout.setVisibility(View.VISIBLE);
                mRecommendMediasLayout.refreshMedias(result);
            }
        });
    }

    /**
     * Sends a follow request for one media item; position identifies the row to update on success.
     */
    private void refreshConcernMediaStatus(int position, String userId, String mediaId) {
        newsClientFactory.concernMedia(userId, mediaId, new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError errResp) {
                if (mRecommendMediasLayout == null) {
                    return;
                }
                // A failed follow clears the whole media list rather than reverting the single
                // row.
                mRecommendMediasLayout.refreshMedias(null);
            }

            @Override
            public void onSuccess(String result) {
                if (mRecommendMediasLayout == null) {
                    return;
                }
                // On success only the row at position is updated, using the same mediaId that was
                // sent.
                mRecommendMediasLayout.refreshMediaConcernStatus(position, mediaId);
            }
        });
    }

    /**
     * 随机刷新广告
     */
    private void refreshRandomAds(int areaCode, PageNewsInfoResp pageNewsInfoResp) {
        // Runs for pages 2 and later, before that page is shown. Whether the ad request succeeds,
        // returns null or fails, doLoadMoreSuccess still runs, so an ad problem never stalls
        // paging.
        newsClientFactory.getNewsRandomAds(areaCode, new HNCallback<NewsInfoResp, HNError>() {
            @Override
            public void onSuccess(NewsInfoResp newsInfoResp) {
                // A null ad yields a page with news items only.
                if (newsInfoResp == null) {
                    doLoadMoreSuccess(null, pageNewsInfoResp);
                } else {
                    NewsInfo newsInfo = new NewsInfo();
                    newsInfo.setTop(false);
                    newsInfo.setAd(true);
                    newsInfo.setImageUrl(newsInfoResp.getSingleImageUrl());
                    newsInfo.setGroupImages(newsInfoResp.getGroupImgUrls());
                    newsInfo.setTitle(newsInfoResp.getTitle());
                    newsInfo.setUrl(newsInfoResp.getUrl());
                    // The ad item is flagged as ad and not top, and carries only images, title and
                    // URL.
                    doLoadMoreSuccess(newsInfo, pageNewsInfoResp);
                }
            }

            @Override
            public void onFail(HNError errResp) {
                // Same result as a null ad: the page still loads without one.
                doLoadMoreSuccess(null, pageNewsInfoResp);
            }
        });
    }

    /**
     * 刷新资讯列表
     */
    private void loadPageNews(int page, int areaCode) {
        // Page 1 targets the recommended list and every other page targets the paged list; this
        // choice is used only on failure.
        NewsInfoLayout loadLayout = page == 1 ? mRecommendNewsInfoLayout : mPageNewsInfoLayout;
        newsClientFactory.getRecommendNewsList(page, areaCode,
                new HNCallback<PageNewsInfoResp, HNError>() {
            @Override
            public void onSuccess(PageNewsInfoResp info) {
                // Both spinners are stopped whichever gesture started the request, because one
                // handler serves pull-down and pull-up.
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                // Page 1 is shown directly, while later pages first wait for a random ad.
                if (page == 1) {
                    doLoadFirstPageSuccess(info);
                } else {
                    // Page data is carried into the ad callback and rendered there.
                    refreshRandomAds(areaCode, info);
                }
            }

            @Override
            public void onFail(HNError errResp) {
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                // Any failure turns off pull-up until a later success turns it back on.
                mRefreshLoadLayout.setEnableLoadMore(false);
                doLoadNewsFail(loadLayout);
            }
        });
    }

    /**
     * Reports a failed load to the target layout with no items. The first argument is true when
     * that layout's own page counter is 1 and false otherwise.
     */
    private void doLoadNewsFail(NewsInfoLayout loadLayout) {
        if (loadLayout == null) {
            return;
        }
        // The check uses the layout's own counter rather than the requested page number.
        if (loadLayout.getCurrentPage() == 1) {
            loadLayout.load(true, null);
        } else {
            loadLayout.load(false, null);
        }
    }

    /**
     * Updates the shared page state from the response, then appends the page to the paged list
     * with the ad, if any, placed first.
     */
    private void doLoadMoreSuccess(NewsInfo adInfo, PageNewsInfoResp pageNewsInfoResp) {
        // A null page response changes nothing and shows nothing.
        if (pageNewsInfoResp == null) {
            return;
        }
        // A missing page info keeps the current page and sets load-more to false.
        PageInfoResp pageInfo = pageNewsInfoResp.getPageInfo();
        // 先设置当前页码和是否可以加载更多
        mPageNewsInfoLayout.setCurrentPage(
                pageInfo == null ? mPageNewsInfoLayout.getCurrentPage() : pageInfo.getCurrentPage());
        // Example: with currentPage 3 and totalPage 5, load-more is true, the counter becomes 4
        // and pull-up stays on. With currentPage 5 and totalPage 5, pull-up is switched off.
        mPageNewsInfoLayout.setLoadMore(pageInfo != null &&
                mPageNewsInfoLayout.getCurrentPage() < pageInfo.getTotalPage());
        // 这里页码+1，为下次刷新做准备；此处判断了是否有更多数据，是需要根据totalPage判断
        if (mPageNewsInfoLayout.isLoadMore()) {
            // The counter then names the page the next pull-up will request.
            mPageNewsInfoLayout.setCurrentPage(mPageNewsInfoLayout.getCurrentPage() + 1);
            mRefreshLoadLayout.setEnableLoadMore(true);
        } else {
            mRefreshLoadLayout.setEnableLoadMore(false);
        }

        // The ad, when present, is added before the news items so it leads the appended page.
        List<NewsInfo> newsInfoList = new ArrayList<>();

        if (adInfo != null) {
            newsInfoList.add(adInfo);
        }

        List<NewsInfoResp> respList = pageNewsInfoResp.getInfoList();
        // The same field mapping as for top news, with the top flag false.
        for (NewsInfoResp resp : respList) {
            NewsInfo info = new NewsInfo();
            info.setTop(false);
            info.setTitle(resp.getTitle());
            info.setDescription(resp.getDescription());
            info.setSource(resp.getSource());
            info.setType(resp.getType());
            info.setPublishDate(resp.getPublishDate());
            info.setImageUrl(resp.getSingleImageUrl());
            info.setGroupImages(resp.getGroupImgUrls());
            info.setViewNum(resp.getViewNum());
            info.setLargeImage(resp.isShowLargeImage());
            info.setUrl(resp.getUrl());
            info.setVideoDuration(resp.getVideoDuration());
            info.setVideoUrl(resp.getVideoUrl());
            newsInfoList.add(info);
        }
        // The first argument is false here, while the first-page handler passes true.
        mPageNewsInfoLayout.load(false, newsInfoList);
    }

    /**
     * Handles page 1. It updates the page counter and load-more flag on the paged layout, because
     * that layout drives later pull-ups, and fills the recommended list with the items.
     */
    private void doLoadFirstPageSuccess(PageNewsInfoResp pageNewsInfoResp) {
        if (pageNewsInfoResp == null) {
            return;
        }
        // This follows the same page arithmetic as doLoadMoreSuccess: page 1 of 4 leaves the
        // counter at 2 with pull-up on, and page 1 of 1 turns pull-up off.
        PageInfoResp pageInfo = pageNewsInfoResp.getPageInfo();
        // 先设置当前页码和是否可以加载更多
        mPageNewsInfoLayout.setCurrentPage(
                pageInfo == null ? mPageNewsInfoLayout.getCurrentPage() : pageInfo.getCurrentPage());
        mPageNewsInfoLayout.setLoadMore(pageInfo != null &&
                mPageNewsInfoLayout.getCurrentPage() < pageInfo.getTotalPage());
        // 这里页码+1，为下次刷新做准备；此处判断了是否有更多数据，是需要根据totalPage判断
        if (mPageNewsInfoLayout.isLoadMore()) {
            mPageNewsInfoLayout.setCurrentPage(mPageNewsInfoLayout.getCurrentPage() + 1);
            mRefreshLoadLayout.setEnableLoadMore(true);
        } else {
            mRefreshLoadLayout.setEnableLoadMore(false);
        }

        List<NewsInfo> newsInfoList = new ArrayList<>();
        // No ad is requested for the first page.
        List<NewsInfoResp> respList = pageNewsInfoResp.getInfoList();
        for (NewsInfoResp resp : respList) {
            NewsInfo info = new NewsInfo();
            info.setTop(false);
            info.setTitle(resp.getTitle());
            info.setDescription(resp.getDescription());
            info.setSource(resp.getSource());
            info.setType(resp.getType());
            info.setPublishDate(resp.getPublishDate());
            info.setImageUrl(resp.getSingleImageUrl());
            info.setGroupImages(resp.getGroupImgUrls());
            info.setViewNum(resp.getViewNum());
            info.setLargeImage(resp.isShowLargeImage());
            info.setUrl(resp.getUrl());
            info.setVideoDuration(resp.getVideoDuration());
            info.setVideoUrl(resp.getVideoUrl());
            newsInfoList.add(info);
        }
        // The first page replaces the recommended list's content, and this call passes true.
        mRecommendNewsInfoLayout.load(true, newsInfoList);
    }

    /**
     * The host registers here to receive the view-more taps from the media block.
     */
    public void setOnViewMoreMediaListener(OnViewMoreMediaListener listener) {
        this.mediaListener = listener;
    }

    /**
     * Null until the host registers; onViewMore is skipped while it is null.
     */
    private OnViewMoreMediaListener mediaListener;

    /**
     * Callback through which the media block's view-more action is forwarded to the host.
     */
    interface OnViewMoreMediaListener {
        void onViewMore();
    }
}
