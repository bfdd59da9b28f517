/*
 * Runs the recruitment home screen: a city label and picker, a keyword search box, an auto-sliding
 * banner and five content modules that load their data only when they scroll into view. onCreate
 * works out the current city from SiteCityUtils or opens the city picker. onCreateView binds the
 * views, applies the multi-language text, then requests the banner and module URL. It then polls
 * until the window has focus before the first visibility check. mViewLoadMap records which modules
 * are already loaded for the current city. Choosing a different city clears those flags and
 * reloads; reaching the bottom fetches the next page of newest positions.
 */
package cn.calsaza.uikit.ui.recruit;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.HomeAClientFactory;
import cn.calsaza.nativeui.server.client.RecruitHomeClientFactory;
import cn.calsaza.nativeui.server.resp.CareerNewsResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.JobApplyHuntingResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NewestEnterpriseResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageNewestRecruitPositionResp;
import cn.calsaza.nativeui.server.resp.ShortJobInfoResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.JobApplyHunting;
import cn.calsaza.uikit.model.NewestEnterprise;
import cn.calsaza.uikit.model.ShortJobInfo;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.model.TopNewsInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.widget.AutoBannerLayout;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;
import cn.calsaza.uikit.ui.widget.NewestRecommendEnterpriseLayout;
import cn.calsaza.uikit.ui.widget.NewestRecruitPositionLayout;
import cn.calsaza.uikit.ui.widget.RecruitAdsLayout;
import cn.calsaza.uikit.ui.widget.RecruitShortLayout;
import cn.calsaza.uikit.ui.widget.TopNewsLayout;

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
 * 招聘模块首页
 */
public class RecruitHomeFragment extends BaseHomeFragment {

    /**
     * Prefix for the log line written when the city-domain check fails.
     */
    private final String TAG = RecruitHomeFragment.class.getSimpleName();

    private HomeNestedScrollView  mNestedScrollView;
    private FloatingActionButton mTopFAB;
    private AutoBannerLayout mBannerLayout;
    private TextView mSiteCityTV;
    private EditText mSearchET;
    private TextView mSearchTV;
    private TopNewsLayout mTopNewsLayout;
    private RecruitAdsLayout mRecruitFuncLayout;
    private RecruitShortLayout mRecruitShortLayout;
    private NewestRecommendEnterpriseLayout mNewestRecommendEnterpriseLayout;
    private NewestRecruitPositionLayout mNewestRecruitPositionLayout;

    /**
     * Main-looper handler, used only to post the runnable in initData that waits for window focus;
     * its handleMessage does nothing.
     */
    private HouseHomeWeakHandler handler = null;
    /**
     * Application context taken in onCreate, used for the SiteCityUtils stored city values and for
     * the dip-to-pixel conversion.
     */
    private Context mContext;
    /**
     * Created on the first updateCurrentSiteCity call, which both branches of onCreate make, and
     * reused afterwards; the city id is kept as a string and compared as a string in onSelectCity.
     */
    private SiteCity mCurrentSiteCity;
    /**
     * Maps each lazily loaded module layout to whether its data has been requested for the current
     * city. initView puts all five layouts with false. checkAndRefreshModuleData unboxes get() for
     * each of them, so every layout it checks must have an entry first or it throws a
     * NullPointerException.
     */
    private Map<View, Boolean> mViewLoadMap = new HashMap<>();
    /**
     * Parsed from the string id in updateCurrentSiteCity, so the -1 value only lasts until that
     * method first runs; an unset or cleared city is stored as 0.
     */
    private int mCurrentCityId = -1; // -1表示尚未确定城市，不加载模块数据

    /**
     * Stays null until refreshViewMore succeeds; while it is null the search button does nothing.
     * The typed keyword is appended to it as entered, e.g. module URL M and word W give M +
     * "/zhaopin.html?keywords=" + W.
     */
    private String mBaseSearchUrl; // 搜索跳转链接(包含了/zhaopin.html?keywords=部分)
    /**
     * Reused for each search and cleared before appending, so text from an earlier search never
     * leaks into the next URL.
     */
    private StringBuilder mSearchUrlBuilder = new StringBuilder();

    // 最新招聘信息列表页码
    private int mRecruitPositionPage = 1;
    // 最新招聘信息列表是否加载更多
    private boolean mIsPositionLoadMore = false;

    /**
     * Client for career news, short-term job lists and newest enterprises.
     */
    private HomeAClientFactory aClientFactory = new HomeAClientFactory();
    /**
     * Used only by verifyCityDomain.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    /**
     * Client for the module URL, the top and bottom banners, the second to fourth level ads and
     * the paged newest positions.
     */
    private RecruitHomeClientFactory recruitClientFactory = new RecruitHomeClientFactory();

    // 是否已经打开了选择城市的页面
    private boolean mIsOpenSelectCity = false;

    // Fragment hasWindowFocus
    private boolean mIsHasFocus = false;

    /**
     * Sets no arguments; all state comes from SiteCityUtils and from events.
     */
    public static RecruitHomeFragment newInstance() {
        RecruitHomeFragment fragment = new RecruitHomeFragment();
        return fragment;
    }

    /**
     * getActivity() must be non-null here, because the application context is read from it.
     * Registration comes first, and onDestroy undoes it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        mContext = getActivity().getApplicationContext();
        handler = new HouseHomeWeakHandler(Looper.getMainLooper(), this);

        // With no stored city name, the city is set to id 0 with an empty domain and name, and the
        // picker opens. mIsOpenSelectCity keeps it from opening again until onSelectCity clears
        // the flag.
        if (TextUtils.isEmpty(SiteCityUtils.getAppCityName(mContext))) {
            // 没有选择过城市，打开城市选择页
            updateCurrentSiteCity("0", "", "");
            if (!mIsOpenSelectCity) {
                mIsOpenSelectCity = true;
                if (getActivity() != null) {
                    CitySelectActivity.open(getActivity(), false);
                }
            }
        } else {
            // A stored name with an empty stored id falls back to "0", so the parseInt in
            // updateCurrentSiteCity gets a number.
            String cityId = !TextUtils.isEmpty(SiteCityUtils.getAppCityId(mContext)) ? SiteCityUtils.getAppCityId(mContext) : "0";
            updateCurrentSiteCity(cityId, SiteCityUtils.getAppCityDomain(mContext), SiteCityUtils.getAppCityName(mContext));
        }
    }

    /**
     * Dropping all pending posts also cancels initData's focus-wait runnable. If the fragment
     * pauses before the window gains focus, the modules then load only on a scroll or a city
     * change.
     */
    @Override
    public void onPause() {
        super.onPause();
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
     * Stops the banner's auto-slide by clearing its handler, and stops the news flipper;
     * resumeRoll restarts both.
     */
    @Override
    public void pauseRoll() {
        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
        if (mTopNewsLayout != null) {
            mTopNewsLayout.stopRoll();
        }
    }

    @Override
    public void resumeRoll() {
        if (mBannerLayout != null) {
            mBannerLayout.autoSlideShow();
        }
        if (mTopNewsLayout != null) {
            mTopNewsLayout.startRoll();
        }
    }

    /**
     * Besides unregistering from EventBus, it clears the banner and fragment handlers. The
     * fragment handler is set to null, so initData creates a new one if it runs again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Order matters: initView must bind the views before refreshText writes into them, and
     * initData's callbacks and visibility checks use the bound views.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recruit_home, container, false);
        initView(root);
        refreshText();
        initData();
        return root;
    }

    /**
     * Parses the stored multi-language JSON on every call. If the JSON yields no object or no
     * siteConfig, it returns and leaves the layout's own text in place. It runs again on each
     * EventOnForcePageReload.
     */
    private void refreshText() {
        if (getActivity() == null) return;
        MultiLanguageTextResp languageTextResp = new Gson().fromJson(MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext()), MultiLanguageTextResp.class);
        TextSiteConfigResp configResp = languageTextResp == null ? null : languageTextResp.getSiteConfig();
        if (configResp == null) return;

        mSearchTV.setText(configResp.getTextSearch());
        mSearchET.setHint(configResp.getTextRecruitSearchHint());

        mRecruitShortLayout.refreshText(configResp.getTabShortApply(),
                configResp.getTabShortRecruit(),
                configResp.getTextPhone(),
                configResp.getTextNoData(),
                configResp.getTextViewMore());

        mNewestRecommendEnterpriseLayout.refreshText(configResp.getTextNewestRecommendEnterprise(),
                configResp.getTextReruitPositionNum(),
                configResp.getTextViewMore(),
                configResp.getTextNoData());

        mNewestRecruitPositionLayout.refreshText(configResp.getTextNewestRecruitPosition(),
                configResp.getTextInLoading(),
                configResp.getTextFullTimeJob(),
                configResp.getTextPartTimeJob(),
                configResp.getTextTemporaryJob(),
                configResp.getTextPractiseJob(),
                configResp.getTextNoData());
    }

    /**
     * Binds every widget and wires clicks to openDetailPage. Each lazily loaded module is
     * registered in mViewLoadMap as not loaded.
     */
    private void initView(View root) {
        mNestedScrollView = root.findViewById(R.id.nested_scrollview);
        mNestedScrollView.setNestedScrollingEnabled(true);
        mNestedScrollView.setScrollChangedListener(new HomeNestedScrollView.OnPageScrollChangeListener() {
            @Override
            public void onTop() {
            }

            @Override
            public void onBottom() {
                // The flag is cleared before the request, so further onBottom events during the
                // request cannot fetch the same page twice. Only a successful response with more
                // pages sets it back to true.
                if (mIsPositionLoadMore) {
                    mIsPositionLoadMore = false;
                    loadMoreNewestRecruitPosition(false);
                }
            }

            @Override
            public void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The threshold is 300dp converted to pixels; at a density of 3 the button shows
                // once scrollY passes 900px.
                if (scrollY > DensityUtil.dip2px(mContext, 300)) {
                    mTopFAB.show();
                } else {
                    mTopFAB.hide();
                }
                // Every scroll event re-runs the visibility check; modules already flagged as
                // loaded are skipped, so only newly visible ones trigger requests.
                checkAndRefreshModuleData();
            }
        });
        // The focus flag is what initData's polling runnable waits for.
        mNestedScrollView.setOnWindowFocusChangeListener(hasWindowFocus -> mIsHasFocus = hasWindowFocus);
        mTopFAB = root.findViewById(R.id.fab_top);
        mTopFAB.setOnClickListener(view -> mNestedScrollView.scrollTo(0, 0));

        mBannerLayout = root.findViewById(R.id.layout_banner);
        mBannerLayout.setOnClickBannerListener(jumpUrl -> openDetailPage(jumpUrl));

        mSiteCityTV = root.findViewById(R.id.tv_site_city);
        // mCurrentSiteCity was filled in onCreate, so a stored city name shows at once; an empty
        // name leaves the layout's default text.
        String siteCity = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getChineseName();
        if (!TextUtils.isEmpty(siteCity)) {
            mSiteCityTV.setText(siteCity);
        }
        mSiteCityTV.setOnClickListener(view -> CitySelectActivity.open(getActivity(), false));

        mSearchET = root.findViewById(R.id.et_search);
        // The field starts unfocusable, as set below, so it holds no focus until tapped; the tap
        // then makes it focusable and requests focus.
        mSearchET.setOnClickListener(view -> {
            mSearchET.setFocusableInTouchMode(true);
            mSearchET.setFocusable(true);
            mSearchET.requestFocus();
            mSearchET.findFocus();
        });
        mSearchET.setFocusable(false);

        mSearchTV = root.findViewById(R.id.tv_search);
        mSearchTV.setOnClickListener(v -> {
            String searchWord = mSearchET.getText().toString();
            // An empty keyword, or a module URL not yet loaded, means no navigation.
            if (TextUtils.isEmpty(searchWord) || mBaseSearchUrl == null) return;
            mSearchUrlBuilder.delete(0, mSearchUrlBuilder.length());
            mSearchUrlBuilder.append(mBaseSearchUrl).append(searchWord);
            openDetailPage(mSearchUrlBuilder.toString());
        });

        mTopNewsLayout = root.findViewById(R.id.layout_top_news);
        mViewLoadMap.put(mTopNewsLayout, false);
        mTopNewsLayout.setOnClickCityTopListener(jumpUrl -> openDetailPage(jumpUrl));

        mRecruitFuncLayout = root.findViewById(R.id.layout_recruit_func);
        mViewLoadMap.put(mRecruitFuncLayout, false);
        mRecruitFuncLayout.setOnClickAdListener(jumpUrl -> openDetailPage(jumpUrl));

        mRecruitShortLayout = root.findViewById(R.id.layout_recruit_short);
        // The short-job pager needs an Activity, so it is set up only while one is attached.
        if (getActivity() != null) {
            mRecruitShortLayout.initShortRecruitApplyPagerView(getActivity());
        }
        mViewLoadMap.put(mRecruitShortLayout, false);
        mRecruitShortLayout.setOnClickJobListener(jumpUrl -> openDetailPage(jumpUrl));

        mNewestRecommendEnterpriseLayout = root.findViewById(R.id.layout_newest_recommend_enterprise);
        mViewLoadMap.put(mNewestRecommendEnterpriseLayout, false);
        mNewestRecommendEnterpriseLayout.setOnClickEnterpriseListener(jumpUrl -> openDetailPage(jumpUrl));

        mNewestRecruitPositionLayout = root.findViewById(R.id.layout_newest_recruit_position);
        mViewLoadMap.put(mNewestRecruitPositionLayout, false);
        mNewestRecruitPositionLayout.setOnClickPositionListener(jumpUrl -> openDetailPage(jumpUrl));
    }

    /**
     * The banner loads with the parsed city id, or 0 when no city object exists. The first module
     * check is delayed by re-posting the runnable every 100 ms until the scroll view reports
     * window focus, so the visibility tests run once the window is shown.
     */
    private void initData() {
        // 获取所属城市，加载BannerAd
        refreshBanner(mCurrentSiteCity == null ? 0 : Integer.parseInt(mCurrentSiteCity.getCityId()));
        // 获取查看更多的跳转链接
        refreshViewMore();
        // 获取顶部资讯、精彩推荐、最新推荐、最新职位等模块信息
        if (handler == null) {
            handler = new HouseHomeWeakHandler(Looper.getMainLooper(), this);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsHasFocus) {
                    checkAndRefreshModuleData();
                } else {
                    handler.postDelayed(this, 100);
                }
            }
        });
    }

    /**
     * 打开当前点击的详情链接页
     *
     * @param detailPageUrl 详情链接
     */
    private void openDetailPage(String detailPageUrl) {
        // Null or empty links are ignored, so a banner or list item without a URL does nothing on
        // click.
        if (TextUtils.isEmpty(detailPageUrl)) return;
        LoadActivity.openFromFragment(this, detailPageUrl);
    }

    /**
     * 修改当前选中的城市相关信息
     *
     * @param cityId     城市Id
     * @param siteDomain 城市域名
     * @param siteName   城市名称
     */
    private void updateCurrentSiteCity(String cityId, String siteDomain, String siteName) {
        // parseInt runs before any setter. A non-numeric id throws NumberFormatException and
        // leaves the stored id and the SiteCity fields unchanged.
        if (mCurrentSiteCity == null) {
            mCurrentSiteCity = new SiteCity();
        }
        mCurrentCityId = Integer.parseInt(cityId);
        mCurrentSiteCity.setCityId(cityId);
        mCurrentSiteCity.setDomain(siteDomain);
        mCurrentSiteCity.setChineseName(siteName);
    }

    /**
     * 滑动过程中判断需不需要加载模块数据，如果需要，进行加载
     */
    public void checkAndRefreshModuleData() {
        // getLocalVisibleRect uses this rect as output for each layout and returns true when any
        // part of that layout is on screen.
        Rect scrollBounds = new Rect();
        mNestedScrollView.getHitRect(scrollBounds);
        // Stops any loading before a city has been set.
        if (mCurrentCityId == -1) {
            return;
        }
        // The flag is set as soon as the request starts, not when it succeeds. A failed module
        // stays marked loaded until onSelectCity resets the flags for a new city.
        if (!mViewLoadMap.get(mTopNewsLayout) && mTopNewsLayout.getLocalVisibleRect(scrollBounds)) {
            // 出现在当前窗口，获取顶部资讯数据并刷新界面
            refreshRecruitTopNews();
            mViewLoadMap.put(mTopNewsLayout, true);
        }
        if (!mViewLoadMap.get(mRecruitFuncLayout) && mRecruitFuncLayout.getLocalVisibleRect(scrollBounds)) {
            // 出现在当前窗口，获取招聘功能数据并刷新界面
            refreshRecruitFunc();
            mViewLoadMap.put(mRecruitFuncLayout, true);
        }
        if (!mViewLoadMap.get(mRecruitShortLayout) && mRecruitShortLayout.getLocalVisibleRect(scrollBounds)) {
            // 出现在当前窗口，获取短期招聘和短期求职数据并刷新界面
            refreshShortRecruit();
            mViewLoadMap.put(mRecruitShortLayout, true);
        }
        if (!mViewLoadMap.get(mNewestRecommendEnterpriseLayout) && mNewestRecommendEnterpriseLayout.getLocalVisibleRect(scrollBounds)) {
            // 出现在当前窗口，获取最新推荐企业、四级广告数据并刷新界面
            refreshNewestRecommendEnterprise();
            mViewLoadMap.put(mNewestRecommendEnterpriseLayout, true);
        }
        if (!mViewLoadMap.get(mNewestRecruitPositionLayout) && mNewestRecruitPositionLayout.getLocalVisibleRect(scrollBounds)) {
            // 出现在当前窗口，获取最新招聘职位数据并刷新界面
            refreshNewestRecruitPosition(true);
            mViewLoadMap.put(mNewestRecruitPositionLayout, true);
        }
    }

    /**
     * 获取精彩推荐的查看更多对应的模块链接
     */
    private void refreshViewMore() {
        // On success it builds the search base URL and passes the module URL to the enterprise and
        // short-job layouts. A failure leaves mBaseSearchUrl null, so searching stays disabled.
        recruitClientFactory.getRecruitModuleUrl(new HNCallback<String, HNError>() {
            @Override
            public void onSuccess(String moduleUrl) {
                mBaseSearchUrl = moduleUrl + "/zhaopin.html?keywords=";
                mNewestRecommendEnterpriseLayout.refreshModuleUrl(moduleUrl);
                mRecruitShortLayout.refreshUrl(moduleUrl);
            }

            @Override
            public void onFail(HNError error) {
            }
        });
    }

    /**
     * 获取顶部轮播图数据并刷新界面
     *
     * @param cityId 城市Id
     */
    private void refreshBanner(int cityId) {
        // Converts each ad into a Banner carrying image, link, ad-tag flag and tag position. A
        // null or empty list hides the banner instead of refreshing it.
        recruitClientFactory.getTopBanner(cityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> resp) {
                if (resp == null || resp.isEmpty()) {
                    mBannerLayout.setVisibility(View.GONE);
                    return;
                }
                List<Banner> posterList = new ArrayList<>();
                for (ImageAdResp posterResp : resp) {
                    posterList.add(new Banner(posterResp.getImgUrl(), posterResp.getLink(),
                            posterResp.isShowAdvTag(), posterResp.getAdvMarkPosition()));
                }
                mBannerLayout.refreshBannerWithFresh(posterList);
            }

            @Override
            public void onFail(HNError error) {
            }
        });
    }

    /**
     * 获取顶部资讯数据并刷新界面
     */
    private void refreshRecruitTopNews() {
        // Both callbacks return early when the fragment is detached or the view is unbound. A
        // failure passes null so the layout can show its empty state.
        aClientFactory.getCareerNewsList(mCurrentCityId, new HNCallback<List<CareerNewsResp>, HNError>() {
            @Override
            public void onSuccess(List<CareerNewsResp> newsRespList) {
                if (getActivity() == null || mTopNewsLayout == null) return;
                List<TopNewsInfo> newsList = new ArrayList<>();
                for (CareerNewsResp newsResp : newsRespList) {
                    newsList.add(new TopNewsInfo(newsResp.getTitle(), newsResp.getFormatPublishDate(), newsResp.getUrl()));
                }
                mTopNewsLayout.refreshTopNewsFlipper(getActivity(), newsList);
            }

            @Override
            public void onFail(HNError error) {
                if (getActivity() == null || mTopNewsLayout == null) return;
                mTopNewsLayout.refreshTopNewsFlipper(getActivity(), null);
            }
        });
    }

    /**
     * 获取招聘功能的相关数据并刷新界面
     */
    private void refreshRecruitFunc() {
        // 查询二级广告
        recruitClientFactory.getSecondAd(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> resp) {
                // The second and third level ad requests run independently. One fills the function
                // ads and the other fills the layout's banner, so either can succeed without the
                // other.
                if (mRecruitFuncLayout == null) return;
                mRecruitFuncLayout.refreshFuncAd(resp);
            }

            @Override
            public void onFail(HNError error) {
                if (getActivity() == null || mTopNewsLayout == null) return;
                mRecruitFuncLayout.refreshFuncAd(null);
            }
        });

        // 查询三级广告
        recruitClientFactory.getThirdAd(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> resp) {
                if (mRecruitFuncLayout == null) return;
                mRecruitFuncLayout.refreshBanner(resp);
            }

            @Override
            public void onFail(HNError error) {
                if (getActivity() == null || mTopNewsLayout == null) return;
                mRecruitFuncLayout.refreshBanner(null);
            }
        });
    }

    /**
     * 获取短期招聘和短期求职数据并刷新界面
     */
    private void refreshShortRecruit() {
        // 查询短期招聘
        aClientFactory.getShortJobApplyList(mCurrentCityId, false, new HNCallback<List<ShortJobInfoResp>, HNError>() {
            // The boolean picks the list: false fetches short-term recruitment, shown by
            // refreshShortRecruit, and true fetches short-term job seeking, shown by
            // refreshShortApply. On failure each side gets null separately.
            @Override
            public void onSuccess(List<ShortJobInfoResp> shortRecruitResps) {
                if (mRecruitShortLayout == null) return;
                List<ShortJobInfo> shortRecruitApplies = new ArrayList<>();
                for (ShortJobInfoResp jobInfoResp : shortRecruitResps) {
                    shortRecruitApplies.add(new ShortJobInfo(jobInfoResp.getTitle(), jobInfoResp.getContact(), jobInfoResp.getPhone(),
                            jobInfoResp.getPublishDate(), jobInfoResp.getPublishRecentDate(), jobInfoResp.getUrl()));
                }
                mRecruitShortLayout.refreshShortRecruit(shortRecruitApplies);
            }

            @Override
            public void onFail(HNError error) {
                if (mRecruitShortLayout == null) return;
                mRecruitShortLayout.refreshShortRecruit(null);
            }
        });

        // 查询短期求职
        aClientFactory.getShortJobApplyList(mCurrentCityId, true, new HNCallback<List<ShortJobInfoResp>, HNError>() {
            @Override
            public void onSuccess(List<ShortJobInfoResp> shortApplyResps) {
                if (mRecruitShortLayout == null) return;
                List<ShortJobInfo> shortWantedApplies = new ArrayList<>();
                for (ShortJobInfoResp jobInfoResp : shortApplyResps) {
                    shortWantedApplies.add(new ShortJobInfo(jobInfoResp.getTitle(), jobInfoResp.getContact(), jobInfoResp.getPhone(),
                            jobInfoResp.getPublishDate(), jobInfoResp.getPublishRecentDate(), jobInfoResp.getUrl()));
                }
                mRecruitShortLayout.refreshShortApply(shortWantedApplies);
            }

            @Override
            public void onFail(HNError error) {
                if (mRecruitShortLayout == null) return;
                mRecruitShortLayout.refreshShortApply(null);
            }
        });
    }

    /**
     * 获取最新推荐企业和四级广告数据并刷新界面
     */
    private void refreshNewestRecommendEnterprise() {
        // 查询四级广告
        recruitClientFactory.getFourthAd(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            // The fourth level ads and the newest enterprises load in parallel into separate parts
            // of the same layout; a failure in either passes null to that part only.
            @Override
            public void onSuccess(List<ImageAdResp> resp) {
                if (mNewestRecommendEnterpriseLayout == null) return;
                mNewestRecommendEnterpriseLayout.refreshCellAds(resp);
            }

            @Override
            public void onFail(HNError error) {
                if (mNewestRecommendEnterpriseLayout == null) return;
                mNewestRecommendEnterpriseLayout.refreshCellAds(null);
            }
        });

        // 查询最新推荐企业
        aClientFactory.getNewestEnterpriseList(mCurrentCityId, new HNCallback<List<NewestEnterpriseResp>, HNError>() {
            @Override
            public void onSuccess(List<NewestEnterpriseResp> newestEnterpriseResps) {
                if (mNewestRecommendEnterpriseLayout == null) return;

                List<NewestEnterprise> newestEnterpriseList = new ArrayList<>();
                for (NewestEnterpriseResp enterpriseResp : newestEnterpriseResps) {
                    newestEnterpriseList.add(new NewestEnterprise(enterpriseResp.getEnterpriseName(), enterpriseResp.getLogoUrl(),
                            enterpriseResp.getEmployees(), enterpriseResp.getEnterpriseType(), enterpriseResp.getEnterpriseIndustry(),
                            enterpriseResp.getJobNum(), enterpriseResp.isVIP(), enterpriseResp.getCity(), enterpriseResp.getUrl()));
                }
                mNewestRecommendEnterpriseLayout.refreshNewestRecommendEnterprise(newestEnterpriseList);
            }

            @Override
            public void onFail(HNError error) {
                if (mNewestRecommendEnterpriseLayout == null) return;
                mNewestRecommendEnterpriseLayout.refreshNewestRecommendEnterprise(null);
            }
        });
    }

    /**
     * 加载更多招聘职位
     *
     * @param isRefresh 是否为刷新操作
     */
    private void loadMoreNewestRecruitPosition(boolean isRefresh) {
        // The loading indicator shows before the request; a refresh resets the page to 1 first. On
        // success the next page is worked out from pageInfo. For example, currentPage 1 of
        // totalPage 3 stores page 2 and enables more loading, while page 3 of 3 keeps 3 and
        // disables it.
        mNewestRecruitPositionLayout.showInLoading();
        if (isRefresh) {
            mRecruitPositionPage = 1;
        }
        recruitClientFactory.getNewestRecruitPosition(mCurrentCityId, mRecruitPositionPage, new HNCallback<PageNewestRecruitPositionResp, HNError>() {
            @Override
            public void onSuccess(PageNewestRecruitPositionResp resp) {
                if (mNewestRecruitPositionLayout == null) return;
                // A null response returns before touching the flag, which onBottom has already
                // cleared, so no further pages are requested until a refresh.
                if (resp == null) return;

                PageInfoResp pageInfo = resp.getPageInfo();
                // Without pageInfo the page number is kept and load-more becomes false.
                mRecruitPositionPage = (pageInfo == null) ? mRecruitPositionPage : pageInfo.getCurrentPage();
                mIsPositionLoadMore = pageInfo != null && mRecruitPositionPage < pageInfo.getTotalPage();
                if (mIsPositionLoadMore) {
                    mRecruitPositionPage++;
                }

                // An empty page shows the empty state and stops paging, even if pageInfo reported
                // more pages.
                if (resp.getPositionList() == null || resp.getPositionList().isEmpty()) {
                    mNewestRecruitPositionLayout.refreshNewestRecruitPosition(isRefresh, null);
                    mIsPositionLoadMore = false;
                } else {
                    List<JobApplyHunting> huntingList = new ArrayList<>();
                    for (JobApplyHuntingResp huntingResp : resp.getPositionList()) {
                        huntingList.add(new JobApplyHunting(huntingResp.getCompanyInfo(), huntingResp.getCompanyUrl(), huntingResp.getJobPosition(),
                                huntingResp.getSalary(), huntingResp.getCity(), huntingResp.getWorkingYears(), huntingResp.getEducation(),
                                huntingResp.getJobType(), huntingResp.getUpdateDate(), huntingResp.isTop(), huntingResp.isDelivery(), huntingResp.getLink()));
                    }
                    mNewestRecruitPositionLayout.refreshNewestRecruitPosition(isRefresh, huntingList);
                }
            }

            @Override
            public void onFail(HNError error) {
                if (mNewestRecruitPositionLayout == null) return;
                // On failure isRefresh is still passed, so the layout can tell a failed first page
                // from a failed extra page; paging stops.
                mNewestRecruitPositionLayout.refreshNewestRecruitPosition(isRefresh, null);
                mIsPositionLoadMore = false;
            }
        });
    }

    /**
     * 获取最新招聘职位数据并刷新界面
     *
     * @param isRefresh 是否为刷新
     */
    private void refreshNewestRecruitPosition(boolean isRefresh) {
        // The bottom banner and the position list are requested together and fill the layout
        // independently.
        recruitClientFactory.getBottomBanner(mCurrentCityId, new HNCallback<ImageAdResp, HNError>() {
            @Override
            public void onSuccess(ImageAdResp imageAdResp) {
                if (mNewestRecruitPositionLayout == null) return;
                mNewestRecruitPositionLayout.refreshBanner(imageAdResp);
            }

            @Override
            public void onFail(HNError error) {
                if (mNewestRecruitPositionLayout == null) return;
                mNewestRecruitPositionLayout.refreshBanner(null);
            }
        });
        loadMoreNewestRecruitPosition(isRefresh);
    }

    /**
     * Does nothing without a stored domain, as in the "0" state set when no city is chosen. A
     * state other than 100 clears the in-memory city to id 0, wipes the stored name, id and
     * domain, blanks the label and opens the picker once.
     */
    @Override
    public void verifyCityDomain() {
        String currentCityDomain = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getDomain();
        if (TextUtils.isEmpty(currentCityDomain)) {
            return;
        }
        clientFactory.verifyCityDomain(currentCityDomain, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // 100表示验证通过
                int verifyState = jsonObject.get("state").getAsInt();
                if (verifyState == 100) {
                    return;
                }

                // 验证未通过，清空当前城市并重新选择
                updateCurrentSiteCity("0", "", "");
                SiteCityUtils.updateAppCityName(mContext, "");
                SiteCityUtils.updateAppCityId(mContext, "");
                SiteCityUtils.updateAppCityDomain(mContext, "");
                if (mSiteCityTV != null) {
                    mSiteCityTV.setText("");
                }
                if (!mIsOpenSelectCity) {
                    mIsOpenSelectCity = true;
                    if (getActivity() != null) {
                        CitySelectActivity.open(getActivity(), false);
                    }
                }
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", verify current city domain failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    /**
     * Delivered on the main thread. It clears mIsOpenSelectCity so the picker can open again
     * later. Re-selecting the same city id changes nothing. A new city is persisted and shown, the
     * banner reloads, and every module flag resets to false. Only modules visible now reload at
     * once; the rest load when scrolled into view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity selectCity) {
        // 如果是从发布页面发布招聘跳转进来的城市选择，此处无需处理
        if (selectCity.isFromPost()){
            return;
        }

        mIsOpenSelectCity = false;
        SiteCityResp siteCityResp = selectCity.getSiteCity();
        if (siteCityResp == null) return;
        if (mCurrentSiteCity == null) return;
        if (!mCurrentSiteCity.getCityId().equals(siteCityResp.getCityId())) {
            updateCurrentSiteCity(siteCityResp.getCityId(), siteCityResp.getDomain(), siteCityResp.getChineseName());
            SiteCityUtils.updateAppCityName(mContext, siteCityResp.getChineseName());
            SiteCityUtils.updateAppCityId(mContext, siteCityResp.getCityId());
            SiteCityUtils.updateAppCityDomain(mContext, siteCityResp.getDomain());
            if (mSiteCityTV != null) {
                mSiteCityTV.setText(siteCityResp.getChineseName());
            }
            refreshBanner(Integer.parseInt(siteCityResp.getCityId()));
            for (Map.Entry<View, Boolean> viewEntry : mViewLoadMap.entrySet()) {
                viewEntry.setValue(false);
            }
            checkAndRefreshModuleData();
        }
    }

    /**
     * Only reapplies the localized text; module data is not fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload pageReload) {
        refreshText();
    }

    /**
     * Binds to the main looper with this fragment as target; no messages are handled, since the
     * fragment only posts runnables through it.
     */
    static class HouseHomeWeakHandler extends HNWeakHandler<RecruitHomeFragment> {

        public HouseHomeWeakHandler(Looper looper, RecruitHomeFragment target) {
            super(looper, target);
        }

        @Override
        protected void handleMessage(RecruitHomeFragment referent, Message msg) {

        }
    }

}
