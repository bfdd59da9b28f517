/*
 * Shows a paged list of video news for the app's current city with pull-to-refresh and load-more.
 * Video playback stops when the playing row scrolls away or the fragment pauses. Creating the view
 * wires the list, applies localized text, then calls refreshData, which resets paging and requests
 * page 1. Each successful response stores the server's page number. When pages remain, it enables
 * load-more and advances currentPage to the next page to request. Rows are always appended, which
 * relies on resetLoad having emptied the adapter.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NewsInfoResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.model.NewsInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.news.adapter.NewsInfoAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.footer.NewsFooter;
import cn.jzvd.Jzvd;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频TabFragment
 */
public class VideoTabFragment extends BaseTabFragment {
    private final String TAG = VideoTabFragment.class.getSimpleName();

    private Context mContext;

    //无数据显示文本
    private TextView mNoDataTV;
    //刷新加载
    private SmartRefreshLayout mRefreshLoadLayout;
    //视频列表
    private RecyclerView mVideoRecycler;
    private NewsInfoAdapter mVideoAdapter;

    /**
     * Read once in onCreate from the stored city id, which must be a decimal integer string or
     * Integer.parseInt throws.
     */
    private int mCurrentCityId;

    /**
     * Next page to request, not the last one received; doLoadMoreSuccess sets it to the server's
     * page plus one while more pages exist.
     */
    private int currentPage = 1;
    /**
     * True only while the last successful response reported currentPage below totalPage; the
     * load-more callback does nothing while it is false.
     */
    private boolean isLoadMore = false;

    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    public static VideoTabFragment newInstance() {
        Bundle args = new Bundle();
        VideoTabFragment fragment = new VideoTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as the context for inflating, the footer, divider sizing and
        // the adapter.
        mContext = getActivity();
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every player so no video keeps playing while the fragment is paused, for
        // example after openDetailPage starts another activity.
        Jzvd.releaseAllVideos();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_video_tab, container, false);
        // initView must run first, because refreshText and refreshData use mNoDataTV and
        // mVideoAdapter, which it assigns.
        initView(view);
        refreshText();
        refreshData();
        return view;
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
                    // currentPage already holds the next page number. Example: after page 1 of 4,
                    // currentPage is 2 and this call requests page 2.
                    mVideoRecycler.setVisibility(View.VISIBLE);
                    loadPageNews(currentPage, mCurrentCityId);
                }
            }

            // Pull-to-refresh resets paging to page 1 and reloads the list.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //重新刷新数据列表
                refreshData();
            }
        });
        //资讯列表item
        mVideoRecycler = root.findViewById(R.id.recycler_video);
        mVideoRecycler.setNestedScrollingEnabled(false);
        mVideoRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Rows are separated by a 1dp anti-aliased line.
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 1));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_f5f5f7));
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(paint).build();
        mVideoRecycler.addItemDecoration(decoration);
        mVideoAdapter = new NewsInfoAdapter(mContext);
        mVideoAdapter.setListener((position, type, url) -> {
            //跳转详情
            openDetailPage(url);
        });
        mVideoRecycler.setAdapter(mVideoAdapter);
        //滑动出当前窗口，释放播放器
        mVideoRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Rows without a player view give null and are skipped. Playback is released only
                // when the detached row's player holds the URL of the current player, so scrolling
                // other rows away leaves a video playing.
                Jzvd jzVideoPlayer = view.findViewById(R.id.videoplayer);
                if (jzVideoPlayer != null && Jzvd.CURRENT_JZVD != null &&
                        jzVideoPlayer.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    // Fullscreen playback is left running even though the list row that started it
                    // has gone off screen.
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                        Jzvd.releaseAllVideos();
                    }
                }
            }
        });

        //暂无数据提示文本
        mNoDataTV = root.findViewById(R.id.tv_no_data);
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // resetLoad comes first so that page 1 is requested and its rows are appended to an empty
        // adapter.
        resetLoad();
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
        mVideoAdapter.refreshText(siteConfigResp);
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
     * 加载视频新闻列表
     *
     * @param page
     * @param cityId
     */
    private void loadPageNews(int page, int cityId) {
        newsClientFactory.getVideoNewsList(page, cityId, new HNCallback<PageNewsInfoResp, HNError>() {
            @Override
            public void onFail(HNError bean) {
                // Both indicators are stopped because this one request serves pull-to-refresh and
                // load-more alike. Load-more stays disabled until a later successful response
                // enables it again.
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                mRefreshLoadLayout.setEnableLoadMore(false);
                doLoadNewsFail();
            }

            @Override
            public void onSuccess(PageNewsInfoResp resp) {
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                doLoadMoreSuccess(resp);
            }
        });
    }

    private void doLoadNewsFail() {
        // A failure on the first page after a reset replaces the list with the no-data hint. A
        // failure on a later page passes null to loadMoreNews, which leaves the shown rows as they
        // are.
        if (currentPage == 1) {
            load(true, null);
        } else {
            load(false, null);
        }
    }

    private void doLoadMoreSuccess(PageNewsInfoResp resp) {
        if (resp == null) {
            return;
        }
        PageInfoResp pageInfoResp = resp.getPageInfo();
        // Without page info, the old page is kept and isLoadMore becomes false. Example: page 1 of
        // 2 gives isLoadMore true and currentPage 2, while page 2 of 2 gives false and leaves
        // currentPage at 2.
        currentPage = pageInfoResp == null ? currentPage : pageInfoResp.getCurrentPage();
        isLoadMore = pageInfoResp != null && currentPage < pageInfoResp.getTotalPage();
        if (isLoadMore) {
            mRefreshLoadLayout.setEnableLoadMore(true);
            currentPage++;
        } else {
            mRefreshLoadLayout.setEnableLoadMore(false);
        }
        //新闻列表数据
        List<NewsInfo> infoList = new ArrayList<>();
        // Maps each response item to one NewsInfo row in server order, copying the video URL and
        // duration the player rows need.
        for (NewsInfoResp itemInfo : resp.getInfoList()) {
            NewsInfo newsInfo = new NewsInfo();
            newsInfo.setTitle(itemInfo.getTitle());
            newsInfo.setImageUrl(itemInfo.getSingleImageUrl());
            newsInfo.setVideoUrl(itemInfo.getVideoUrl());
            newsInfo.setVideoDuration(itemInfo.getVideoDuration());
            newsInfo.setType(itemInfo.getType());
            newsInfo.setPublishDate(itemInfo.getPublishDate());
            newsInfo.setViewNum(itemInfo.getViewNum());
            newsInfo.setUrl(itemInfo.getUrl());
            infoList.add(newsInfo);
        }
        // Rows are appended even for page 1, which works because resetLoad emptied the adapter
        // before the first request.
        load(false, infoList);
    }

    /**
     * 刷新新闻
     */
    private void refreshNews(List<NewsInfo> newsInfoList) {
        // Null or empty input shows the no-data hint and hides the list; only doLoadNewsFail
        // passes null here.
        if (newsInfoList == null || newsInfoList.isEmpty()) {
            mNoDataTV.setVisibility(View.VISIBLE);
            mVideoRecycler.setVisibility(View.GONE);
        } else {
            mNoDataTV.setVisibility(View.GONE);
            mVideoRecycler.setVisibility(View.VISIBLE);
            mVideoAdapter.refresh(newsInfoList);
        }
    }

    /**
     * 加载更多新闻
     */
    private void loadMoreNews(List<NewsInfo> newsInfoList) {
        // A null or empty page changes nothing, so earlier rows and the current visibility stay as
        // they were.
        if (newsInfoList != null && !newsInfoList.isEmpty()) {
            mNoDataTV.setVisibility(View.GONE);
            mVideoRecycler.setVisibility(View.VISIBLE);
            mVideoAdapter.loadMore(newsInfoList);
        }
    }

    /**
     * 加载数据
     */
    private void load(boolean isRefresh, List<NewsInfo> infoList) {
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
        currentPage = 1;
        isLoadMore = false;
        // The adapter is cleared right away, so old rows do not stay on screen while page 1 loads.
        mVideoAdapter.refresh(new ArrayList<>());
    }

}
