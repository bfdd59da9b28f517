/*
 * Builds a housing home page: a city label, search bar, banner, function grid and a column of
 * content sections, each filled from its own network request. onCreate reads the stored city, or
 * opens the city picker when none is stored. onCreateView wires the views, applies localized text
 * and starts the banner and function-module requests. A focus poll, and then every scroll change,
 * runs checkAndRefreshModuleData. That method loads each section the first time it becomes visible
 * and marks it in mViewLoadMap, so each section is requested once per city. Picking a different
 * city persists it, reloads the banner, clears those marks and re-runs the check.
 */
package cn.calsaza.uikit.ui.house;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.HomeAClientFactory;
import cn.calsaza.nativeui.server.client.HouseHomeClientFactory;
import cn.calsaza.nativeui.server.resp.EstateIntermediaryResp;
import cn.calsaza.nativeui.server.resp.EstateManagerResp;
import cn.calsaza.nativeui.server.resp.EstateNewsResp;
import cn.calsaza.nativeui.server.resp.EstateRecommendResp;
import cn.calsaza.nativeui.server.resp.EstateRentResp;
import cn.calsaza.nativeui.server.resp.EstateResoldResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.HouseActivityResp;
import cn.calsaza.nativeui.server.resp.HouseCategoryResp;
import cn.calsaza.nativeui.server.resp.HouseMenuResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.resp.TopNewsResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.EstateIntermediary;
import cn.calsaza.uikit.model.EstateManager;
import cn.calsaza.uikit.model.EstateMarketNews;
import cn.calsaza.uikit.model.EstateRecommendBuildingInfo;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.model.EstateResoldInfo;
import cn.calsaza.uikit.model.HouseActivity;
import cn.calsaza.uikit.model.HouseCategory;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.model.TopNewsInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.house.adapter.HouseTypeAdapter;
import cn.calsaza.uikit.ui.widget.AutoBannerLayout;
import cn.calsaza.uikit.ui.widget.EstateIntermediaryLayout;
import cn.calsaza.uikit.ui.widget.EstateManagerLayout;
import cn.calsaza.uikit.ui.widget.EstateMarketNewsLayout;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;
import cn.calsaza.uikit.ui.widget.FuncModuleLayout;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;
import cn.calsaza.uikit.ui.widget.HouseActivityLayout;
import cn.calsaza.uikit.ui.widget.HouseCellAdsLayout;
import cn.calsaza.uikit.ui.widget.SpecialEstateLayout;
import cn.calsaza.uikit.ui.widget.TopNewsLayout;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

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

public class HouseHomeFragment extends BaseHomeFragment {

    /**
     * Bundle key under which newInstance stores the isHome flag that onCreate reads back.
     */
    private static final String EXTRA_IS_HOME = "cn.calsaza.uikit.ui.house.HouseHomeFragment.isHome";

    /**
     * The isHome flag decides whether initView pushes the city label down by the status-bar
     * height.
     */
    public static HouseHomeFragment newInstance(boolean isHome) {
        HouseHomeFragment fragment = new HouseHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_HOME, isHome);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Prefix for the log line written when city-domain verification fails.
     */
    private final String TAG = HouseHomeFragment.class.getSimpleName();

    /**
     * Application context taken in onCreate and used for preferences, toasts, dp conversion and
     * adapters, so none of these hold the hosting activity.
     */
    private Context mContext;

    /**
     * Loaded flag per lazily filled section. initView puts each section in with false before any
     * check runs. That is required because checkAndRefreshModuleData unboxes get() directly, so a
     * missing key would throw.
     */
    private Map<View, Boolean> mViewLoadMap = new HashMap<>();

    /**
     * City held in memory, created by the first updateCurrentSiteCity call and kept in step with
     * the stored city preferences.
     */
    private SiteCity mCurrentSiteCity;
    /**
     * Numeric form of the current city id, passed to every city-scoped request. It stays -1 until
     * updateCurrentSiteCity parses an id, and checkAndRefreshModuleData does nothing while it is
     * -1.
     */
    private int mCurrentCityId = -1;

    private TextView mSiteCityTV, mSearchTV;
    private HomeNestedScrollView mNestedScrollView;
    private AutoBannerLayout mBannerLayout;
    private FuncModuleLayout mFuncModuleLayout;
    private TopNewsLayout mEstateTopNewsLayout;
    private HouseCellAdsLayout mHouseCellAdsLayout;
    private EstateManagerLayout mEstateManagerLayout;
    private HouseActivityLayout mHouseActivityLayout;
    private SpecialEstateLayout mSpecialEstateLayout;
    private EstateIntermediaryLayout mEstateIntermediaryLayout;
    private EstateMarketNewsLayout mEstateMarketNewsLayout;
    private FloatingActionButton mTopFAB;

    private CheckBox mHouseTypeCheck;
    private FrameLayout mHouseTypeLayout;
    private EditText mSearchET;
    private HouseTypeAdapter mHouseTypeAdapter;
    /**
     * Reused on every search tap. It is cleared and rebuilt as base URL followed by keyword.
     */
    private StringBuilder mSearchUrlBuilder = new StringBuilder();
    /**
     * Search URL prefix of the selected house type. refreshHouseTypeList sets it to the first
     * matching module, and choosing a dropdown item replaces it.
     */
    private String mBaseSearchUrl;

    /**
     * Main-looper handler, used only to post the window-focus poll from initData. onPause empties
     * it, and onDestroy empties it and drops it.
     */
    private HouseHomeWeakHandler handler = null;

    /**
     * Client for the recommended, resold and rent listings in the special-estate section.
     */
    private HomeAClientFactory aClientFactory = new HomeAClientFactory();
    /**
     * Client used only for city-domain verification.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    /**
     * Client for the banner, function modules and most section lists.
     */
    private HouseHomeClientFactory houseHomeClientFactory = new HouseHomeClientFactory();

    /**
     * mIsOpenSelectCity stops the city picker from being opened twice before a selection arrives.
     * onSelectCity sets it back to false.
     */
    private boolean mIsOpenSelectCity = false, mIsHome = false;
    /**
     * Window focus of the scroll view, kept current by its focus listener. The initial poll in
     * initData waits until this is true.
     */
    private boolean mIsHasFocus = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for onSelectCity and onPageReload. The matching unregister is in onDestroy, so
        // both must stay paired.
        EventBus.getDefault().register(this);

        mContext = getActivity().getApplicationContext();
        // Handler on the main looper, so runnables posted to it can touch views.
        handler = new HouseHomeWeakHandler(Looper.getMainLooper(), this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsHome = bundle.getBoolean(EXTRA_IS_HOME);
        }
        // No stored city name: the city id is set to "0" so that mCurrentCityId parses to 0 rather
        // than staying -1, and the picker is opened once.
        if (TextUtils.isEmpty(SiteCityUtils.getAppCityName(mContext))) {
            updateCurrentSiteCity("0", "", "");
            if (!mIsOpenSelectCity) {
                mIsOpenSelectCity = true;
                if (getActivity() != null) {
                    CitySelectActivity.open(getActivity(), false);
                }
            }
        } else {
            // An empty stored id falls back to "0", because updateCurrentSiteCity parses the id
            // with Integer.parseInt and would throw on an empty string.
            updateCurrentSiteCity(
                    TextUtils.isEmpty(SiteCityUtils.getAppCityId(mContext)) ? "0" : SiteCityUtils.getAppCityId(mContext),
                    SiteCityUtils.getAppCityDomain(mContext), SiteCityUtils.getAppCityName(mContext)
            );
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending focus poll. If focus had not arrived before the pause, the first
        // section check then waits for a scroll or a city change.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Stops banner sliding and news rolling while the fragment is not in the foreground.
        pauseRoll();
    }

    @Override
    public void onResume() {
        super.onResume();

        resumeRoll();
    }

    @Override
    public void pauseRoll() {
        // Views can still be null here if the view was never created. Clearing the banner
        // handler's queue stops its scheduled slides.
        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
        if (mEstateTopNewsLayout != null) {
            mEstateTopNewsLayout.stopRoll();
        }
    }

    @Override
    public void resumeRoll() {
        // Restarts what pauseRoll stopped. Each call is null-guarded because onResume can run
        // before the views exist.
        if (mBannerLayout != null) {
            mBannerLayout.autoSlideShow();
        }
        if (mEstateTopNewsLayout != null) {
            mEstateTopNewsLayout.startRoll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Leaves EventBus before teardown so no more selection or reload events reach this
        // fragment.
        EventBus.getDefault().unregister(this);
        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Set to null so that initData knows to build a new handler if the view is created
            // again.
            handler = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_house_home, container, false);

        // Order matters here. initView must assign every layout before refreshText dereferences
        // them. initData must come last, because its callbacks and the focus poll use those
        // layouts.
        initView(view);

        refreshText();

        initData();

        return view;
    }

    /**
     * Reads the stored multi-language JSON, parses it with Gson and pushes each site-config string
     * into the search views and each section. It returns without changes when the fragment is
     * detached or no site config is present.
     */
    private void refreshText() {
        if (getActivity() == null) {
            return;
        }
        String multiLangJson = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        // Gson.fromJson returns null for a null or empty string, which is why the next line checks
        // languageTextResp before reading the config.
        MultiLanguageTextResp languageTextResp = new Gson().fromJson(multiLangJson, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfigResp = languageTextResp == null ? null : languageTextResp.getSiteConfig();
        if (textSiteConfigResp == null) {
            return;
        }

        mSearchET.setHint(textSiteConfigResp.getTextSearchHint());
        mSearchTV.setText(textSiteConfigResp.getTextSearch());

        // Each layout receives its labels in a fixed argument order. Reordering these getters
        // would put the wrong text under the wrong heading.
        mHouseCellAdsLayout.refreshText(
                textSiteConfigResp.getTextFindCommunity(),
                textSiteConfigResp.getTextEstateNews(),
                textSiteConfigResp.getTextMortgageCalculation(),
                textSiteConfigResp.getTextHouseMap(),
                textSiteConfigResp.getTextCustomerPhone());

        mEstateManagerLayout.refreshText(
                textSiteConfigResp.getTextBuySellRentRental(),
                textSiteConfigResp.getTextFindManager(),
                textSiteConfigResp.getTextSaveTimeAndConvenient(),
                textSiteConfigResp.getTextRent(),
                textSiteConfigResp.getTextSell(),
                textSiteConfigResp.getTextDeal(),
                textSiteConfigResp.getTextDelegateDirectly(),
                textSiteConfigResp.getTextViewAllManager(),
                textSiteConfigResp.getTextNoData());

        mHouseActivityLayout.refreshText(
                textSiteConfigResp.getTextHouseActivity(),
                textSiteConfigResp.getTextMore(),
                textSiteConfigResp.getTextNoData(),
                textSiteConfigResp.getTextSignNum(),
                textSiteConfigResp.getTextSign());

        // The special-estate layout reads the fields it needs from the whole config object, not
        // from separate strings.
        mSpecialEstateLayout.refreshText(textSiteConfigResp);

        mEstateIntermediaryLayout.refreshText(
                textSiteConfigResp.getTextIntermediaryStore(),
                textSiteConfigResp.getTextMore(),
                textSiteConfigResp.getTextNoData(),
                textSiteConfigResp.getTextEnterStore(),
                textSiteConfigResp.getTextRent(),
                textSiteConfigResp.getTextSell(),
                textSiteConfigResp.getTextTeam(),
                textSiteConfigResp.getTextViewMore());

        mEstateMarketNewsLayout.refreshText(
                textSiteConfigResp.getTextEstateMarketNews(),
                textSiteConfigResp.getTextMore(),
                textSiteConfigResp.getTextReadNum(),
                textSiteConfigResp.getTextNoData(),
                textSiteConfigResp.getTextViewMore());
    }

    /**
     * Finds and wires every view. It registers each lazily loaded section in mViewLoadMap, routes
     * link clicks to openDetailPage and phone clicks to the dialer, and sets up the house-type
     * dropdown and its adapter.
     */
    private void initView(View view) {
        mNestedScrollView = view.findViewById(R.id.nested_scrollview);
        mNestedScrollView.setScrollChangedListener(new HomeNestedScrollView.OnPageScrollChangeListener() {
            @Override
            public void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The back-to-top button shows only once the page has scrolled past 300 dp,
                // converted to pixels for this screen's density.
                if (scrollY > DensityUtil.dip2px(mContext, 300)) {
                    mTopFAB.show();
                } else {
                    mTopFAB.hide();
                }

                // Every scroll step re-runs the lazy-load check. Sections already flagged as
                // loaded are skipped, so only newly visible sections send requests.
                checkAndRefreshModuleData();
            }

            @Override
            public void onBottom() {

            }

            @Override
            public void onTop() {

            }
        });
        // Records focus changes so that the initData poll knows when the window is on screen.
        mNestedScrollView.setOnWindowFocusChangeListener(hasFocus -> mIsHasFocus = hasFocus);

        mSiteCityTV = view.findViewById(R.id.tv_site_city);
        // mCurrentSiteCity was filled in onCreate, so the label starts with the stored city name.
        // An empty name leaves the layout's own text in place.
        String cityName = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getChineseName();
        if (!TextUtils.isEmpty(cityName)) {
            mSiteCityTV.setText(cityName);
        }
        mSiteCityTV.setOnClickListener(v -> {
            CitySelectActivity.open(getActivity(), false);
        });
        // As the home page the content runs under the status bar, so the label's top margin grows
        // by the bar height. The host must be a BaseActivity for this cast to work.
        if (mIsHome) {
            BaseActivity activity = (BaseActivity) getActivity();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mSiteCityTV.getLayoutParams();
            layoutParams.topMargin += activity == null ? 0 : activity.getStatusBarHeight();
            mSiteCityTV.setLayoutParams(layoutParams);
        }

        mBannerLayout = view.findViewById(R.id.layout_banner);
        mBannerLayout.setOnClickBannerListener(this::openDetailPage);

        mHouseTypeCheck = view.findViewById(R.id.check_area);
        // The checkbox toggles the dropdown. mHouseTypeLayout is assigned later in this method,
        // which works because the lambda reads the field only when clicked.
        mHouseTypeCheck.setOnCheckedChangeListener((buttonView, isChecked) -> mHouseTypeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE));

        mSearchET = view.findViewById(R.id.et_search);
        // The field starts non-focusable, so it does not take focus when the page opens. The first
        // tap makes it focusable and requests focus.
        mSearchET.setOnClickListener(v -> {
            mSearchET.setFocusableInTouchMode(true);
            mSearchET.setFocusable(true);
            mSearchET.requestFocus();
            mSearchET.findFocus();
        });
        mSearchET.setFocusable(false);
        mSearchTV = view.findViewById(R.id.tv_search);
        // Search needs a non-empty keyword. Otherwise it shows a toast and opens nothing.
        mSearchTV.setOnClickListener(v -> {
            String keyword = mSearchET.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                Toast.makeText(mContext, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
                return;
            }

            // Clears the reused builder, so a base "B" with keyword "flat" yields exactly "Bflat"
            // and not text left over from earlier searches.
            mSearchUrlBuilder.delete(0, mSearchUrlBuilder.length());
            mSearchUrlBuilder.append(mBaseSearchUrl).append(keyword);
            openDetailPage(mSearchUrlBuilder.toString());
        });

        mFuncModuleLayout = view.findViewById(R.id.layout_func);
        // Only the URL of the tapped module is used. Title and code are ignored.
        mFuncModuleLayout.setOnClickModuleListener((title, code, url) -> openDetailPage(url));

        mEstateTopNewsLayout = view.findViewById(R.id.layout_top_news);
        // Registered as not loaded. checkAndRefreshModuleData fetches this section the first time
        // it becomes visible.
        mViewLoadMap.put(mEstateTopNewsLayout, false);
        mEstateTopNewsLayout.setOnClickCityTopListener(this::openDetailPage);

        mHouseCellAdsLayout = view.findViewById(R.id.layout_house_cell_ads);
        mViewLoadMap.put(mHouseCellAdsLayout, false);
        // The cell-ads section either opens a link or hands a phone number to the dialer.
        mHouseCellAdsLayout.setOnClickHouseCellAdsListener(new HouseCellAdsLayout.OnClickHouseCellAdsListener() {
            @Override
            public void onClickLink(String url) {
                openDetailPage(url);
            }

            @Override
            public void onCallPhone(String phone) {
                CommonUtil.goToDial(getActivity(), phone);
            }
        });

        mEstateManagerLayout = view.findViewById(R.id.layout_estate_manager);
        mViewLoadMap.put(mEstateManagerLayout, false);
        mEstateManagerLayout.setOnClickManagerListener(this::openDetailPage);

        mHouseActivityLayout = view.findViewById(R.id.layout_house_activity);
        mViewLoadMap.put(mHouseActivityLayout, false);
        mHouseActivityLayout.setOnClickActivityListener(this::openDetailPage);

        mSpecialEstateLayout = view.findViewById(R.id.layout_special_estate);
        mViewLoadMap.put(mSpecialEstateLayout, false);
        // The pager inside the special-estate section is built with the activity, not the
        // application context.
        mSpecialEstateLayout.initEstateRecommendPagerView(getActivity());
        mSpecialEstateLayout.setOnClickEstateListener(new SpecialEstateLayout.OnClickEstateListener() {
            @Override
            public void onClickLink(String url) {
                openDetailPage(url);
            }

            @Override
            public void onCallPhone(String phone) {
                CommonUtil.goToDial(getActivity(), phone);
            }
        });

        mEstateIntermediaryLayout = view.findViewById(R.id.layout_estate_intermediary);
        mViewLoadMap.put(mEstateIntermediaryLayout, false);
        mEstateIntermediaryLayout.setOnClickEstateIntrmediaryListener(this::openDetailPage);

        mEstateMarketNewsLayout = view.findViewById(R.id.layout_estate_market_news);
        mViewLoadMap.put(mEstateMarketNewsLayout, false);
        mEstateMarketNewsLayout.setOnClickEstateNewsListener(this::openDetailPage);

        mTopFAB = view.findViewById(R.id.fab_top);
        mTopFAB.setOnClickListener(v -> {
            // Jumps straight to the top. The FAB hides again through the scroll listener once
            // scrollY drops below the threshold.
            mNestedScrollView.scrollTo(0, 0);
        });

        RecyclerView typeRecycler = view.findViewById(R.id.recycler_house_type);
        // FullyLinearLayoutManager lays the house-type list out vertically inside the dropdown.
        typeRecycler.setNestedScrollingEnabled(true);
        typeRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Divider lines are 0.5 dp thick, anti-aliased, in the e5e5e5 resource colour.
        Paint dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.color_e5e5e5));
        typeRecycler.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(mContext)
                        .paint(dividerPaint)
                        .build());
        mHouseTypeAdapter = new HouseTypeAdapter(mContext);
        typeRecycler.setAdapter(mHouseTypeAdapter);
        // Choosing a type shows its name on the checkbox, closes the dropdown and makes its URL
        // the prefix for later searches.
        mHouseTypeAdapter.setOnClickItemListener((name, searchUrl) -> {
            mHouseTypeCheck.setText(name);
            mHouseTypeLayout.setVisibility(View.GONE);
            mBaseSearchUrl = searchUrl;
        });
        mHouseTypeLayout = view.findViewById(R.id.layout_house_type);
        // Any touch that reaches the open dropdown overlay closes it. Returning false leaves the
        // touch unconsumed.
        mHouseTypeLayout.setOnTouchListener((v, event) -> {
            if (mHouseTypeLayout.getVisibility() == View.VISIBLE) {
                mHouseTypeLayout.setVisibility(View.GONE);
            }
            return false;
        });
    }

    /**
     * Requests the function modules and the top banner right away. It then polls every 100 ms
     * until the window has focus, and only then runs the first visibility check, so sections are
     * measured once the page is on screen.
     */
    private void initData() {
        refreshFuncModule();
        // Uses the id parsed from the current city. It falls back to 0 only when no city object
        // exists.
        refreshBanner(mCurrentSiteCity == null ? 0 : Integer.parseInt(mCurrentSiteCity.getCityId()));

        // onDestroy may have cleared the handler, so it is rebuilt before posting.
        if (handler == null)
            handler = new HouseHomeWeakHandler(Looper.getMainLooper(), this);

        // The runnable posts itself again every 100 ms until mIsHasFocus is true, then runs the
        // check once and stops.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsHasFocus)
                    checkAndRefreshModuleData();
                else
                    handler.postDelayed(this, 100);
            }
        });
    }

    /**
     * Empty or null URLs are ignored. Any other URL opens in LoadActivity, started from this
     * fragment.
     */
    private void openDetailPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openFromFragment(this, url);
    }

    /**
     * Creates the city object on first use and overwrites its id, domain and name. cityId must be
     * a decimal integer string, because Integer.parseInt throws on anything else; "12" sets
     * mCurrentCityId to 12.
     */
    private void updateCurrentSiteCity(String cityId, String cityDomain, String cityName) {
        if (mCurrentSiteCity == null) {
            mCurrentSiteCity = new SiteCity();
        }
        mCurrentCityId = Integer.parseInt(cityId);
        mCurrentSiteCity.setCityId(cityId);
        mCurrentSiteCity.setDomain(cityDomain);
        mCurrentSiteCity.setChineseName(cityName);
    }

    /**
     * 检查是否刷新模块数据
     */
    public void checkAndRefreshModuleData() {
        // The rect is passed to each getLocalVisibleRect call, which overwrites it and returns
        // true when any part of that section is visible.
        Rect rect = new Rect();
        mNestedScrollView.getHitRect(rect);

        // -1 means no city id has been parsed yet, so no city-scoped request is sent.
        if (mCurrentCityId == -1) {
            // 处理未知的状态
            return;
        }

        // A section loads only when its flag is false and it is at least partly visible. The flag
        // is set as soon as the request goes out, so later scroll events do not repeat it even
        // before the reply arrives. A failed request is not retried until onSelectCity clears the
        // flags.
        if (!mViewLoadMap.get(mEstateTopNewsLayout) && mEstateTopNewsLayout.getLocalVisibleRect(rect)) {
            refreshEstateTopNews();
            mViewLoadMap.put(mEstateTopNewsLayout, true);
        }

        // Cell ads start five separate requests at once (see refreshHouseCellAds), all guarded by
        // this one flag.
        if (!mViewLoadMap.get(mHouseCellAdsLayout) && mHouseCellAdsLayout.getLocalVisibleRect(rect)) {
            refreshHouseCellAds();
            mViewLoadMap.put(mHouseCellAdsLayout, true);
        }

        if (!mViewLoadMap.get(mEstateManagerLayout) && mEstateManagerLayout.getLocalVisibleRect(rect)) {
            refreshHouseManager();
            mViewLoadMap.put(mEstateManagerLayout, true);
        }

        if (!mViewLoadMap.get(mHouseActivityLayout) && mHouseActivityLayout.getLocalVisibleRect(rect)) {
            refreshHouseActivity();
            mViewLoadMap.put(mHouseActivityLayout, true);
        }

        // The special-estate flag covers four requests: recommended, new, resold and rent.
        if (!mViewLoadMap.get(mSpecialEstateLayout) && mSpecialEstateLayout.getLocalVisibleRect(rect)) {
            refreshSpecialEstate();
            mViewLoadMap.put(mSpecialEstateLayout, true);
        }

        if (!mViewLoadMap.get(mEstateIntermediaryLayout) && mEstateIntermediaryLayout.getLocalVisibleRect(rect)) {
            refreshEstateIntermediary();
            mViewLoadMap.put(mEstateIntermediaryLayout, true);
        }

        if (!mViewLoadMap.get(mEstateMarketNewsLayout) && mEstateMarketNewsLayout.getLocalVisibleRect(rect)) {
            refreshEstateMarketNews();
            mViewLoadMap.put(mEstateMarketNewsLayout, true);
        }
    }

    /**
     * Turns each ad into a Banner and refreshes the slider. An empty or null list hides the
     * banner, and a failure leaves it as it was.
     */
    private void refreshBanner(int cityId) {
        houseHomeClientFactory.getTopBanner(cityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> imageAdResps) {
                if (imageAdResps != null && !imageAdResps.isEmpty()) {
                    List<Banner> banners = new ArrayList<>();
                    for (ImageAdResp adResp : imageAdResps) {
                        banners.add(new Banner(adResp.getImgUrl(), adResp.getLink(), adResp.isShowAdvTag(), adResp.getAdvMarkPosition()));
                    }
                    mBannerLayout.refreshBannerWithFresh(banners);
                } else {
                    mBannerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    /**
     * 刷新功能
     */
    private void refreshFuncModule() {
        // One request feeds three consumers: the function grid, the "more" links of the sections,
        // and the house-type dropdown. An empty or null list hides the grid and skips the other
        // two.
        houseHomeClientFactory.getHouseModuleList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onSuccess(List<FuncResp> funcResps) {
                if (funcResps == null || funcResps.isEmpty()) {
                    mFuncModuleLayout.setVisibility(View.GONE);
                    return;
                }
                mFuncModuleLayout.refreshFuncInfosWithFresh(funcResps);
                refreshModuleMore(funcResps);

                refreshHouseTypeList(funcResps);
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    /**
     * 刷新模块更多链接
     */
    private void refreshModuleMore(List<FuncResp> funcResps) {
        if (mHouseCellAdsLayout != null) {
            mHouseCellAdsLayout.refreshMore(getSatisfiedFuncUrl(funcResps, "sale"),
                                            getSatisfiedFuncUrl(funcResps, "sale"),
                                            getSatisfiedFuncUrl(funcResps, "sale"));
        }

        if (mEstateManagerLayout != null) {
            mEstateManagerLayout.refreshMore(getSatisfiedFuncUrl(funcResps, "broker"));
        }

        if (mHouseActivityLayout != null) {
            mHouseActivityLayout.refreshMore(getSatisfiedFuncUrl(funcResps, "kan"));
        }

        if (mSpecialEstateLayout != null) {
            mSpecialEstateLayout.refreshMore(getSatisfiedFuncUrl(funcResps, "loupan"), getSatisfiedFuncUrl(funcResps, "loupan"),
                    getSatisfiedFuncUrl(funcResps, "sale"), getSatisfiedFuncUrl(funcResps, "zu"));
        }

        if (mEstateIntermediaryLayout != null) {
            mEstateIntermediaryLayout.refreshMore(getSatisfiedFuncUrl(funcResps, "store"));
        }

        if (mEstateMarketNewsLayout != null) {
            mEstateMarketNewsLayout.refreshMore(getSatisfiedFuncUrl(funcResps, "news"));
        }
    }

    /**
     * 刷新房屋类型列表
     */
    private void refreshHouseTypeList(List<FuncResp> funcResps) {
        // Keeps, in response order, the modules whose code is one of eight fixed codes. Each entry
        // matches at most one code. For codes [news, sale, zu] the list becomes [sale, zu], and
        // sale's name and search URL become the defaults.
        List<FuncResp> houseTypeList = new ArrayList<>();
        for (FuncResp funcResp : funcResps) {
            if ("loupan".equals(funcResp.getCode())) {
                houseTypeList.add(funcResp);
            }
            if ("sale".equals(funcResp.getCode())) {
                houseTypeList.add(funcResp);
            }
            if ("zu".equals(funcResp.getCode())) {
                houseTypeList.add(funcResp);
            }
            if ("sp".equals(funcResp.getCode())) {
                houseTypeList.add(funcResp);
            }
            if ("xzl".equals(funcResp.getCode())) {
                houseTypeList.add(funcResp);
            }
            if ("broker".equals(funcResp.getCode())) {
                houseTypeList.add(funcResp);
            }
            if ("store".equals(funcResp.getCode())) {
                houseTypeList.add(funcResp);
            }
            if ("cf".equals(funcResp.getCode())) {
                houseTypeList.add(funcResp);
            }
            // The adapter and the defaults are updated inside the loop. The state left after the
            // last pass is the full filtered list, with its first entry as the default.
            mHouseTypeAdapter.refresh(houseTypeList);
            if (!houseTypeList.isEmpty()) {
                mHouseTypeCheck.setText(houseTypeList.get(0).getName());
                mBaseSearchUrl = houseTypeList.get(0).getSearchUrl();
            }
        }
    }

    /**
     * Fetches top news for the current city id and turns each entry into a TopNewsInfo for the
     * flipper. Both callbacks stop when the fragment is detached, because the flipper is refreshed
     * with the activity.
     */
    private void refreshEstateTopNews() {
        houseHomeClientFactory.getHouseTopNewsList(mCurrentCityId, new HNCallback<List<TopNewsResp>, HNError>() {
            @Override
            public void onSuccess(List<TopNewsResp> topNewsResps) {
                if (getActivity() == null || mEstateTopNewsLayout == null) {
                    return;
                }
                List<TopNewsInfo> topNewsInfos = new ArrayList<>();
                for (TopNewsResp topNewsResp : topNewsResps) {
                    topNewsInfos.add(new TopNewsInfo(
                            topNewsResp.getTitle(),
                            topNewsResp.getType(),
                            topNewsResp.getTopShowUrl(),
                            topNewsResp.getUrl()));
                }
                mEstateTopNewsLayout.refreshTopNewsFlipper(getActivity(), topNewsInfos);
            }

            @Override
            public void onFail(HNError error) {
                if (getActivity() == null || mEstateTopNewsLayout == null) {
                    return;
                }
                // On failure the flipper is refreshed with null in place of a list.
                mEstateTopNewsLayout.refreshTopNewsFlipper(getActivity(), null);
            }
        });
    }

    /**
     * Sends five independent requests that fill the area, price and room-type lists, the four ad
     * slots and the menu. They can arrive in any order, because each fills its own part of the
     * layout.
     */
    private void refreshHouseCellAds() {
        // 小区多维度(区域)
        houseHomeClientFactory.getAreaList(mCurrentCityId, new HNCallback<List<HouseCategoryResp>, HNError>() {
            @Override
            public void onSuccess(List<HouseCategoryResp> houseCategoryResps) {
                if (mHouseCellAdsLayout == null) {
                    return;
                }
                List<HouseCategory> houseCategories = new ArrayList<>();
                // Each category gets its label from getArea and its target from getLink. The price
                // and room-type lists below map entries the same way.
                for (HouseCategoryResp cellAreaResp : houseCategoryResps) {
                    houseCategories.add(new HouseCategory(cellAreaResp.getArea(), cellAreaResp.getLink()));
                }
                mHouseCellAdsLayout.refreshHouseArea(houseCategories);
            }

            @Override
            public void onFail(HNError error) {
                if (mHouseCellAdsLayout == null) {
                    return;
                }
                mHouseCellAdsLayout.refreshHouseArea(null);
            }
        });

        // 小区多维度(价格)
        houseHomeClientFactory.getPriceRangeList(mCurrentCityId, new HNCallback<List<HouseCategoryResp>, HNError>() {
            @Override
            public void onSuccess(List<HouseCategoryResp> houseCategoryResps) {
                if (mHouseCellAdsLayout == null) {
                    return;
                }
                List<HouseCategory> houseCategories = new ArrayList<>();
                for (HouseCategoryResp cellAreaResp : houseCategoryResps) {
                    houseCategories.add(new HouseCategory(cellAreaResp.getArea(), cellAreaResp.getLink()));
                }
                mHouseCellAdsLayout.refreshHousePrice(houseCategories);
            }

            @Override
            public void onFail(HNError error) {
                if (mHouseCellAdsLayout == null) {
                    return;
                }
                mHouseCellAdsLayout.refreshHousePrice(null);
            }
        });

        // 小区多维度(户型)
        houseHomeClientFactory.getHouseRoomList(mCurrentCityId, new HNCallback<List<HouseCategoryResp>, HNError>() {
            @Override
            public void onSuccess(List<HouseCategoryResp> houseCategoryResps) {
                if (mHouseCellAdsLayout == null) {
                    return;
                }
                List<HouseCategory> houseCategories = new ArrayList<>();
                for (HouseCategoryResp cellAreaResp : houseCategoryResps) {
                    houseCategories.add(new HouseCategory(cellAreaResp.getArea(), cellAreaResp.getLink()));
                }
                mHouseCellAdsLayout.refreshHouseRoomType(houseCategories);
            }

            @Override
            public void onFail(HNError error) {
                if (mHouseCellAdsLayout == null) {
                    return;
                }
                mHouseCellAdsLayout.refreshHouseRoomType(null);
            }
        });

        // 小区四个广告位
        houseHomeClientFactory.getFourAdsList(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> imageAdResps) {
                if (mHouseCellAdsLayout == null) {
                    return;
                }

                // Ads are turned into Banner objects just as for the top banner: image, link,
                // ad-tag flag and tag position.
                List<Banner> banners = new ArrayList<>();
                for (ImageAdResp adResp : imageAdResps) {
                    banners.add(new Banner(adResp.getImgUrl(),
                                           adResp.getLink(),
                                           adResp.isShowAdvTag(),
                                           adResp.getAdvMarkPosition()));
                }
                mHouseCellAdsLayout.refreshCellAds(banners);
            }

            @Override
            public void onFail(HNError error) {
                if (mHouseCellAdsLayout == null) {
                    return;
                }
                mHouseCellAdsLayout.refreshCellAds(null);
            }
        });

        // 房产菜单
        houseHomeClientFactory.getHouseMenuList(new HNCallback<List<HouseMenuResp>, HNError>() {
            @Override
            public void onSuccess(List<HouseMenuResp> houseMenuResps) {
                if (mHouseCellAdsLayout == null) {
                    return;
                }
                // Menu entries are passed to the layout without being converted to a model class.
                mHouseCellAdsLayout.refreshMenu(houseMenuResps);
            }

            @Override
            public void onFail(HNError error) {
                if (mHouseCellAdsLayout == null) {
                    return;
                }
                mHouseCellAdsLayout.refreshMenu(null);
            }
        });
    }

    /**
     * Turns each manager response into an EstateManager with avatar, name, rent, sell and deal
     * counts, job title and link. A failure passes null in place of the list.
     */
    private void refreshHouseManager() {
        houseHomeClientFactory.getManagerList(mCurrentCityId, new HNCallback<List<EstateManagerResp>, HNError>() {
            @Override
            public void onSuccess(List<EstateManagerResp> managerResps) {
                if (mEstateManagerLayout == null) {
                    return;
                }

                List<EstateManager> managers = new ArrayList<>();
                for (EstateManagerResp managerResp : managerResps) {
                    managers.add(new EstateManager(managerResp.getAvatarUrl(), managerResp.getName(),
                            managerResp.getRentNum(), managerResp.getSellNum(), managerResp.getDealNum(),
                            managerResp.getJobTitle(), managerResp.getLink()));
                }
                mEstateManagerLayout.refreshManager(managers);
            }

            @Override
            public void onFail(HNError error) {
                if (mEstateManagerLayout == null) {
                    return;
                }
                mEstateManagerLayout.refreshManager(null);
            }
        });
    }

    /**
     * Turns each house activity into a model with image, title, sign-up count, begin and end dates
     * and link. A failure passes null.
     */
    private void refreshHouseActivity() {
        houseHomeClientFactory.getHouseActivityList(mCurrentCityId, new HNCallback<List<HouseActivityResp>, HNError>() {
            @Override
            public void onSuccess(List<HouseActivityResp> activityResps) {
                if (mHouseActivityLayout == null) {
                    return;
                }

                List<HouseActivity> houseActivities = new ArrayList<>();
                for (HouseActivityResp activityResp : activityResps) {
                    houseActivities.add(new HouseActivity(
                            activityResp.getActivityImgUrl(),
                            activityResp.getTitle(),
                            activityResp.getSignNum(),
                            activityResp.getBeginDate(),
                            activityResp.getEndDate(),
                            activityResp.getLink()
                    ));
                }
                mHouseActivityLayout.refreshHouseActivity(houseActivities);
            }

            @Override
            public void onFail(HNError error) {
                if (mHouseActivityLayout == null) {
                    return;
                }
                mHouseActivityLayout.refreshHouseActivity(null);
            }
        });
    }

    /**
     * Sends four listing requests for the special-estate tabs. Recommended, resold and rent go
     * through aClientFactory, while new houses go through houseHomeClientFactory. Each tab is
     * refreshed separately.
     */
    private void refreshSpecialEstate() {
        // 推荐楼盘
        aClientFactory.getEstateRecommendList(mCurrentCityId, new HNCallback<List<EstateRecommendResp>, HNError>() {
            @Override
            public void onSuccess(List<EstateRecommendResp> estateRecommendResps) {
                if (mSpecialEstateLayout == null) {
                    return;
                }

                List<EstateRecommendBuildingInfo> estateRecommendBuildingInfos = new ArrayList<>();
                for (EstateRecommendResp estateRecommendResp : estateRecommendResps) {
                    estateRecommendBuildingInfos.add(new EstateRecommendBuildingInfo(
                            estateRecommendResp.getTitle(),
                            estateRecommendResp.getRecommendShowUrl(),
                            estateRecommendResp.getArea(),
                            estateRecommendResp.getUnitPrice(),
                            estateRecommendResp.getSaleState(),
                            estateRecommendResp.getVideo() != 0,
                            estateRecommendResp.getFullView() != 0,
                            estateRecommendResp.getSandTable() != 0,
                            estateRecommendResp.getAddress(),
                            estateRecommendResp.getDistance(),
                            estateRecommendResp.getPhone(),
                            estateRecommendResp.getUrl()
                    ));
                }
                mSpecialEstateLayout.refreshSpecialEstate(estateRecommendBuildingInfos);
            }

            @Override
            public void onFail(HNError error) {
                if (mSpecialEstateLayout == null) {
                    return;
                }
                mSpecialEstateLayout.refreshSpecialEstate(null);
            }
        });

        // 最新开盘
        houseHomeClientFactory.getNewHouseList(mCurrentCityId, new HNCallback<List<EstateRecommendResp>, HNError>() {
            @Override
            public void onSuccess(List<EstateRecommendResp> estateRecommendResps) {
                if (mSpecialEstateLayout == null) {
                    return;
                }

                List<EstateRecommendBuildingInfo> recommendBuildingInfos = new ArrayList<>();
                for (EstateRecommendResp estateRecommendResp : estateRecommendResps) {
                    // New houses reuse the recommended-building model and the same field mapping,
                    // but fill the layout's new-house list.
                    recommendBuildingInfos.add(new EstateRecommendBuildingInfo(
                            estateRecommendResp.getTitle(),
                            estateRecommendResp.getRecommendShowUrl(),
                            estateRecommendResp.getArea(),
                            estateRecommendResp.getUnitPrice(),
                            estateRecommendResp.getSaleState(),
                            estateRecommendResp.getVideo() != 0,
                            estateRecommendResp.getFullView() != 0,
                            estateRecommendResp.getSandTable() != 0,
                            estateRecommendResp.getAddress(),
                            estateRecommendResp.getDistance(),
                            estateRecommendResp.getPhone(),
                            estateRecommendResp.getUrl()
                    ));
                }
                mSpecialEstateLayout.refreshNewHouse(recommendBuildingInfos);
            }

            @Override
            public void onFail(HNError error) {
                if (mSpecialEstateLayout == null) {
                    return;
                }
                mSpecialEstateLayout.refreshNewHouse(null);
            }
        });

        // 二手房
        aClientFactory.getEstateResoldList(mCurrentCityId, new HNCallback<List<EstateResoldResp>, HNError>() {
            @Override
            public void onSuccess(List<EstateResoldResp> estateResoldResps) {
                if (mSpecialEstateLayout == null) {
                    return;
                }

                List<EstateResoldInfo> estateResoldInfos = new ArrayList<>();
                for (EstateResoldResp estateResoldResp : estateResoldResps) {
                    // Resold entries carry room, total and average price, and community. Full-view
                    // and video ints become flags through "!= 0".
                    estateResoldInfos.add(new EstateResoldInfo(
                            estateResoldResp.getTitle(),
                            estateResoldResp.getResoldShowUrl(),
                            estateResoldResp.getArea(),
                            estateResoldResp.getRoom(),
                            estateResoldResp.getTotalPrice(),
                            estateResoldResp.getAveragePrice(),
                            estateResoldResp.getCommunity(),
                            estateResoldResp.getFullView() != 0,
                            estateResoldResp.getVideo() != 0,
                            estateResoldResp.isTop(),
                            estateResoldResp.getUrl()));
                }
                mSpecialEstateLayout.refreshResold(estateResoldInfos);
            }

            @Override
            public void onFail(HNError error) {
                if (mSpecialEstateLayout == null) {
                    return;
                }
                mSpecialEstateLayout.refreshResold(null);
            }
        });

        // 推荐租房
        aClientFactory.getEstateRentList(mCurrentCityId, new HNCallback<List<EstateRentResp>, HNError>() {
            @Override
            public void onSuccess(List<EstateRentResp> estateRentResps) {
                if (mSpecialEstateLayout == null) {
                    return;
                }

                List<EstateRentInfo> estateRentInfos = new ArrayList<>();
                for (EstateRentResp estateRentResp : estateRentResps) {
                    // Rent entries map unit price, area, rent type, room, distance, community, a
                    // top flag and a link.
                    estateRentInfos.add(new EstateRentInfo(
                            estateRentResp.getTitle(),
                            estateRentResp.getEstateShowUrl(),
                            estateRentResp.getUnitPrice(),
                            estateRentResp.getArea(),
                            estateRentResp.getRentType(),
                            estateRentResp.getRoom(),
                            estateRentResp.getDistance(),
                            estateRentResp.getCommunity(),
                            estateRentResp.isTop(),
                            estateRentResp.getUrl()
                    ));
                }
                mSpecialEstateLayout.refreshRent(estateRentInfos);
            }

            @Override
            public void onFail(HNError error) {
                if (mSpecialEstateLayout == null) {
                    return;
                }
                mSpecialEstateLayout.refreshRent(null);
            }
        });
    }

    /**
     * Fetches intermediary stores and turns each one into an EstateIntermediary with logo, title,
     * top flag, rent, sell and team counts, address and link. A failure passes null.
     */
    private void refreshEstateIntermediary() {
        houseHomeClientFactory.getEstateIntermediaryList(mCurrentCityId, new HNCallback<List<EstateIntermediaryResp>, HNError>() {
            @Override
            public void onSuccess(List<EstateIntermediaryResp> intermediaryResps) {
                List<EstateIntermediary> estateIntermediaries = new ArrayList<>();
                for (EstateIntermediaryResp intermediaryResp : intermediaryResps) {
                    estateIntermediaries.add(new EstateIntermediary(
                            intermediaryResp.getLogo(),
                            intermediaryResp.getTitle(),
                            intermediaryResp.isTop(),
                            intermediaryResp.getRentNum(),
                            intermediaryResp.getSellNum(),
                            intermediaryResp.getTeamNum(),
                            intermediaryResp.getDetailAddress(),
                            intermediaryResp.getLink()
                    ));
                }
                mEstateIntermediaryLayout.refreshEstateIntermediary(estateIntermediaries);
            }

            @Override
            public void onFail(HNError error) {
                if (mEstateIntermediaryLayout == null) {
                    return;
                }
                mEstateIntermediaryLayout.refreshEstateIntermediary(null);
            }
        });
    }

    /**
     * Fetches market news and turns each item into a model with title, type, view count, publish
     * date, image URL and link. A failure passes null.
     */
    private void refreshEstateMarketNews() {
        houseHomeClientFactory.getEstateNewsList(mCurrentCityId, new HNCallback<List<EstateNewsResp>, HNError>() {
            @Override
            public void onSuccess(List<EstateNewsResp> newsResps) {
                List<EstateMarketNews> marketNewsList = new ArrayList<>();
                for (EstateNewsResp newsResp : newsResps) {
                    marketNewsList.add(new EstateMarketNews(
                            newsResp.getTitle(),
                            newsResp.getType(),
                            newsResp.getViewNum(),
                            newsResp.getPublishDate(),
                            newsResp.getNewsShowUrl(),
                            newsResp.getLink()
                    ));
                }
                mEstateMarketNewsLayout.refreshEstateMarketNews(marketNewsList);
            }

            @Override
            public void onFail(HNError error) {
                if (mEstateMarketNewsLayout == null) {
                    return;
                }
                mEstateMarketNewsLayout.refreshEstateMarketNews(null);
            }
        });
    }

    @Override
    public void verifyCityDomain() {
        String cityDomain = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getDomain();
        if (TextUtils.isEmpty(cityDomain)) {
            // 处理当前域名为空的情况
            return;
        }

        clientFactory.verifyCityDomain(cityDomain, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onSuccess(JsonObject verifyCityJson) {
                if (verifyCityJson.get("state").getAsInt() == 100) {
                    // 验证域名正常
                    return;
                }

                // Resetting the id to "0" keeps mCurrentCityId numeric (0), so later section
                // checks still run, against city 0.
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
                // A failed verification is only logged with the error code and message. The
                // current city is kept.
                Logger.i(TAG + ", verify current city domain failed, errCode:" +
                         error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    /**
     * Runs on the main thread. Events marked as coming from a post are ignored. For others the
     * picker guard is cleared first, so a cancelled pick, with a null city, can still reopen the
     * picker later. Selecting the same city id, or any city while no city object exists, changes
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        if (event.isFromPost()) {
            return;
        }

        mIsOpenSelectCity = false;
        SiteCityResp siteCityResp = event.getSiteCity();
        if (siteCityResp == null) {
            return;
        }

        // 是否选择相同城市
        if (mCurrentSiteCity == null || mCurrentSiteCity.getCityId().equals(siteCityResp.getCityId())) {
            return;
        }

        // The new city is applied in memory, then saved to the three preferences that onCreate
        // reads at the next start.
        updateCurrentSiteCity(siteCityResp.getCityId(), siteCityResp.getDomain(), siteCityResp.getChineseName());
        SiteCityUtils.updateAppCityName(mContext, siteCityResp.getChineseName());
        SiteCityUtils.updateAppCityId(mContext, siteCityResp.getCityId());
        SiteCityUtils.updateAppCityDomain(mContext, siteCityResp.getDomain());

        if (mSiteCityTV != null) {
            mSiteCityTV.setText(siteCityResp.getChineseName());
        }

        // The banner is re-requested for the new id. Function modules are not, since their request
        // takes no city.
        refreshBanner(Integer.parseInt(siteCityResp.getCityId()));

        // Clearing every flag makes each section load again for the new city when it is next seen.
        // The call below loads the ones already on screen.
        for (Map.Entry<View, Boolean> entry : mViewLoadMap.entrySet()) {
            entry.setValue(false);
        }
        checkAndRefreshModuleData();
    }

    /**
     * A forced reload only re-applies the localized text. No data is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event) {
        refreshText();
    }

    /**
     * Main-looper handler bound to the fragment. handleMessage does nothing, because the fragment
     * only posts runnables to it.
     */
    static class HouseHomeWeakHandler extends HNWeakHandler<HouseHomeFragment> {

        public HouseHomeWeakHandler(Looper looper, HouseHomeFragment obj) {
            super(looper, obj);
        }

        @Override
        protected void handleMessage(final HouseHomeFragment obj, Message msg) {

        }
    }
}
