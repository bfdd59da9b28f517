/*
 * Shows one news category as a pull-to-refresh, paged list that opens a detail screen when an item
 * is tapped. newInstance stores the category id in the arguments, and onCreate reads it back along
 * with the app's city id. onCreateView builds the views, fills localized text and starts the first
 * request. Both pull-down and pull-up go through loadPageNews; its callback closes the refresh
 * widget and passes the result to doLoadMoreSuccess or doLoadNewsFail. The page counter and the
 * "more pages" flag live in NewsInfoLayout, which this fragment reads and updates after each
 * response.
 */
package cn.calsaza.uikit.ui.news;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.calsaza.function.util.MultiLanguageUtils;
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
import cn.calsaza.uikit.ui.widget.NewsInfoLayout;
import cn.calsaza.uikit.ui.widget.footer.NewsFooter;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class OtherNewsTabFragment extends BaseTabFragment {
    /**
     * Argument key under which newInstance stores the category id and onCreate reads it back.
     */
    private static final String EXTRA_CATEGORY_ID =
            "cn.calsaza.uikit.ui.news.OtherNewsTabFragment.categoryId";

    private final String TAG = OtherNewsTabFragment.class.getSimpleName();

    private Context       mContext;

    private SmartRefreshLayout mRefreshLoadLayout;

    private NewsInfoLayout mPageNewsInfoLayout;

    /**
     * Falls back to an empty string when there are no arguments; it is passed unchanged to every
     * list request.
     */
    private String mNewsCategoryId;

    /**
     * Read only once, in onCreate, so a later change of the app city is not seen until the
     * fragment is recreated.
     */
    private int    mCurrentCityId;

    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    public static OtherNewsTabFragment newInstance(String categoryId) {
        Bundle args = new Bundle();

        OtherNewsTabFragment fragment = new OtherNewsTabFragment();
        args.putString(EXTRA_CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // The stored city id must be a decimal integer string, because Integer.parseInt throws
        // otherwise.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));

        Bundle  bundle = getArguments();
        if (bundle != null) {
            mNewsCategoryId = bundle.getString(EXTRA_CATEGORY_ID, "");
        } else {
            mNewsCategoryId = "";
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.fragment_other_news_tab, container, false);

        // initView must run before the other two calls, since refreshText and refreshData both use
        // mPageNewsInfoLayout, which is null until initView finds it.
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
                // Paging is allowed only when the last successful response reported more pages;
                // getCurrentPage already holds the next page to fetch, because doLoadMoreSuccess
                // advanced it.
                if (mPageNewsInfoLayout.isLoadMore()) {
                    mPageNewsInfoLayout.setVisibility(View.VISIBLE);
                    loadPageNews(mPageNewsInfoLayout.getCurrentPage(), mCurrentCityId, mNewsCategoryId);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        mPageNewsInfoLayout = contentView.findViewById(R.id.layout_news);
        mPageNewsInfoLayout.setListener(
                (String newsId) -> {openDetailPage(newsId);}
        );

        // The tail view in this layout is always hidden for this tab.
        contentView.findViewById(R.id.view_tail).setVisibility(View.GONE);
    }

    private void refreshData() {
        // The reset comes before getCurrentPage is read, so the request asks for the page the
        // layout resets to and not the next page of the previous scroll.
        mPageNewsInfoLayout.resetLoad();
        loadPageNews(mPageNewsInfoLayout.getCurrentPage(), mCurrentCityId, mNewsCategoryId);
    }

    private void refreshText() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The cached multi-language JSON is parsed here. The method stops without changes if there
        // is no activity, the JSON gives no object, or there is no site config.
        String json = MultiLanguageUtils.getMultiLanguageJson(activity.getApplicationContext());
        Gson gson = new Gson();
        MultiLanguageTextResp mMultiLanguageTextResp = gson.fromJson(json, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfigResp = mMultiLanguageTextResp == null ? null : mMultiLanguageTextResp.getSiteConfig();
        if (siteConfigResp == null) {
            return;
        }

        mPageNewsInfoLayout.refreshText(siteConfigResp);
    }

    private void openDetailPage(String newsId) {
        if (TextUtils.isEmpty(newsId)) {
            return;
        }

        LoadActivity.openFromFragment(this, newsId);
    }

    /**
     * 加载普通新闻（用于在下拉和上拉时调用）
     */
    private void loadPageNews(int pageNum, int cityId, String categoryId) {
        // The same callback serves both pull-down and pull-up, so both finish calls are made
        // whichever gesture started the request.
        newsClientFactory.getOtherCategoryNewsList(categoryId, cityId, pageNum, new HNCallback<PageNewsInfoResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                // After a failure, pull-up stays off until a later successful response turns it
                // back on.
                mRefreshLoadLayout.setEnableLoadMore(false);
                doLoadNewsFail(mPageNewsInfoLayout);
            }

            @Override
            public void onSuccess(PageNewsInfoResp pageNewsInfoResp) {
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                doLoadMoreSuccess(pageNewsInfoResp);
            }
        });
    }

    private void doLoadNewsFail(NewsInfoLayout pageNewsInfoLayout) {
        if (pageNewsInfoLayout == null) {
            return;
        }

        // A failure on page 1 is passed as a fresh load (isNew true) and a later page as an
        // append, with null data in both cases.
        if (pageNewsInfoLayout.getCurrentPage() == 1) {
            pageNewsInfoLayout.load(true, null);
        } else {
            pageNewsInfoLayout.load(false, null);
        }
    }

    private void doLoadMoreSuccess(PageNewsInfoResp pageNewsInfoResp) {
        if (pageNewsInfoResp == null) {
            return;
        }

        PageInfoResp pageInfo = pageNewsInfoResp.getPageInfo();
        // Example: if the server reports page 2 of 5, the current page becomes 2, load-more is set
        // because 2 < 5, and the counter moves to 3 for the next pull-up. If it reports page 5 of
        // 5, load-more is cleared. A missing pageInfo keeps the old page number and turns paging
        // off.
        mPageNewsInfoLayout.setCurrentPage(pageInfo == null ? mPageNewsInfoLayout.getCurrentPage() : pageInfo.getCurrentPage());
        mPageNewsInfoLayout.setLoadMore(pageInfo != null && (mPageNewsInfoLayout.getCurrentPage() < pageInfo.getTotalPage()));
        if (mPageNewsInfoLayout.isLoadMore()) {
            mRefreshLoadLayout.setEnableLoadMore(true);
            mPageNewsInfoLayout.setCurrentPage(mPageNewsInfoLayout.getCurrentPage() + 1);
        } else {
            mRefreshLoadLayout.setEnableLoadMore(false);
        }

        List<NewsInfoResp> infoList = pageNewsInfoResp.getInfoList();
        List<NewsInfo> dataList = new ArrayList<>();
        for (NewsInfoResp resp : infoList) {
            NewsInfo item = new NewsInfo();
            // Items from this list are never marked as top items.
            item.setTop(false);
            item.setTitle(resp.getTitle());
            item.setDescription(resp.getDescription());
            item.setSource(resp.getSource());
            item.setType(resp.getType());
            item.setPublishDate(resp.getPublishDate());
            item.setImageUrl(resp.getSingleImageUrl());
            item.setGroupImages(resp.getGroupImgUrls());
            item.setViewNum(resp.getViewNum());
            item.setLargeImage(resp.isShowLargeImage());
            item.setUrl(resp.getUrl());
            item.setVideoDuration(resp.getVideoDuration());
            item.setVideoUrl(resp.getVideoUrl());
            dataList.add(item);
        }

        // Even page 1 is passed with isNew false; refreshData already reset the layout before the
        // request was sent.
        mPageNewsInfoLayout.load(false, dataList);
    }
}
