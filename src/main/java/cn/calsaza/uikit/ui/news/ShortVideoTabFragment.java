/*
 * Shows short videos in a two-column staggered grid with pull-to-refresh, paging, likes and
 * opening the detail screen. Unlike the category tab, this fragment keeps its own page counter and
 * "more pages" flag in fields. loadPageNews feeds doLoadMoreSuccess or doLoadNewsFail, and both
 * reach load, which either replaces the grid or shows the no-data text (refreshNews), or appends
 * to it (loadMoreNews). Adapter callbacks send likes to refreshUpStatus and taps to
 * openDetailPage. The user id and city id are fixed in onCreate and sent with every request.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.realm.HNUserInfo;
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
import cn.calsaza.uikit.ui.news.adapter.NewsShortVideoAdapter;
import cn.calsaza.uikit.ui.widget.footer.NewsFooter;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoTabFragment extends BaseTabFragment {
    private final String TAG = SpecificTabFragment.class.getSimpleName();

    private Context mContext;

    private SmartRefreshLayout  mRefreshLoadLayout;

    private NewsShortVideoAdapter mShortVideoAdapter;

    private TextView            mNoDataTV;

    private RecyclerView        mShortVideoRecycler;

    /**
     * Number of the next page to request. doLoadMoreSuccess moves it one past the page the server
     * reports, and resetLoad sets it back to 1.
     */
    private int     currentPage = 1;
    /**
     * True only when the last successful response reported more pages. A failure does not clear
     * it, but the footer is switched off instead.
     */
    private boolean isLoadMore = false;

    private int mCurrentCityId;
    private String mCurrentUserId;

    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    public static ShortVideoTabFragment newInstance() {
        Bundle args = new Bundle();

        ShortVideoTabFragment fragment = new ShortVideoTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Same rule as the other tabs: the stored city id must parse as an int, or onCreate
        // throws.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));

        HNUserInfo userInfo = AccountUtils.getHNUserInfo();
        // With no logged-in user, the string "0" is sent as the user id for both listing and
        // liking.
        mCurrentUserId = (userInfo == null ? "0" : userInfo.getUserId());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.fragment_short_video_tab, container, false);

        // initView must run first, because refreshText writes to mNoDataTV and refreshData clears
        // mShortVideoAdapter.
        initView(contentView);
        refreshText();
        refreshData();

        return contentView;
    }

    private void initView(View contentView) {
        mRefreshLoadLayout = contentView.findViewById(R.id.refreshLayout);
        mRefreshLoadLayout.setRefreshFooter(new NewsFooter(mContext));
        mRefreshLoadLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (isLoadMore) {
                    mShortVideoRecycler.setVisibility(View.VISIBLE);
                    // currentPage already points past the last page received, so this request
                    // fetches the next one.
                    loadPageNews(currentPage, mCurrentUserId, mCurrentCityId);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        mShortVideoRecycler = contentView.findViewById(R.id.recycler_short_video);
        // Nested scrolling is turned off so this RecyclerView does not compete with the refresh
        // layout around it for scroll events.
        mShortVideoRecycler.setNestedScrollingEnabled(false);

        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        mShortVideoRecycler.setLayoutManager(gridLayoutManager);

        mShortVideoAdapter = new NewsShortVideoAdapter(mContext);
        mShortVideoRecycler.setAdapter(mShortVideoAdapter);

        // The listener receives an action code and an object that is cast to String for both
        // handled codes; any other code is ignored.
        mShortVideoAdapter.setListener((int position, int action, Object obj) -> {
            switch (action) {
                // 视频点赞
                case 101:
                    refreshUpStatus(position, mCurrentUserId, (String)obj);
                    break;

                // 跳转详情页
                case 102:
                    String newsId = (String)obj;
                    openDetailPage(newsId);
                    break;
            }
        });

        mNoDataTV = contentView.findViewById(R.id.tv_no_data);
    }

    private void refreshData() {
        // resetLoad empties the adapter and sets the counter to 1 before the request, so the
        // response for page 1 can simply be appended.
        resetLoad();
        loadPageNews(currentPage, mCurrentUserId, mCurrentCityId);
    }

    private void refreshText() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        String json = MultiLanguageUtils.getMultiLanguageJson(activity.getApplicationContext());
        Gson gson = new Gson();
        MultiLanguageTextResp mMultiLanguageTextResp = gson.fromJson(json, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfigResp = mMultiLanguageTextResp == null ? null : mMultiLanguageTextResp.getSiteConfig();
        if (siteConfigResp == null) {
            return;
        }

        // Only the no-data label takes localized text in this tab.
        mNoDataTV.setText(siteConfigResp.getTextNoData());
    }

    private void openDetailPage(String newsId) {
        if (TextUtils.isEmpty(newsId)) {
            return;
        }

        LoadActivity.openFromFragment(this, newsId);
    }

    /**
     * 加载短视频（用于在下拉和上拉时调用）
     */
    private void loadPageNews(int pageNum, String userId, int cityId) {
        newsClientFactory.getShortVideoNewsList(pageNum, userId, cityId, new HNCallback<PageNewsInfoResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                // Both finish calls are made because the same callback serves both pull-down and
                // pull-up.
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                mRefreshLoadLayout.setEnableLoadMore(false);
                doLoadNewsFail();
            }

            @Override
            public void onSuccess(PageNewsInfoResp pageNewsInfoResp) {
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                doLoadMoreSuccess(pageNewsInfoResp);
            }
        });
    }

    private void doLoadNewsFail() {
        // A failure on page 1 reaches refreshNews with null, which shows the no-data text and
        // hides the grid. A failure on a later page reaches loadMoreNews, which returns at once
        // and leaves the items already shown.
        if (currentPage == 1) {
            load(true, null);
        } else {
            load(false, null);
        }
    }

    private void doLoadMoreSuccess(PageNewsInfoResp pageNewsInfoResp) {
        if (pageNewsInfoResp == null) {
            return;
        }

        PageInfoResp pageInfo = pageNewsInfoResp.getPageInfo();
        // Example: if the server reports page 1 of 3, currentPage becomes 1, isLoadMore is true
        // because 1 < 3, and currentPage moves to 2. If it reports page 3 of 3, isLoadMore is
        // false and pull-up is disabled.
        currentPage = pageInfo == null ? currentPage : pageInfo.getCurrentPage();
        isLoadMore = pageInfo != null && (currentPage < pageInfo.getTotalPage());
        if (isLoadMore) {
            mRefreshLoadLayout.setEnableLoadMore(true);
            currentPage++;
        } else {
            mRefreshLoadLayout.setEnableLoadMore(false);
        }

        List<NewsInfoResp> infoList = pageNewsInfoResp.getInfoList();
        List<NewsInfo> dataList = new ArrayList<>();
        for (NewsInfoResp resp : infoList) {
            NewsInfo item = new NewsInfo();
            item.setId(resp.getId());
            item.setTitle(resp.getTitle());
            item.setImageUrl(resp.getSingleImageUrl());
            item.setUploader(resp.getUploader());
            // The uploader avatar is always set to an empty string; it is not taken from the
            // response.
            item.setUploaderAvatar("");
            item.setUpNum(resp.getUpNum());
            item.setUrl(resp.getUrl());
            // The liked state comes from the response's isZan flag and sets the initial state of
            // each item's like button.
            item.setUp(resp.isZan());
            dataList.add(item);
        }

        // Page 1 also goes through the append path. This works because resetLoad already emptied
        // the adapter, but it also means an empty first page leaves the grid blank without showing
        // the no-data text.
        load(false, dataList);
    }

    private void load(boolean isNew, List<NewsInfo> dataList) {
        if (isNew) {
            refreshNews(dataList);
        } else {
            loadMoreNews(dataList);
        }
    }

    private void refreshNews(List<NewsInfo> dataList) {
        // Null and empty lists are treated the same: the no-data text replaces the grid.
        if (dataList == null || dataList.isEmpty()) {
            mNoDataTV.setVisibility(View.VISIBLE);
            mShortVideoRecycler.setVisibility(View.GONE);
            return;
        }

        mNoDataTV.setVisibility(View.GONE);
        mShortVideoRecycler.setVisibility(View.VISIBLE);
        mShortVideoAdapter.refresh(dataList);
    }

    private void loadMoreNews(List<NewsInfo> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        mNoDataTV.setVisibility(View.GONE);
        mShortVideoRecycler.setVisibility(View.VISIBLE);
        mShortVideoAdapter.loadMore(dataList);
    }
    
    /**
     * Public, and also called by refreshData; it clears the grid at once, before any response
     * arrives.
     */
    public void resetLoad() {
        currentPage = 1;
        isLoadMore = false;
        mShortVideoAdapter.refresh(new ArrayList<>());
    }

    private void refreshUpStatus(int position, String userId, String newsId) {
        // On failure nothing happens, so the like state shown stays as it was. Only a successful
        // call tells the adapter to update the item at that position.
        newsClientFactory.upShortVideo(userId, newsId, new HNCallback<String, HNError>() {

            @Override
            public void onFail(HNError error) {

            }

            @Override
            public void onSuccess(String s) {
                mShortVideoAdapter.refreshShortVideoUp(position);
            }
        });
    }
}
