/*
 * Builds a forum home screen: a city picker, search box, check-in link, banner carousel, function
 * shortcuts, forum statistics, and four tabbed, paged post lists, each driven by its own
 * PostDetailPresenter. onCreate registers for EventBus events and restores the saved city from
 * SiteCityUtils, or opens city selection when none is saved. onCreateView then builds the views,
 * applies any multi-language text, and fires the network requests through postHomeClientFactory.
 * Each list keeps its paging state in its presenter. Scrolling calls the matching loadMore method,
 * and every response ends in doLoadPostSuccess or doLoadPostFail. Picking a different city, or a
 * failed domain check, changes mCurrentCityId and drives what is reloaded.
 */
package cn.calsaza.uikit.ui.postHome;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import cn.calsaza.business.API;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.PostHomeClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NavFuncResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PagePostInfoResp;
import cn.calsaza.nativeui.server.resp.PostCountResp;
import cn.calsaza.nativeui.server.resp.PostDetailResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.PostInfo;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.post.PostActivity;
import cn.calsaza.uikit.ui.widget.AutoBannerLayout;
import cn.calsaza.uikit.ui.widget.FuncModuleLayout;
import cn.calsaza.uikit.ui.widget.pager.AutoFitPagerAdapter;
import cn.calsaza.uikit.ui.widget.pager.PageView;
import cn.calsaza.uikit.ui.widget.tab.HNTabLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 论坛首页
 */
public class PostHomeFragment extends BaseHomeFragment {

    private Context mContext;
    private AppBarLayout mHeadAB;
    private FloatingActionButton mTopFAB;
    private ImageView mPostFAB;
    private AutoBannerLayout mBannerLayout;
    private TextView mSiteCityTV;
    private EditText mSearchET;
    private TextView mSearchTV;
    private TextView mCheckInTV;
    private FuncModuleLayout mFuncModuleLayout;
    private TextView mUserCountTV;
    private TextView mViewCountTV;
    private TextView mTodayPostCountTV;
    private ViewPager mPostPager;
    private HNTabLayout mPostTabLayout;
    /**
     * Holds the four pages in tab order: recommended/top, newest, image posts, video posts.
     * refreshText relies on this order when it matches tab indexes 0–3 to presenters.
     */
    private List<PageView> mPageList = new ArrayList<>();
    private AutoFitPagerAdapter mPostPagerAdapter;
    private PostDetailPresenter mRecommendTopPresenter;
    private PostDetailPresenter mNewestPostPresenter;
    private PostDetailPresenter mImagePostPresenter;
    private PostDetailPresenter mVideoPostPresenter;
    private SiteCity mCurrentSiteCity;
    /**
     * -1 means no city has been applied yet, and checkAndRefreshModuleData skips all requests in
     * that case. onCreate always calls updateCurrentSiteCity, so after it runs the value is a
     * parsed id, with 0 when no city is known.
     */
    private int mCurrentCityId = -1;

    public static PostHomeFragment newInstance() {
        return new PostHomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Uses the application context, which outlives this fragment, for SiteCityUtils storage
        // and dp conversions.
        mContext = getActivity().getApplicationContext();
        // These resource strings are only the default count templates. refreshText replaces them
        // when the language package has a site config.
        mUserCountModel = getString(R.string.post_user_count);
        mViewCountModel = getString(R.string.post_view_count);
        mTodayPostCountModel = getString(R.string.today_post_count);
        // The search keywords are appended directly after this prefix when the search button is
        // tapped.
        mBaseSearchUrl = API.getInstance().getBaseUrl() + "/search-list.html?action=tieba&keywords=";
        // A saved city name counts as "city chosen". The id falls back to "0" when it is empty
        // because updateCurrentSiteCity runs Integer.parseInt, which throws on an empty string.
        if (!TextUtils.isEmpty(SiteCityUtils.getAppCityName(mContext))) {
            updateCurrentSiteCity(!TextUtils.isEmpty(SiteCityUtils.getAppCityId(mContext)) ? SiteCityUtils.getAppCityId(mContext) : "0", SiteCityUtils.getAppCityDomain(mContext), SiteCityUtils.getAppCityName(mContext));
        } else {
            updateCurrentSiteCity("0", "", "");
            // isOpenSelectCity stops the selection screen from being opened twice, here or from
            // verifyCityDomain. onSelectCity resets it.
            if (!isOpenSelectCity) {
                isOpenSelectCity = true;
                if (getActivity() != null) {
                    CitySelectActivity.open(getActivity(), false);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner auto-slide while the fragment is not visible. onResume restarts it
        // through resumeRoll.
        pauseRoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRoll();
    }

    @Override
    public void pauseRoll() {
        if (mBannerLayout != null) {
            // Passing null removes every pending callback and message on the banner's handler,
            // which halts the scheduled slides.
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void resumeRoll() {
        if (mBannerLayout != null) {
            mBannerLayout.autoSlideShow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events stop reaching this instance after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.fragment_post_home, container, false);
        // The order matters: initView creates the views and presenters that refreshText writes to,
        // and initData comes last so the network callbacks find the views already in place.
        initView(contextView);
        refreshText();
        initData();
        return contextView;
    }

    /**
     * 刷新语言包文字
     */
    private void refreshText() {
        // Reads the language package JSON with Gson. When it is missing or has no site config, the
        // resource strings set earlier remain in place.
        if (getActivity() == null) {
            return;
        }
        String json = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        MultiLanguageTextResp resp = new Gson().fromJson(json, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = resp == null ? null : resp.getSiteConfig();
        if (siteConfig == null) {
            return;
        }
        mSearchET.setHint(siteConfig.getTextPostSearchHint());
        mSearchTV.setText(siteConfig.getTextSearch());
        mCheckInTV.setText(siteConfig.getTextCheckIn());
        // The count templates are swapped first, then the cached counts are re-rendered so the new
        // wording shows at once without a new request.
        mUserCountModel = siteConfig.getTextPostUserCount();
        mViewCountModel = siteConfig.getTextPostViewCount();
        mTodayPostCountModel = siteConfig.getTextTodayPostCount();
        refreshPostCount(mUserCount, mViewCount, mTodayPostCount);
        // Tab titles set here override the titles taken from the post_tab_list resource array.
        // Each tab's presenter receives the same config so its own texts match.
        HNTabLayout.Tab tab1 = mPostTabLayout.getTabAt(0);
        if (tab1 != null) {
            tab1.setText(siteConfig.getTextRecommendTop());
            mRecommendTopPresenter.refreshText(siteConfig);
        }
        HNTabLayout.Tab tab2 = mPostTabLayout.getTabAt(1);
        if (tab2 != null) {
            tab2.setText(siteConfig.getTextNewestPost());
            mNewestPostPresenter.refreshText(siteConfig);
        }
        HNTabLayout.Tab tab3 = mPostTabLayout.getTabAt(2);
        if (tab3 != null) {
            tab3.setText(siteConfig.getTextImagePost());
            mImagePostPresenter.refreshText(siteConfig);
        }
        HNTabLayout.Tab tab4 = mPostTabLayout.getTabAt(3);
        if (tab4 != null) {
            tab4.setText(siteConfig.getTextVideoPost());
            mVideoPostPresenter.refreshText(siteConfig);
        }
    }

    private void initView(View contextView) {
        mHeadAB = contextView.findViewById(R.id.layout_appBar);
        // The top button appears once the app bar has moved more than 720dp. For example, at
        // density 3 that is 2160px, so an offset of -2200 shows it and -1000 hides it.
        mHeadAB.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            int totalScrollRange = DensityUtil.dip2px(mContext, 720);
            if (Math.abs(verticalOffset) > totalScrollRange) {
                mTopFAB.show();
            } else {
                mTopFAB.hide();
            }
        });
        mTopFAB = contextView.findViewById(R.id.fab_top);
        // setExpanded alone may animate, so the behavior's offset is also forced to 0 to pin the
        // header fully open. After that, every list is scrolled back to its start, not only the
        // visible one.
        mTopFAB.setOnClickListener(v -> {
            mHeadAB.setExpanded(true);
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mHeadAB.getLayoutParams();
            CoordinatorLayout.Behavior<?> behavior = params.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                appBarLayoutBehavior.setTopAndBottomOffset(0);
            }
            mRecommendTopPresenter.scrollToTop();
            mNewestPostPresenter.scrollToTop();
            mImagePostPresenter.scrollToTop();
            mVideoPostPresenter.scrollToTop();
        });
        mPostFAB = contextView.findViewById(R.id.fab_post);
        mPostFAB.setOnClickListener(view -> PostActivity.open(getActivity()));
        mBannerLayout = contextView.findViewById(R.id.layout_banner);
        mBannerLayout.setOnClickBannerListener(link -> {
            openDetailPage(link);
        });
        mSiteCityTV = contextView.findViewById(R.id.tv_site_city);
        String cityName = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getChineseName();
        if (!TextUtils.isEmpty(cityName)) {
            mSiteCityTV.setText(cityName);
        }
        mSiteCityTV.setOnClickListener(v -> CitySelectActivity.open(getActivity(), false));
        mSearchET = contextView.findViewById(R.id.et_search);
        // The search field starts non-focusable (below) so it does not take focus or raise the
        // keyboard when the screen opens. The first tap makes it focusable and focuses it.
        mSearchET.setOnClickListener(v -> {
            mSearchET.setFocusableInTouchMode(true);
            mSearchET.setFocusable(true);
            mSearchET.requestFocus();
            mSearchET.findFocus();
        });
        mSearchET.setFocusable(false);
        mSearchTV = contextView.findViewById(R.id.tv_search);
        // Empty input is ignored. The shared builder is cleared before each use so earlier
        // keywords do not pile up in the URL.
        mSearchTV.setOnClickListener(v -> {
            String searchText = mSearchET.getText().toString();
            if (TextUtils.isEmpty(searchText)) {
                return;
            }
            mSearchUrlBuilder.delete(0, mSearchUrlBuilder.length());
            mSearchUrlBuilder.append(mBaseSearchUrl).append(searchText);
            openDetailPage(mSearchUrlBuilder.toString());
        });
        mCheckInTV = contextView.findViewById(R.id.tv_check_in);
        mFuncModuleLayout = contextView.findViewById(R.id.layout_func);
        // Only the module's link is used. The name and icon passed to the listener are ignored.
        mFuncModuleLayout.setOnClickModuleListener((name, icon, link) -> openDetailPage(link));
        mUserCountTV = contextView.findViewById(R.id.tv_user_count);
        mViewCountTV = contextView.findViewById(R.id.tv_view_count);
        mTodayPostCountTV = contextView.findViewById(R.id.tv_today_post_count);
        mPostPager = contextView.findViewById(R.id.pager_post);
        mPostPagerAdapter = new AutoFitPagerAdapter();
        mPostPager.setAdapter(mPostPagerAdapter);
        mPostPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPostTabLayout = contextView.findViewById(R.id.tabLayout_post);
        // The selected-tab indicator is 2dp tall and 74dp wide. setupWithViewPager keeps tab
        // selection and pager position in step.
        mPostTabLayout.setSelectedTabIndicatorHeight(DensityUtil.dip2px(getActivity(), 2));
        mPostTabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(getActivity(), 74));
        mPostTabLayout.setupWithViewPager(mPostPager);
        mRecommendTopPresenter = new PostDetailPresenter(getActivity());
        mRecommendTopPresenter.setOnClickPostListener(new PostDetailPresenter.OnClickPostListener() {
            @Override
            public void onClickPost(String link) {
                openDetailPage(link);
            }

            @Override
            public void onClickShare(PostInfo postInfo) {
                openShare(postInfo);
            }
        });
        // This is the infinite-scroll trigger. It does nothing while a request is running or when
        // the last response reported no further pages. The in-loading flag is set before the
        // request so repeated scroll events do not send duplicates. doLoadPostSuccess and
        // doLoadPostFail clear it.
        mRecommendTopPresenter.setOnScrollChangeListener(() -> {
            if (mRecommendTopPresenter.isInLoading() || !mRecommendTopPresenter.isLoadMore()) {
                return;
            }
            mRecommendTopPresenter.setInLoading(true);
            mRecommendTopPresenter.showLoading();
            loadMoreRecommendTopPostList(mCurrentCityId);
        });
        mNewestPostPresenter = new PostDetailPresenter(getActivity());
        mNewestPostPresenter.setOnClickPostListener(new PostDetailPresenter.OnClickPostListener() {
            @Override
            public void onClickPost(String link) {
                openDetailPage(link);
            }

            @Override
            public void onClickShare(PostInfo postInfo) {
                openShare(postInfo);
            }
        });
        // Same load-more guard as the recommended list, applied to the newest-post presenter.
        mNewestPostPresenter.setOnScrollChangeListener(() -> {
            if (mNewestPostPresenter.isInLoading() || !mNewestPostPresenter.isLoadMore()) {
                return;
            }
            mNewestPostPresenter.setInLoading(true);
            mNewestPostPresenter.showLoading();
            loadMoreNewestPostList(mCurrentCityId);
        });
        mImagePostPresenter = new PostDetailPresenter(getActivity());
        mImagePostPresenter.setOnClickPostListener(new PostDetailPresenter.OnClickPostListener() {
            @Override
            public void onClickPost(String link) {
                openDetailPage(link);
            }

            @Override
            public void onClickShare(PostInfo postInfo) {
                openShare(postInfo);
            }
        });
        // Same load-more guard, applied to the image-post presenter.
        mImagePostPresenter.setOnScrollChangeListener(() -> {
            if (mImagePostPresenter.isInLoading() || !mImagePostPresenter.isLoadMore()) {
                return;
            }
            mImagePostPresenter.setInLoading(true);
            mImagePostPresenter.showLoading();
            loadMoreImagePostList(mCurrentCityId);
        });
        mVideoPostPresenter = new PostDetailPresenter(getActivity());
        mVideoPostPresenter.setOnClickPostListener(new PostDetailPresenter.OnClickPostListener() {
            @Override
            public void onClickPost(String link) {
                openDetailPage(link);
            }

            @Override
            public void onClickShare(PostInfo postInfo) {
                openShare(postInfo);
            }
        });
        // Same load-more guard, applied to the video-post presenter.
        mVideoPostPresenter.setOnScrollChangeListener(() -> {
            if (mVideoPostPresenter.isInLoading() || !mVideoPostPresenter.isLoadMore()) {
                return;
            }
            mVideoPostPresenter.setInLoading(true);
            mVideoPostPresenter.showLoading();
            loadMoreVideoPostList(mCurrentCityId);
        });
        // Clearing first keeps a recreated view from doubling the pages. The add order must match
        // the tab indexes used in refreshText.
        mPageList.clear();
        String[] tabList = getResources().getStringArray(R.array.post_tab_list);
        mPageList.add(new PageView(tabList[0], mRecommendTopPresenter.getView()));
        mPageList.add(new PageView(tabList[1], mNewestPostPresenter.getView()));
        mPageList.add(new PageView(tabList[2], mImagePostPresenter.getView()));
        mPageList.add(new PageView(tabList[3], mVideoPostPresenter.getView()));
        mPostPagerAdapter.refresh(mPageList);
    }

    private void initData() {
        // Check-in link and function modules do not depend on the city. checkAndRefreshModuleData
        // loads everything that does.
        refreshSignInUrl();
        refreshFuncModule();
        checkAndRefreshModuleData();
    }

    private void openDetailPage(String link) {
        // Banners, modules, and posts may carry no link, and such taps are ignored here.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        LoadActivity.openFromFragment(this, link);
    }

    private void openShare(PostInfo postInfo) {
        if (null == getActivity() || postInfo == null) {
            return;
        }
        // The share image is the post's first image if it has any, otherwise its avatar, otherwise
        // an empty string.
        String[] imgGroup = postInfo.getImgGroup();
        String imgUrl = "";
        if (imgGroup != null && imgGroup.length != 0) {
            imgUrl = imgGroup[0];
        } else {
            imgUrl = TextUtils.isEmpty(postInfo.getAvatarUrl()) ? "" : postInfo.getAvatarUrl();
        }
        ((BaseActivity) getActivity()).openShare(postInfo.getTitle(), postInfo.getContent(), postInfo.getLink(), imgUrl);
    }

    /**
     * 设置/更新当前城市信息
     *
     * @param cityId  城市id
     * @param domain  城市域名
     * @param cn_name 城市名
     */
    private void updateCurrentSiteCity(String cityId, String domain, String cn_name) {
        // The SiteCity object is created once and then mutated in place. cityId must be numeric,
        // since parseInt throws otherwise, which is why callers pass "0" as the empty value.
        if (mCurrentSiteCity == null) {
            mCurrentSiteCity = new SiteCity();
        }
        mCurrentCityId = Integer.parseInt(cityId);
        mCurrentSiteCity.setCityId(cityId);
        mCurrentSiteCity.setDomain(domain);
        mCurrentSiteCity.setChineseName(cn_name);
    }

    /**
     * 重置各贴子列表，并拉取当前城市的所有模块数据
     */
    public void checkAndRefreshModuleData() {
        // Every presenter's paging is reset before any request, because each loadMore call reads
        // the presenter's current page when it builds its request.
        if (mRecommendTopPresenter != null) {
            mRecommendTopPresenter.resetLoad();
        }
        if (mNewestPostPresenter != null) {
            mNewestPostPresenter.resetLoad();
        }
        if (mImagePostPresenter != null) {
            mImagePostPresenter.resetLoad();
        }
        if (mVideoPostPresenter != null) {
            mVideoPostPresenter.resetLoad();
        }
        // Without a city, the lists stay reset and no banner, count, or post request is made.
        if (mCurrentCityId == -1) {
            return;
        }
        refreshTopBanner(mCurrentCityId);
        refreshPostCuntInfo(mCurrentCityId);
        loadMoreRecommendTopPostList(mCurrentCityId);
        loadMoreNewestPostList(mCurrentCityId);
        loadMoreImagePostList(mCurrentCityId);
        loadMoreVideoPostList(mCurrentCityId);
    }

    /**
     * 刷新banner轮播图
     */
    private void refreshTopBanner(int cityId) {
        postHomeClientFactory.getTopBannerList(cityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError error) {

            }

            @Override
            public void onSuccess(List<ImageAdResp> data) {
                // An empty or missing banner list hides the carousel. Otherwise each ad is mapped
                // to a Banner with its image, link, ad-tag flag, and tag position.
                if (data == null || data.isEmpty()) {
                    mBannerLayout.setVisibility(View.GONE);
                } else {
                    List<Banner> bannerList = new ArrayList<>();
                    for (ImageAdResp banner : data) {
                        bannerList.add(new Banner(banner.getImgUrl(), banner.getLink(), banner.isShowAdvTag(), banner.getAdvMarkPosition()));
                    }
                    mBannerLayout.refreshBannerWithFresh(bannerList);
                }
            }
        });
    }

    /**
     * 刷新功能模块
     */
    private void refreshFuncModule() {
        postHomeClientFactory.getFuncNavList(new HNCallback<List<NavFuncResp>, HNError>() {
            @Override
            public void onFail(HNError error) {

            }

            @Override
            public void onSuccess(List<NavFuncResp> data) {
                // The response can arrive after the view is gone, so the function layout is
                // checked first.
                if (mFuncModuleLayout == null) {
                    return;
                }
                // With no entries the whole function area is hidden. Otherwise each entry is
                // converted to a FuncResp holding name, icon, and link.
                if (data == null || data.isEmpty()) {
                    mFuncModuleLayout.setVisibility(View.GONE);
                } else {
                    List<FuncResp> funcResps = new ArrayList<>();
                    for (NavFuncResp resp : data) {
                        funcResps.add(new FuncResp(resp.getName(), resp.getIconUrl(), resp.getLink()));
                    }
                    mFuncModuleLayout.refreshFuncInfosWithFresh(funcResps);
                }
            }
        });

    }

    /**
     * 刷新签到链接
     */
    private void refreshSignInUrl() {
        postHomeClientFactory.getSignInUrl(new HNCallback<String, HNError>() {
            @Override
            public void onFail(HNError error) {
                // If the check-in URL cannot be fetched, the check-in entry is hidden.
                if (mCheckInTV != null) {
                    mCheckInTV.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(String signInUrl) {
                if (mCheckInTV == null) {
                    return;
                }
                // A tap opens the returned URL. An empty URL is ignored by openDetailPage.
                mCheckInTV.setOnClickListener(v -> openDetailPage(signInUrl));
            }
        });
    }

    /**
     * The last counts are kept so refreshText can redraw them with new templates without fetching
     * again.
     */
    private int mUserCount = 0;
    private int mViewCount = 0;
    private int mTodayPostCount = 0;
    private String mUserCountModel;
    private String mViewCountModel;
    private String mTodayPostCountModel;

    /**
     * 获取论坛统计数量等信息
     *
     * @param cityId 城市id
     */
    private void refreshPostCuntInfo(int cityId) {
        postHomeClientFactory.getPostCountInfo(cityId, new HNCallback<PostCountResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                // A failed request shows zeros rather than leaving stale numbers from the previous
                // city.
                mUserCount = 0;
                mViewCount = 0;
                mTodayPostCount = 0;
                refreshPostCount(mUserCount, mViewCount, mTodayPostCount);
            }

            @Override
            public void onSuccess(PostCountResp data) {
                // A null body is treated like a failure, and all three counts become 0.
                if (data == null) {
                    mUserCount = 0;
                    mViewCount = 0;
                    mTodayPostCount = 0;
                } else {
                    mUserCount = data.getUserCount();
                    mViewCount = data.getViewNum();
                    mTodayPostCount = data.getTodayPostNum();
                }
                refreshPostCount(mUserCount, mViewCount, mTodayPostCount);
            }
        });

    }

    /**
     * 刷新论坛统计数量的显示文字
     *
     * @param userCount      用户数
     * @param viewCount      浏览数
     * @param todayPostCount 今日发帖数
     */
    private void refreshPostCount(int userCount, int viewCount, int todayPostCount) {
        // Each template is filled by String.format with one number. For example, a template "%d"
        // with 120 shows "120". A null template becomes "", which leaves the view empty.
        if (mUserCountTV != null) {
            String model = mUserCountModel == null ? "" : mUserCountModel;
            mUserCountTV.setText(String.format(model, userCount));
        }
        if (mViewCountTV != null) {
            String model = mViewCountModel == null ? "" : mViewCountModel;
            mViewCountTV.setText(String.format(model, viewCount));
        }
        if (mTodayPostCountTV != null) {
            String model = mTodayPostCountModel == null ? "" : mTodayPostCountModel;
            mTodayPostCountTV.setText(String.format(model, todayPostCount));
        }
    }

    /**
     * 加载更多推荐置顶贴子列表
     *
     * @param cityId 城市id
     */
    private void loadMoreRecommendTopPostList(int cityId) {
        // Requests the page number currently stored in the presenter. doLoadPostSuccess moves it
        // forward after each page.
        postHomeClientFactory.getRecommendTopList(cityId, mRecommendTopPresenter.getCurrentPage(), new HNCallback<PagePostInfoResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                doLoadPostFail(mRecommendTopPresenter);
            }

            @Override
            public void onSuccess(PagePostInfoResp data) {
                doLoadPostSuccess(mRecommendTopPresenter, data);
            }
        });
    }

    /**
     * 加载更多最新贴子列表
     *
     * @param cityId 城市id
     */
    private void loadMoreNewestPostList(int cityId) {
        // Same paging flow as the recommended list, for the newest posts.
        postHomeClientFactory.getNewestPostList(cityId, mNewestPostPresenter.getCurrentPage(), new HNCallback<PagePostInfoResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                doLoadPostFail(mNewestPostPresenter);
            }

            @Override
            public void onSuccess(PagePostInfoResp data) {
                doLoadPostSuccess(mNewestPostPresenter, data);
            }
        });
    }

    /**
     * 加载更多图贴贴子列表
     *
     * @param cityId 城市id
     */
    private void loadMoreImagePostList(int cityId) {
        // Same paging flow, for image posts.
        postHomeClientFactory.getImagePostList(cityId, mImagePostPresenter.getCurrentPage(), new HNCallback<PagePostInfoResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                doLoadPostFail(mImagePostPresenter);
            }

            @Override
            public void onSuccess(PagePostInfoResp data) {
                doLoadPostSuccess(mImagePostPresenter, data);
            }
        });
    }

    /**
     * 加载更多视频贴贴子列表
     *
     * @param cityId 城市id
     */
    private void loadMoreVideoPostList(int cityId) {
        // Same paging flow, for video posts.
        postHomeClientFactory.getVideoPostList(cityId, mVideoPostPresenter.getCurrentPage(), new HNCallback<PagePostInfoResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                doLoadPostFail(mVideoPostPresenter);
            }

            @Override
            public void onSuccess(PagePostInfoResp data) {
                doLoadPostSuccess(mVideoPostPresenter, data);
            }
        });
    }

    /**
     * 错误处理
     *
     * @param presenter 当前Tab对应的贴子加载presenter
     */
    private void doLoadPostFail(PostDetailPresenter presenter) {
        if (presenter == null) {
            return;
        }
        // Ends the load-more indicator and clears the in-loading flag so scrolling can retry. The
        // presenter is then loaded with null data. The first argument is true only when the
        // current page is 1.
        presenter.completeLoadMore();
        presenter.setInLoading(false);
        if (presenter.getCurrentPage() == 1) {
            presenter.load(true, null);
        } else {
            presenter.load(false, null);
        }
    }

    /**
     * 成功处理数据
     *
     * @param presenter 当前Tab对应的贴子加载presenter
     * @param pageResp  返回的数据
     */
    private void doLoadPostSuccess(PostDetailPresenter presenter, PagePostInfoResp pageResp) {
        if (presenter == null) {
            return;
        }
        // Loading state is cleared before the null check, so an empty response still ends the
        // spinner and lets scrolling retry.
        presenter.completeLoadMore();
        presenter.setInLoading(false);
        if (pageResp == null) {
            return;
        }
        PageInfoResp pageInfo = pageResp.getPageInfo();
        // The page number comes from the server, and more pages are allowed only while current <
        // total. Example: current 1 and total 3 loads with true, then the stored page becomes 2.
        // Current 3 of 3 sets loadMore false and the page stays 3. Missing page info keeps the
        // page and stops further loading.
        presenter.setCurrentPage(pageInfo == null ? presenter.getCurrentPage() : pageInfo.getCurrentPage());
        presenter.setLoadMore(pageInfo == null ? false : presenter.getCurrentPage() < pageInfo.getTotalPage());
        List<PostInfo> data = new ArrayList<>();
        // Each server post is copied field by field into a PostInfo, which is the model the
        // presenter displays.
        for (PostDetailResp postDetailResp : pageResp.getInfoList()) {
            PostInfo post = new PostInfo();
            post.setAvatarUrl(postDetailResp.getAvatarUrl());
            post.setUsername(postDetailResp.getUsername());
            post.setType(postDetailResp.getType());
            post.setIpAddress(postDetailResp.getIpAddress());
            post.setTitle(postDetailResp.getTitle());
            post.setContent(postDetailResp.getContent());
            post.setImgGroup(postDetailResp.getImgGroup());
            post.setPublishDate1(postDetailResp.getPublishDate1());
            post.setPublishDate(postDetailResp.getPublishDate());
            post.setClick(postDetailResp.getClick());
            post.setReply(postDetailResp.getReply());
            post.setShare(postDetailResp.getShare());
            post.setTop(postDetailResp.isTop());
            post.setVideo(postDetailResp.isVideo());
            post.setVideoUrl(postDetailResp.getVideoUrl());
            post.setLink(postDetailResp.getLink());
            data.add(post);
        }
        // Page 1 is loaded with true and later pages with false.
        if (presenter.getCurrentPage() == 1) {
            presenter.load(true, data);
        } else {
            presenter.load(false, data);
        }
        // The stored page is advanced only when more pages exist, so the next scroll-triggered
        // request asks for the following page.
        if (presenter.isLoadMore()) {
            presenter.setCurrentPage(presenter.getCurrentPage() + 1);
        }
    }

    @Override
    public void verifyCityDomain() {
        // Without a saved domain there is nothing to verify.
        String cityDomain = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getDomain();
        if (TextUtils.isEmpty(cityDomain)) {
            return;
        }
        clientFactory.verifyCityDomain(cityDomain, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onFail(HNError err) {
                // A failed check only logs, and the current city stays in place.
                Logger.i(TAG + ", verify current city domain failed, errCode:" + err.code() + "  errMsg:" + err.msg());
            }

            @Override
            public void onSuccess(JsonObject data) {
                // A "state" of 100 leaves the city unchanged. Any other value clears the city in
                // memory and in SiteCityUtils, sets the id to 0, and opens city selection once.
                int state = data.get("state").getAsInt();
                if (state == 100) {
                    return;
                }
                updateCurrentSiteCity("0", "", "");
                SiteCityUtils.updateAppCityName(mContext, "");
                SiteCityUtils.updateAppCityId(mContext, "");
                SiteCityUtils.updateAppCityDomain(mContext, "");
                if (mSiteCityTV != null) {
                    mSiteCityTV.setText("");
                }
                if (!isOpenSelectCity) {
                    isOpenSelectCity = true;
                    if (getActivity() != null) {
                        CitySelectActivity.open(getActivity(), false);
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        // Selections made from the posting flow are ignored. This screen reacts only to its own
        // picker.
        if (event.isFromPost()) {
            return;
        }
        // Clears the guard so the selection screen can be opened again later.
        isOpenSelectCity = false;
        SiteCityResp siteCityResp = event.getSiteCity();
        if (siteCityResp != null) {
            // Only a different city id triggers work. Choosing the same city again reloads
            // nothing. The new city is stored, saved to SiteCityUtils, shown, and then its data is
            // reloaded.
            if (mCurrentSiteCity != null && !mCurrentSiteCity.getCityId().equals(siteCityResp.getCityId())) {
                updateCurrentSiteCity(siteCityResp.getCityId(), siteCityResp.getDomain(), siteCityResp.getChineseName());
                SiteCityUtils.updateAppCityName(mContext, siteCityResp.getChineseName());
                SiteCityUtils.updateAppCityId(mContext, siteCityResp.getCityId());
                SiteCityUtils.updateAppCityDomain(mContext, siteCityResp.getDomain());
                if (mSiteCityTV != null) {
                    mSiteCityTV.setText(siteCityResp.getChineseName());
                }
                // Requests the new city's banner, then resets every list and reloads all city
                // data, which requests the banner as well.
                refreshTopBanner(Integer.parseInt(siteCityResp.getCityId()));
                checkAndRefreshModuleData();
            }
        }
    }

    private String mBaseSearchUrl;
    /**
     * Reused for every search so each tap rebuilds the URL in the same buffer.
     */
    private StringBuilder mSearchUrlBuilder = new StringBuilder();

    private final String TAG = PostHomeFragment.class.getSimpleName();
    /**
     * clientFactory is used only for the domain check. postHomeClientFactory serves all other
     * requests.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    private PostHomeClientFactory postHomeClientFactory = new PostHomeClientFactory();
    /**
     * True while a city selection screen opened by this fragment is pending. Set before opening,
     * cleared in onSelectCity.
     */
    private boolean isOpenSelectCity = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        // A forced page reload only reapplies the language texts. Network data is not fetched
        // again.
        refreshText();
    }

}
