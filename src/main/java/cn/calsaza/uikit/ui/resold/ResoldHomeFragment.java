/*
 * Builds a city-scoped home screen: it restores the saved city site, inflates and wires the
 * header, banner, module, news, ad and store views, then fetches each block's data and pages two
 * recommendation tabs as the user scrolls. The city is held in mCurrentSiteCity and
 * mCurrentCityId, which onCreate sets before onCreateView runs initView, refreshText and initData
 * in that order, since later steps touch views and presenters made earlier. EventBus events for a
 * new city trigger a reset and full refetch, and a forced reload re-applies the localized labels
 * parsed from a stored JSON string.
 */
package cn.calsaza.uikit.ui.resold;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import cn.calsaza.business.API;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.LocationUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.ResoldHomeClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NavFuncResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageRecommendResoldInfoResp;
import cn.calsaza.nativeui.server.resp.PageRecommendResoldStoreResp;
import cn.calsaza.nativeui.server.resp.ResoldNewsResp;
import cn.calsaza.nativeui.server.resp.ResoldStoreResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.model.TopNewsInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.widget.AdvDraweeViewLayout;
import cn.calsaza.uikit.ui.widget.AutoBannerLayout;
import cn.calsaza.uikit.ui.widget.FuncModuleLayout;
import cn.calsaza.uikit.ui.widget.ResoldNewestSettleStoreLayout;
import cn.calsaza.uikit.ui.widget.TopNewsLayout;
import cn.calsaza.uikit.ui.widget.pager.AutoFitPagerAdapter;
import cn.calsaza.uikit.ui.widget.pager.PageView;
import cn.calsaza.uikit.ui.widget.tab.HNTabLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home fragment whose data requests are all keyed on the current city id; the city can change at
 * runtime through onSelectCity or be cleared by verifyCityDomain.
 */
public class ResoldHomeFragment extends BaseHomeFragment {
    private final String TAG = ResoldHomeFragment.class.getSimpleName();

    /**
     * Application context taken in onCreate, so it stays usable for stored-city lookups, location
     * reads and dp conversion without holding the activity.
     */
    private Context mContext;
    /**
     * Created lazily by updateCurrentSiteCity. Because onCreate calls that method on both of its
     * branches, this is non-null by the time initView and initData read it.
     */
    private SiteCity mCurrentSiteCity;

    private AutoBannerLayout mBannerLayout;
    private TextView mSiteCityTV;
    private AdvDraweeViewLayout mBottomBannerIV;
    private EditText mSearchET;
    private TextView mSearchTV;
    private FuncModuleLayout mFuncModuleLayout;
    private TopNewsLayout mTopNewsLayout;
    private ResoldNewestSettleStoreLayout mNewestSettleStoreLayout;
    private AppBarLayout mHeadAB;
    private FloatingActionButton mTopFAB;
    private ViewPager mRecommendPager;
    private HNTabLayout mRecommendTabLayout;

    private AutoFitPagerAdapter mRecommendPagerAdapter;
    private List<PageView> mPageList = new ArrayList<PageView>();

    private RecommendInfoPresenter mInfoPresenter;
    private RecommendStorePresenter mStorePresenter;

    /**
     * Each of the three module views is put here mapped to false in initView. onSelectCity sets
     * every entry back to false before refetching.
     */
    private Map<View, Boolean> mViewLoadMap = new HashMap<View, Boolean>();
    /**
     * -1 until updateCurrentSiteCity first parses an id. While it stays -1,
     * checkAndRefreshModuleData skips every module request. A city with no stored id becomes 0
     * rather than -1.
     */
    private int mCurrentCityId = -1;

    /**
     * Reused for each search: it is emptied and rebuilt on every click rather than allocating a
     * new builder.
     */
    private StringBuilder mSearchUrlBuilder = new StringBuilder();
    /**
     * Built once in onCreate, and the typed keywords are appended directly. For example, keywords
     * "sofa" give base URL + "/search-list.html?action=info&keywords=sofa".
     */
    private String mBaseSearchUrl;

    /**
     * Used only by verifyCityDomain; every home-data request goes through resoldHomeClientFactory
     * below.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    private ResoldHomeClientFactory resoldHomeClientFactory = new ResoldHomeClientFactory();

    /**
     * Keeps the city picker from being opened twice. It is set before opening in onCreate and
     * verifyCityDomain, and cleared only when onSelectCity receives an event not marked as from
     * post.
     */
    private boolean isOpenSelectCity = false;

    public static ResoldHomeFragment newInstance() {
        return new ResoldHomeFragment();
    }

    /**
     * Registers with EventBus here and unregisters in onDestroy, so city and reload events still
     * arrive while the view is torn down and recreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        // getActivity() must be non-null at this point; the application context is kept instead of
        // the activity.
        mContext = getActivity().getApplicationContext();

        mBaseSearchUrl = API.getInstance().getBaseUrl() + "/search-list.html?action=info&keywords=";

        // A stored city name decides whether a city is restored. An empty stored id falls back to
        // "0". updateCurrentSiteCity parses the id, so a stored id that is not a decimal integer
        // throws NumberFormatException here.
        if(!TextUtils.isEmpty(SiteCityUtils.getAppCityName(mContext))) {
            updateCurrentSiteCity(TextUtils.isEmpty(SiteCityUtils.getAppCityId(mContext)) ? "0" : SiteCityUtils.getAppCityId(mContext),
                    SiteCityUtils.getAppCityDomain(mContext), SiteCityUtils.getAppCityName(mContext));
        } else {
            // With no stored city, the fragment starts on id 0 with empty domain and name, and the
            // user is sent to the picker once.
            updateCurrentSiteCity("0", "", "");
            if(!isOpenSelectCity) {
                isOpenSelectCity = true;
                if(getActivity() != null) {
                    CitySelectActivity.open(getActivity(), false);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scrolling is tied to visibility: stopped on pause and restarted in onResume.
        pauseRoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRoll();
    }

    /**
     * Can run before initView has assigned the views, so both are null-checked. Passing null to
     * removeCallbacksAndMessages drops every pending callback and message on the banner handler,
     * which stops the queued slides.
     */
    @Override
    public void pauseRoll() {
        if(mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
        if(mTopNewsLayout != null) {
            mTopNewsLayout.stopRoll();
        }
    }

    @Override
    public void resumeRoll() {
        if(mBannerLayout != null) {
            mBannerLayout.autoSlideShow();
        }
        if(mTopNewsLayout != null) {
            mTopNewsLayout.startRoll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering here pairs with the registration in onCreate. Clearing the banner handler
        // keeps queued slides from running after the fragment is destroyed.
        EventBus.getDefault().unregister(this);

        if(mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resold_home, container, false);

        // Must run first: refreshText and initData both dereference the views and presenters that
        // initView assigns.
        initView(view);

        refreshText();

        initData();

        return view;
    }

    /**
     * Also called from onPageReload. If the JSON parses to null or has no site config, every label
     * keeps its current text.
     */
    private void refreshText(){
        //多语言支持
        if(getActivity() == null){
            return;
        }

        String language = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        Gson gson = new Gson();
        MultiLanguageTextResp textResp = gson.fromJson(language, MultiLanguageTextResp.class);

        TextSiteConfigResp config = textResp == null ? null : textResp.getSiteConfig();

        if(config == null){
            return;
        }

        mSearchET.setHint(config.getTextRecruitSearchHint());
        mSearchTV.setText(config.getTextSearch());
        mTopNewsLayout.refreshText(config);
        mNewestSettleStoreLayout.refreshText(config.getTextNewestSettleStore(), config.getTextBusiness(),
                config.getTextInfoCommentNum());
        // Tab positions follow the page order added in initView: 0 is the info page and 1 is the
        // store page. A null check covers tabs not yet created.
        HNTabLayout.Tab tab = mRecommendTabLayout.getTabAt(0);
        if(tab != null) {
            tab.setText(config.getTextRecommendInfo());
        }
        tab = mRecommendTabLayout.getTabAt(1);
        if(tab != null) {
            tab.setText(config.getTextRecommendStore());
        }
        mInfoPresenter.refreshText(config);
        mStorePresenter.refreshText(config);

    }

    private void initView(View view) {
        mHeadAB = view.findViewById(R.id.layout_appBar);
        // The listener reads mTopFAB, which is assigned a few lines later. That works because the
        // lambda only runs on later scroll offsets. The threshold is a fixed 720 dp converted to
        // pixels, not a measured screen height; at density 3.0 that is 2160 px, and the button
        // shows only once the header has scrolled further than that.
        mHeadAB.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            int screenHalfHeight = DensityUtil.dip2px(mContext, 720);
            if(Math.abs(verticalOffset) > screenHalfHeight){
                mTopFAB.show();
            } else {
                mTopFAB.hide();
            }
        });
        mTopFAB = view.findViewById(R.id.fab_top);
        // Expanding the bar alone may animate, so the behavior's offset is also forced to 0 to
        // show the whole header at once. Both tab lists are then scrolled to the top so the
        // content matches the header.
        mTopFAB.setOnClickListener(v -> {
            mHeadAB.setExpanded(true);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mHeadAB.getLayoutParams();
            CoordinatorLayout.Behavior behavior = params.getBehavior();
            if(behavior instanceof AppBarLayout.Behavior){
                ((AppBarLayout.Behavior) behavior).setTopAndBottomOffset(0);
            }
            mInfoPresenter.scrollToTop();
            mStorePresenter.scrollToTop();
        });

        mBannerLayout = view.findViewById(R.id.layout_banner);
        mBannerLayout.setOnClickBannerListener(this::openDetailPage);

        mSiteCityTV = view.findViewById(R.id.tv_site_city);
        // mCurrentSiteCity was set in onCreate. An empty name leaves the label's layout text in
        // place.
        String currCityName = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getChineseName();
        if(!TextUtils.isEmpty(currCityName)) {
            mSiteCityTV.setText(currCityName);
        }
        //切换城市页面
        mSiteCityTV.setOnClickListener(v -> CitySelectActivity.open(getActivity(), false));
        mSearchET = view.findViewById(R.id.et_search);
        // The box starts unfocusable, so a tap does not focus it on its own. The first click
        // switches focus on and requests it.
        mSearchET.setOnClickListener(v -> {
            mSearchET.setFocusableInTouchMode(true);
            mSearchET.setFocusable(true);
            mSearchET.requestFocus();
            mSearchET.findFocus();
        });
        mSearchET.setFocusable(false);
        mSearchTV = view.findViewById(R.id.tv_search);
        mSearchTV.setOnClickListener(v -> {
            //搜索
            String keywords = mSearchET.getText().toString();
            // An empty query does nothing. Otherwise the builder is cleared before appending, so
            // an earlier query's text is never carried over.
            if (TextUtils.isEmpty(keywords)) {
                return;
            }

            mSearchUrlBuilder.delete(0, mSearchUrlBuilder.length());
            mSearchUrlBuilder.append(mBaseSearchUrl).append(keywords);

            openDetailPage(mSearchUrlBuilder.toString());
        });
        mFuncModuleLayout = view.findViewById(R.id.layout_func);
        // Each module view gets an entry in mViewLoadMap, which onSelectCity later resets.
        mViewLoadMap.put(mFuncModuleLayout, false);
        mFuncModuleLayout.setOnClickModuleListener((name, iconUrl, link) -> openDetailPage(link));

        mTopNewsLayout = view.findViewById(R.id.layout_top_news);
        mViewLoadMap.put(mTopNewsLayout, false);
        mTopNewsLayout.setOnClickCityTopListener(this::openDetailPage);

        mNewestSettleStoreLayout = view.findViewById(R.id.layout_newest_settle_store);
        mViewLoadMap.put(mNewestSettleStoreLayout, false);
        mNewestSettleStoreLayout.setOnClickStoreListener(new ResoldNewestSettleStoreLayout.OnClickStoreListener() {
            @Override
            public void onClickLink(String link) {
                openDetailPage(link);
            }

            @Override
            public void onCallPhone(String phone) {
                CommonUtil.goToDial(getActivity(), phone);
            }
        });

        mBottomBannerIV = view.findViewById(R.id.iv_banner);

        mRecommendPager = view.findViewById(R.id.pager_resold_recommend);
        mRecommendPagerAdapter = new AutoFitPagerAdapter();
        mRecommendPager.setAdapter(mRecommendPagerAdapter);
        mRecommendPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        mRecommendTabLayout = view.findViewById(R.id.tabLayout_resold_recommend);
        // The selected-tab indicator is 2 dp tall and 60 dp wide, converted to pixels for the
        // current density.
        mRecommendTabLayout.setSelectedTabIndicatorHeight(DensityUtil.dip2px(getActivity(), 2));
        mRecommendTabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(getActivity(), 60));
        // Tabs are created from the adapter's pages, which is why refreshText can address them by
        // index.
        mRecommendTabLayout.setupWithViewPager(mRecommendPager);

        mInfoPresenter = new RecommendInfoPresenter(getActivity());
        mInfoPresenter.setOnClickInfoListener(new RecommendInfoPresenter.OnClickInfoListener() {
            @Override
            public void onClickStore(String link) {
                openDetailPage(link);
            }

            @Override
            public void onCallPhone(String phone) {
                CommonUtil.goToDial(getActivity(), phone);
            }
        });
        // Scrolling fires this repeatedly. The in-loading flag is raised before the request so
        // later events do not start a duplicate request. Both loadMoreRecommendInfo callbacks
        // lower it again. No request is made once isLoadMore is false.
        mInfoPresenter.setOnScrollChangeListener(() -> {
            if(!mInfoPresenter.isInLoading() && mInfoPresenter.isLoadMore()){
                mInfoPresenter.setInLoading(true);
                mInfoPresenter.showLoading();
                loadMoreRecommendInfo();
            }
        });

        mStorePresenter = new RecommendStorePresenter(getActivity());
        mStorePresenter.setOnClickStoreListener(new RecommendStorePresenter.OnClickStoreListener() {
            @Override
            public void onClickStore(String link) {
                openDetailPage(link);
            }

            @Override
            public void onCallPhone(String phone) {
                CommonUtil.goToDial(getActivity(), phone);
            }
        });
        // Same guard as the info page, paired with loadMoreRecommendStore's callbacks.
        mStorePresenter.setOnScrollChangeListener(() -> {
            if(!mStorePresenter.isInLoading() && mStorePresenter.isLoadMore()){
                mStorePresenter.setInLoading(true);
                mStorePresenter.showLoading();
                loadMoreRecommendStore();
            }
        });

        // Cleared first so a recreated view does not add the two pages again. The title array must
        // hold at least two entries; index 0 labels the info page and index 1 the store page.
        mPageList.clear();
        String[] titles = getResources().getStringArray(R.array.resold_recommend_tab_list);
        View infoView = mInfoPresenter.getView();
        mPageList.add(new PageView(titles[0], infoView));
        View storeView = mStorePresenter.getView();
        mPageList.add(new PageView(titles[1], storeView));
        mRecommendPagerAdapter.refresh(mPageList);
    }

    private void initData() {
        // The top banner takes its id from mCurrentSiteCity, while the other modules use
        // mCurrentCityId. Both come from the same updateCurrentSiteCity call, and the banner
        // request sits outside checkAndRefreshModuleData's -1 check.
        int currCityId = mCurrentSiteCity == null ? 0 : Integer.parseInt(mCurrentSiteCity.getCityId());
        //获取顶部轮播图
        refreshTopBanner(currCityId);

        checkAndRefreshModuleData();
    }

    /**
     * 跳转到详情页面
     * @param url
     */
    private void openDetailPage(String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        //跳转详情页面
        LoadActivity.openFromFragment(this, url);
    }

    /**
     * 更新当前城市站点信息
     * @param cityId
     * @param domain
     * @param chineseName
     */
    private void updateCurrentSiteCity(String cityId, String domain, String chineseName) {
        if(mCurrentSiteCity == null) {
            mCurrentSiteCity = new SiteCity();
        }
        mCurrentCityId = Integer.parseInt(cityId);
        mCurrentSiteCity.setCityId(cityId);
        mCurrentSiteCity.setDomain(domain);
        mCurrentSiteCity.setChineseName(chineseName);
    }

    /**
     * 检查并刷新模块数据
     */
    public void checkAndRefreshModuleData() {
        if(mInfoPresenter != null) {
            mInfoPresenter.resetLoad();
        }
        if(mStorePresenter != null) {
            mStorePresenter.resetLoad();
        }

        if(mCurrentCityId == -1) {
            return;
        }

        refreshFuncModule();
        refreshResoldTopNews();
        refreshAds();
        refreshNewestSettleStore();
        refreshSingleBanner();
        loadMoreRecommendInfo();
        loadMoreRecommendStore();
    }

    /**
     * 刷新顶部轮播图
     * @param cityId
     */
    private void refreshTopBanner(int cityId) {
        // A failure changes nothing, so the banner keeps whatever it showed. A null or empty list
        // hides the banner.
        resoldHomeClientFactory.getTopBannerList(cityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError result) {
            }

            @Override
            public void onSuccess(List<ImageAdResp> result) {
                if(result == null || result.isEmpty()){
                    mBannerLayout.setVisibility(View.GONE);
                    return;
                }
                List<Banner> bannerList = new ArrayList<>();
                // Each ad becomes one Banner holding its image, link and ad-tag settings, in the
                // server's order.
                for (ImageAdResp resp : result) {
                    bannerList.add(new Banner(resp.getImgUrl(), resp.getLink(), resp.isShowAdvTag(),
                            resp.getAdvMarkPosition()));
                }
                mBannerLayout.refreshBannerWithFresh(bannerList);
            }
        });
    }

    /**
     * 刷新模块栏
     */
    private void refreshFuncModule() {
        // The only module request that passes no city id, so its content does not follow city
        // changes.
        resoldHomeClientFactory.getFuncNavList(new HNCallback<List<NavFuncResp>, HNError>() {
            @Override
            public void onFail(HNError result) {
            }

            @Override
            public void onSuccess(List<NavFuncResp> result) {
                if(mFuncModuleLayout == null) {
                    return;
                }
                if(result == null || result.isEmpty()){
                    mFuncModuleLayout.setVisibility(View.GONE);
                    return;
                }
                List<FuncResp> funcRespList = new ArrayList<>();
                for (NavFuncResp resp : result) {
                    funcRespList.add(new FuncResp(resp.getName(), resp.getIconUrl(), resp.getLink()));
                }
                mFuncModuleLayout.refreshFuncInfosWithFresh(funcRespList);
            }
        });
    }

    /**
     * 刷新二手口碑快讯栏
     */
    private void refreshResoldTopNews() {
        // On failure the flipper is given null instead of a list. Both callbacks skip the update
        // once the fragment has no activity or the layout is gone.
        resoldHomeClientFactory.getTopNewsList(mCurrentCityId, new HNCallback<List<ResoldNewsResp>, HNError>() {
            @Override
            public void onFail(HNError result) {
                if(getActivity() != null && mTopNewsLayout != null) {
                    mTopNewsLayout.refreshTopNewsFlipper(getActivity(), null);
                }
            }

            @Override
            public void onSuccess(List<ResoldNewsResp> result) {
                if(getActivity() != null && mTopNewsLayout != null) {
                    List<TopNewsInfo> infoList = new ArrayList<>();
                    for (ResoldNewsResp resp : result) {
                        infoList.add(new TopNewsInfo(resp.getTitle(), resp.getPrice(), resp.getPriceType(), resp.getUrl()));
                    }
                    mTopNewsLayout.refreshTopNewsFlipper(getActivity(), infoList);
                }
            }
        });
    }

    /**
     * 刷新中部的广告栏
     */
    private void refreshAds() {
        // Two independent requests feed the same layout: two-cell ads go to its banner list and
        // three-cell ads to its cell ads. A failure in one leaves the other unaffected.
        resoldHomeClientFactory.getTwoCellAds(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError result) {
            }

            @Override
            public void onSuccess(List<ImageAdResp> result) {
                if(mNewestSettleStoreLayout != null) {
                    mNewestSettleStoreLayout.refreshBannerList(result);
                }
            }
        });

        resoldHomeClientFactory.getThreeCellAds(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError result) {
            }

            @Override
            public void onSuccess(List<ImageAdResp> result) {
                if(mNewestSettleStoreLayout != null) {
                    mNewestSettleStoreLayout.refreshCellAds(result);
                }
            }
        });

    }

    /**
     * 刷新最新入驻商家模块
     */
    private void refreshNewestSettleStore() {
        // An empty stored coordinate becomes 0.0. Note that latitude is passed before longitude in
        // the request.
        double longitude = TextUtils.isEmpty(LocationUtils.getCurrentLongitude(mContext)) ? 0.0
                : Double.parseDouble(LocationUtils.getCurrentLongitude(mContext));
        double latitude = TextUtils.isEmpty(LocationUtils.getCurrentLatitude(mContext)) ? 0.0
                : Double.parseDouble(LocationUtils.getCurrentLatitude(mContext));

        resoldHomeClientFactory.getNewestSettleStoreList(mCurrentCityId, latitude, longitude,
                new HNCallback<List<ResoldStoreResp>, HNError>() {
            @Override
            public void onFail(HNError result) {
                if(mNewestSettleStoreLayout == null) {
                    return;
                }
                // On failure the layout is given null rather than being left with its previous
                // stores.
                mNewestSettleStoreLayout.refreshNewestSettleStore(null);
            }

            @Override
            public void onSuccess(List<ResoldStoreResp> result) {
                if(mNewestSettleStoreLayout == null) {
                    return;
                }
                mNewestSettleStoreLayout.refreshNewestSettleStore(result);
            }
        });
    }

    /**
     * 刷新底部的一个单独的横幅区域栏
     */
    private void refreshSingleBanner() {
        resoldHomeClientFactory.getSingleBanner(mCurrentCityId, new HNCallback<ImageAdResp, HNError>() {
            @Override
            public void onFail(HNError result) {
            }

            @Override
            public void onSuccess(ImageAdResp result) {
                // A null result leaves the previous ad and its click listener in place. Otherwise
                // the listener is replaced so a click opens the newest ad's link.
                if(mBottomBannerIV != null && result != null) {
                    mBottomBannerIV.refreshAdv(result.getImgUrl(), result.isShowAdvTag(),
                            result.getAdvMarkPosition());
                    mBottomBannerIV.setOnClickListener(v -> openDetailPage(result.getLink()));
                }
            }
        });
    }

    /**
     * 加载更多推荐信息
     */
    private void loadMoreRecommendInfo() {
        double longitude = TextUtils.isEmpty(LocationUtils.getCurrentLongitude(mContext)) ? 0.0
                : Double.parseDouble(LocationUtils.getCurrentLongitude(mContext));
        double latitude = TextUtils.isEmpty(LocationUtils.getCurrentLatitude(mContext)) ? 0.0
                : Double.parseDouble(LocationUtils.getCurrentLatitude(mContext));

        // The page number comes from the presenter, which the success callback advances to the
        // next page.
        resoldHomeClientFactory.getRecommendInfoList(mCurrentCityId, latitude, longitude, mInfoPresenter.getCurrentPage(),
                new HNCallback<PageRecommendResoldInfoResp, HNError>() {
            @Override
            public void onFail(HNError result) {
                // Loading state is cleared first so scrolling can retry. The boolean passed to
                // load is true exactly when the current page is 1.
                mInfoPresenter.completeLoadMore();
                mInfoPresenter.setInLoading(false);
                if(mInfoPresenter.getCurrentPage() == 1) {
                    mInfoPresenter.load(true, null);
                } else {
                    mInfoPresenter.load(false, null);
                }
            }

            @Override
            public void onSuccess(PageRecommendResoldInfoResp result) {
                mInfoPresenter.completeLoadMore();
                mInfoPresenter.setInLoading(false);
                // A null result clears the loading flag but leaves the page and load-more state as
                // they were.
                if(result == null) {
                    return;
                }
                PageInfoResp pageInfo = result.getPageInfo();
                // The server's page wins when present. Example: currentPage 2 of totalPage 3 keeps
                // load-more on, so the page then advances to 3. A reply of 3 of 3 turns load-more
                // off, the page stays 3 and scrolling stops requesting. A missing pageInfo keeps
                // the page and turns load-more off.
                mInfoPresenter.setCurrentPage(pageInfo == null ? mInfoPresenter.getCurrentPage() : pageInfo.getCurrentPage());
                mInfoPresenter.setLoadMore(pageInfo != null && mInfoPresenter.getCurrentPage() < pageInfo.getTotalPage());
                if(mInfoPresenter.getCurrentPage() == 1) {
                    mInfoPresenter.load(true, result.getInfoList());
                } else {
                    mInfoPresenter.load(false, result.getInfoList());
                }
                if(mInfoPresenter.isLoadMore()) {
                    mInfoPresenter.setCurrentPage(mInfoPresenter.getCurrentPage() + 1);
                }
            }
        });
    }

    /**
     * 加载更多推荐店铺
     */
    private void loadMoreRecommendStore() {
        // Same paging pattern as loadMoreRecommendInfo, but without location, and with the store
        // list taken from the result.
        resoldHomeClientFactory.getRecommendStoreList(mCurrentCityId, mStorePresenter.getCurrentPage(),
                new HNCallback<PageRecommendResoldStoreResp, HNError>() {
            @Override
            public void onFail(HNError result) {
                mStorePresenter.completeLoadMore();
                mStorePresenter.setInLoading(false);
                if(mStorePresenter.getCurrentPage() == 1) {
                    mStorePresenter.load(true, null);
                } else {
                    mStorePresenter.load(false, null);
                }
            }

            @Override
            public void onSuccess(PageRecommendResoldStoreResp result) {
                mStorePresenter.completeLoadMore();
                mStorePresenter.setInLoading(false);
                if(result == null) {
                    return;
                }
                PageInfoResp pageInfo = result.getPageInfo();
                mStorePresenter.setCurrentPage(pageInfo == null ? mStorePresenter.getCurrentPage() : pageInfo.getCurrentPage());
                // Load-more stays on only while the server's current page is below its total. When
                // it is on, the page is advanced after loading so the next scroll requests the
                // following page.
                mStorePresenter.setLoadMore(pageInfo != null && mStorePresenter.getCurrentPage() < pageInfo.getTotalPage());
                if(mStorePresenter.getCurrentPage() == 1) {
                    mStorePresenter.load(true, result.getStoreList());
                } else {
                    mStorePresenter.load(false, result.getStoreList());
                }
                if(mStorePresenter.isLoadMore()) {
                    mStorePresenter.setCurrentPage(mStorePresenter.getCurrentPage() + 1);
                }
            }
        });
    }

    /**
     * 检验当前城市站点域名是否有效
     */
    @Override
    public void verifyCityDomain(){
        // Without a domain there is nothing to check, for example right after onCreate's no-city
        // branch.
        String currentCityDomain = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getDomain();
        if(TextUtils.isEmpty(currentCityDomain)) {
            return;
        }

        clientFactory.verifyCityDomain(currentCityDomain, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onFail(HNError result) {
                Logger.i(TAG + ", verify current city domain failed, errCode:" + result.code() + "  errMsg:" + result.msg());
            }

            @Override
            public void onSuccess(JsonObject result) {
                int state = result.get("state").getAsInt();
                // A state of 100 keeps the current city. Any other value wipes the city in memory
                // and in storage, setting the id to 0, clears the label and opens the picker at
                // most once. It does not refetch the modules.
                if(state == 100) {
                    return;
                }

                updateCurrentSiteCity("0", "", "");
                SiteCityUtils.updateAppCityName(mContext, "");
                SiteCityUtils.updateAppCityId(mContext, "");
                SiteCityUtils.updateAppCityDomain(mContext, "");
                if(mSiteCityTV != null) {
                    mSiteCityTV.setText("");
                }

                if(!isOpenSelectCity) {
                    isOpenSelectCity = true;
                    if (getActivity() != null) {
                        CitySelectActivity.open(getActivity(), false);
                    }
                }

            }
        });
    }

    /**
     * Runs on the main thread. Events marked as from post are ignored completely, and
     * isOpenSelectCity stays set for them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        if (event.isFromPost()) {
            return;
        }
        isOpenSelectCity = false;
        SiteCityResp siteCity = event.getSiteCity();
        if (siteCity != null) {
            // Ids are compared as strings, so reselecting the same city does nothing beyond
            // clearing the picker flag. A different city is stored in memory and in storage, the
            // label is set, the top banner is fetched with the new id, and every module is
            // refetched.
            if(mCurrentSiteCity != null && !mCurrentSiteCity.getCityId().equals(siteCity.getCityId())){
                updateCurrentSiteCity(siteCity.getCityId(), siteCity.getDomain(), siteCity.getChineseName());
                SiteCityUtils.updateAppCityName(mContext, siteCity.getChineseName());
                SiteCityUtils.updateAppCityId(mContext, siteCity.getCityId());
                SiteCityUtils.updateAppCityDomain(mContext, siteCity.getDomain());
                if(mSiteCityTV != null) {
                    mSiteCityTV.setText(siteCity.getChineseName());
                }
                refreshTopBanner(Integer.parseInt(siteCity.getCityId()));

                for (Map.Entry<View, Boolean> pair : mViewLoadMap.entrySet()) {
                    pair.setValue(false);
                }

                checkAndRefreshModuleData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        refreshText();
    }
}
