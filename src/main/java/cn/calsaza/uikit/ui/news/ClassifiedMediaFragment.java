/*
 * Shows a paged, vertically scrolling list of media for one category, fetched by page number for
 * the current city and user. The category id comes from the arguments bundle built by newInstance,
 * while the city and user ids are read once in onCreate. onCreateView builds the views and starts
 * the first load. Pull-to-refresh resets the page counter and clears the list, while load-more
 * requests the next page only when the previous reply reported more pages. Every server reply ends
 * the refresh and load-more animations before its results are appended to the adapter or, on a
 * first-page failure, the empty-data text is shown.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.NewsHomeClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NewsMediaResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewsMediaResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.news.adapter.MediaAdapter;
import cn.calsaza.uikit.ui.widget.footer.NewsFooter;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ClassifiedMediaFragment extends BaseTabFragment {

    /**
     * Key under which newInstance stores the category id and onCreate reads it back.
     */
    private static final String EXTRA_MEDIA_CATEGORY_ID = "cn.calsaza.uikit.ui.news.ClassifiedMediaFragment.mediaCategoryId";
    private Context mContext;
    private TextView mNoDataTV;
    private RecyclerView mMediaRecycler;

    private SmartRefreshLayout mRefreshLoadLayout;

    private String mCategoryId;
    private int mCurrentCityId;
    private String mCurrentUserId;
    private MediaAdapter mMediaAdapter;

    /**
     * Page number to request next. It starts at 1, is reset by resetLoad and is moved past the
     * server's reported page in doLoadMoreSuccess.
     */
    private int currentPage = 1;
    /**
     * True only after a reply whose page info shows pages remaining. onLoadMore does nothing while
     * it is false.
     */
    private boolean isLoadMore = false;

    private NewsHomeClientFactory newsClientFactory = new NewsHomeClientFactory();

    public static ClassifiedMediaFragment newInstance(String categoryId) {

        Bundle args = new Bundle();
        args.putString(EXTRA_MEDIA_CATEGORY_ID, categoryId);

        ClassifiedMediaFragment fragment = new ClassifiedMediaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();
        // The stored city id must be a numeric string, because Integer.parseInt throws otherwise.
        // City and user are captured only here, so later account or city changes don't reach this
        // fragment's requests.
        mCurrentCityId = Integer.parseInt(SiteCityUtils.getAppCityId(mContext));
        HNUserInfo user = AccountUtils.getHNUserInfo();
        // Without a logged-in user, the list is requested with user id "0".
        mCurrentUserId = user == null ? "0" : user.getUserId();

        Bundle bd = getArguments();
        // Missing arguments or a missing key fall back to category "0".
        mCategoryId = bd == null ? "0" : bd.getString(EXTRA_MEDIA_CATEGORY_ID, "0");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.frament_classified_media, container, false);
        // initView must run before refreshText and refreshData, because both use the adapter and
        // views it creates.
        initView(layout);
        refreshText();
        refreshData();
        return layout;
    }

    private void initView(View layout) {
        mMediaRecycler = layout.findViewById(R.id.recycler_media);
        mMediaRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mMediaAdapter = new MediaAdapter(mContext);
        mMediaRecycler.setAdapter(mMediaAdapter);
        // 100: 关注媒体, 101: 打开详情界面
        mMediaAdapter.setListener((v, type, data) -> {
            // The first listener argument is used as the item's adapter position. data carries the
            // media id for type 100 or the detail URL for type 101, and other types are ignored.
            switch (type) {
                case 100:
                    // The follow request uses the current account's id, not mCurrentUserId.
                    refreshConcernMediaStatus(v, AccountUtils.getHNUserInfo().getUserId(), (String)data);
                    break;
                case 101:
                    openDetailPage((String)data);
                    break;
            }
        });

        mNoDataTV = layout.findViewById(R.id.tv_no_data);

        mRefreshLoadLayout = layout.findViewById(R.id.refreshLayout);
        mRefreshLoadLayout
                .setRefreshFooter(new NewsFooter(mContext));
        mRefreshLoadLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Ignores load-more gestures before any page has loaded or when the last reply
                // reported no further pages.
                if (isLoadMore) {
                    mMediaRecycler.setVisibility(View.VISIBLE);
                    loadPageMedia(currentPage, mCurrentUserId, mCurrentCityId, mCategoryId);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }
        });

    }

    private void refreshData(){
        // Clearing the adapter and going back to page 1 is needed first, because doLoadMoreSuccess
        // always appends results rather than replacing them.
        resetLoad();
        // 重置数据为第一页
        loadPageMedia(currentPage, mCurrentUserId, mCurrentCityId, mCategoryId);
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

        // Gson returns null for a null or empty JSON string, which leads to the early return below
        // and keeps the default texts.
        MultiLanguageTextResp textInfo = new Gson().fromJson(json, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = textInfo == null ? null : textInfo.getSiteConfig();
        if (siteConfig == null) {
            return;
        }

        mNoDataTV.setText(siteConfig.getTextNoData());

        mNoDataTV.setText(siteConfig.getTextNoData());

        mMediaAdapter.refreshText(siteConfig);
    }

    // 打开详情界面
    private void openDetailPage(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        LoadActivity.openFromFragment(this, url);

    }

    private void refreshConcernMediaStatus(int position, String userId, String mediaId) {
        newsClientFactory.concernMedia(userId, mediaId, new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError hnError) {

            }

            @Override
            public void onSuccess(String result) {
                // Only a successful follow request updates the item's follow state. Failures leave
                // it unchanged.
                mMediaAdapter.refreshMediaConcern(position, mediaId);
            }
        });
    }

    private void loadPageMedia(int page, String userId, int cityId,String categoryId) {

        newsClientFactory.getClassifiedMediaList(page, userId, categoryId, cityId, new HNCallback<PageNewsMediaResp, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                // A failure turns load-more off until a later successful reply with pages
                // remaining turns it back on.
                mRefreshLoadLayout.setEnableLoadMore(false);
                doLoadNewsFail();
            }

            @Override
            public void onSuccess(PageNewsMediaResp resp) {
                mRefreshLoadLayout.finishLoadMore();
                mRefreshLoadLayout.finishRefresh();
                doLoadMoreSuccess(resp);
            }
        });
    }
    private void doLoadNewsFail() {
        // A failure on the first page shows the empty-data text through refreshMedia(null). A
        // failure on a later page leaves the current list as it is, since loadMoreMedia ignores
        // null.
        if (currentPage == 1) {
            load(true, null);
        } else {
            load(false, null);
        }
    }

    private void doLoadMoreSuccess(PageNewsMediaResp resp) {
        // A null reply changes nothing, because the caller has already finished both indicators.
        if (resp == null) {
            return;
        }
        PageInfoResp pageInfo = resp.getPageInfo();
        // Trusts the server's page number when page info is present. Example: currentPage 2 and
        // totalPage 3 set isLoadMore to true and currentPage to 3, so the next load-more asks for
        // page 3. A reply with currentPage 3 and totalPage 3 then turns load-more off.
        currentPage = pageInfo == null ? currentPage : pageInfo.getCurrentPage();
        isLoadMore = pageInfo != null && currentPage < pageInfo.getTotalPage();
        if (isLoadMore) {
            mRefreshLoadLayout.setEnableLoadMore(true);
            currentPage++;
        } else {
            mRefreshLoadLayout.setEnableLoadMore(false);
        }
        // Every page is appended, including page 1 after a reset. An empty or null list leaves the
        // views unchanged.
        load(false, resp.getMediaList());
    }

    private void refreshMedia(List<NewsMediaResp> mediaList) {

        // Hides the list and shows the empty-data text when there is nothing to display.
        if (mediaList == null || mediaList.isEmpty() ) {
            mNoDataTV.setVisibility(View.VISIBLE);
            mMediaRecycler.setVisibility(View.GONE);
            return;
        }
        mNoDataTV.setVisibility(View.GONE);
        mMediaRecycler.setVisibility(View.VISIBLE);

        mMediaAdapter.refresh(mediaList);
    }

    private void loadMoreMedia(List<NewsMediaResp> mediaList) {

        if (mediaList == null  || mediaList.isEmpty() ) {
            return;
        }
        mNoDataTV.setVisibility(View.GONE);
        mMediaRecycler.setVisibility(View.VISIBLE);

        mMediaAdapter.loadMore(mediaList);
    }

    /**
     * A true refresh replaces the list through refreshMedia, and otherwise the list is appended to
     * through loadMoreMedia.
     */
    private void load(boolean refresh, List<NewsMediaResp> mediaList) {
        if (refresh) {
            refreshMedia(mediaList);
        } else {
            loadMoreMedia(mediaList);
        }
    }



    /**
     * Uses the adapter created in initView, so it works only after onCreateView has run.
     */
    public void resetLoad() {

        currentPage = 1;
        isLoadMore = false;
        mMediaAdapter.refresh(new ArrayList<>());
    }



}
