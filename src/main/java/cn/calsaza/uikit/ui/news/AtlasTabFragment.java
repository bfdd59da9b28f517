/*
 * Shows a paged two-column staggered grid of picture-set news for the app's current city, with
 * pull to refresh and load more. When the view is created, the grid is built and the first page is
 * requested through NewsHomeClientFactory. Each successful response is mapped to NewsInfo items
 * and appended to the adapter, and its page fields decide whether a further page may be loaded.
 * refreshData, resetLoad and the load callbacks share currentPage and isLoadMore, so the views
 * must exist before any load starts. Tapping an item opens its url in LoadActivity.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
import cn.calsaza.nativeui.server.resp.NewsInfoResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsInfoResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.model.NewsInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.news.adapter.NewsAtlasAdapter;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.footer.NewsFooter;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class AtlasTabFragment extends BaseTabFragment {

    private SmartRefreshLayout mRefreshLoadLayout;

    private Context mContext;
    private final String TAG = AtlasTabFragment.class.getSimpleName();


    private RecyclerView mAtlasRecycler;
    private NewsAtlasAdapter mAtlasAdapter;

    /**
     * Set only in onCreate, so every later page request keeps the city that was current when the
     * fragment was created.
     */
    private int mCurrentCityId;
    private String mCurrentUserId;

    private TextView mNoDataTV;

    /**
     * Page number the next request asks for. resetLoad sets it back to 1, and after a success with
     * more pages it becomes the server's current page plus one.
     */
    private int currentPage = 1;
    /**
     * True only when the last successful response reported a current page below its total page
     * count; onLoadMore does nothing while it is false.
     */
    private boolean isLoadMore = false;

    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    public static AtlasTabFragment newInstance() {
        Bundle args = new Bundle();
        AtlasTabFragment fragment = new AtlasTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();

        // The stored city id must be a numeric string, since Integer.parseInt throws
        // NumberFormatException otherwise.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
        HNUserInfo user = AccountUtils.getHNUserInfo();
        // Without a signed-in user the id falls back to "0".
        mCurrentUserId = user == null ? "0" : user.getUserId();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View layout = LayoutInflater.from(mContext).inflate(R.layout.fragment_atlas_tab, container, false);

        // initView must run before refreshData, because resetLoad uses the adapter and the load
        // callbacks use the refresh layout, and both are created there.
        initView(layout);
        refreshText();
        refreshData();

        return layout;
    }

    private void initView(View rootView) {

        mRefreshLoadLayout = rootView.findViewById(R.id.refreshLayout);
        mRefreshLoadLayout
                .setRefreshFooter(new NewsFooter(mContext));
        mRefreshLoadLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (isLoadMore) {
                    // A failed first page may have hidden the grid, so it is shown again before
                    // more items arrive.
                    mAtlasRecycler.setVisibility(View.VISIBLE);
                    loadPageNews(currentPage, mCurrentCityId);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        mAtlasRecycler = rootView.findViewById(R.id.recycler_atlas);
        mAtlasRecycler.setNestedScrollingEnabled(false);

        int spanCount = 2;
        // Given in dp and converted to pixels for the divider stroke. Because the colour is
        // transparent, the dividers only leave 10dp gaps between the two columns and between rows.
        float spacing = 10.0F;
        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(spanCount
                        , StaggeredGridLayoutManager.VERTICAL);
        mAtlasRecycler.setLayoutManager(layoutManager);

        Paint divider = new Paint(Paint.ANTI_ALIAS_FLAG);
        divider.setStrokeWidth(DensityUtil.dip2px(mContext, spacing));
        divider.setColor(ResourceUtils.getColor(mContext, R.color.transparent));

        VerticalDividerItemDecoration vDecoration = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(divider)
                .build();

        HorizontalDividerItemDecoration hDecoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(divider)
                .showLastDivider(true) // 尾部展示分割线
                .build();
        mAtlasRecycler.addItemDecoration(hDecoration);
        mAtlasRecycler.addItemDecoration(vDecoration);

        mAtlasAdapter = new NewsAtlasAdapter(mContext);
        mAtlasRecycler.setAdapter(mAtlasAdapter);
        // The adapter's data argument is used as the detail url; openDetailPage ignores it when it
        // is empty.
        mAtlasAdapter.setListener((v, type, data) -> {
            openDetailPage(data);
        });

        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
    }

    private void refreshData(){
        // Clears the list and sets currentPage to 1, so the request below fetches the first page.
        resetLoad();
        // 重置数据为第一页
        loadPageNews(currentPage, mCurrentCityId);
    }

    /**
     * 刷新多语言文本显示
     */
    private void refreshText() {
        if (getActivity() == null) {
            return;
        }

        // 获取多语言文本数据
        String json = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());

        // Gson returns null for null json, which ends the method here.
        MultiLanguageTextResp textInfo = new Gson().fromJson(json, MultiLanguageTextResp.class);
        if (textInfo == null) {
            return;
        }
        textInfo.getSiteConfig();
    }

    // 打开详情界面
    private void openDetailPage(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        LoadActivity.openFromFragment(this, url);

    }

    private void loadPageNews(int page, int cityId) {

        newsClientFactory.getAtlasNewsList(page, cityId, new HNCallback<PageNewsInfoResp, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                // The finish calls run on both outcomes, so whichever gesture started the load
                // stops its indicator. On failure, load more stays disabled until a later success
                // reports more pages.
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
        // A failure while currentPage is 1 shows the no-data text. A failed later page passes null
        // to loadMoreNews, which keeps the items already shown.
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
        PageInfoResp pageInfo = resp.getPageInfo();
        // A missing pageInfo keeps the old page number and turns load more off.
        currentPage = pageInfo == null ? currentPage : pageInfo.getCurrentPage();
        // Example: page 1 of 3 enables load more and moves currentPage to 2. At page 3 of 3 the
        // check 3 < 3 fails, load more is disabled and currentPage stays 3.
        isLoadMore = pageInfo != null && currentPage < pageInfo.getTotalPage();
        if (isLoadMore) {
            mRefreshLoadLayout.setEnableLoadMore(true);
            currentPage++;
        } else {
            mRefreshLoadLayout.setEnableLoadMore(false);
        }
        List<NewsInfo> articleList = new ArrayList<>();
        for (NewsInfoResp infoResp : resp.getInfoList()){
            NewsInfo newsInfo = new NewsInfo();
            newsInfo.setTitle(infoResp.getTitle());
            newsInfo.setImageUrl(infoResp.getSingleImageUrl());
            newsInfo.setImageNum(infoResp.getImageNum());
            newsInfo.setCommentNum(infoResp.getCommentNum());
            newsInfo.setUrl(infoResp.getUrl());
            articleList.add(newsInfo);
        }
        // Even the first page is appended rather than refreshed, which works because resetLoad
        // emptied the adapter first. An empty list is ignored by loadMoreNews, so the views stay
        // as they were.
        load(false, articleList);
    }

    private void refreshNews(List<NewsInfo> articleList) {

        // A null or empty list hides the grid and shows the no-data text; otherwise the adapter's
        // items are replaced.
        if (articleList == null || articleList.isEmpty() ) {
            mNoDataTV.setVisibility(View.VISIBLE);
            mAtlasRecycler.setVisibility(View.GONE);
            return;
        }
        mNoDataTV.setVisibility(View.GONE);
        mAtlasRecycler.setVisibility(View.VISIBLE);

        mAtlasAdapter.refresh(articleList);
    }

    private void loadMoreNews(List<NewsInfo> articleList) {

        // Null and empty lists leave the current items and views untouched; this is how a failed
        // later page is absorbed.
        if (articleList == null  || articleList.isEmpty() ) {
            return;
        }
        mNoDataTV.setVisibility(View.GONE);
        mAtlasRecycler.setVisibility(View.VISIBLE);

        mAtlasAdapter.loadMore(articleList);
    }

    /**
     * refresh selects replacing versus appending; in the shown code only doLoadNewsFail passes
     * true, and only for page 1.
     */
    private void load(boolean refresh, List<NewsInfo> articleList) {
        if (refresh) {
            refreshNews(articleList);
        } else {
            loadMoreNews(articleList);
        }
    }


    public void resetLoad() {

        currentPage = 1;
        isLoadMore = false;
        // Clears the shown items at once, so the grid is empty until the first page answers.
        mAtlasAdapter.refresh(new ArrayList<>());
    }


}
