/*
 * Drives a city-scoped home page. It shows the saved city, opens city selection when none is
 * stored, and fills a nested scroll view with content sections. Banner and function-module data
 * load during view creation, first from the Realm cache and then from the network. Each other
 * section loads lazily, once per city, when checkAndRefreshModuleData finds it on screen; that
 * check runs on scrolling, after the first fresh module list, and after a city change. The loaded
 * flags in mViewLoadMap, together with mCurrentCityId and mCurrentSiteCity, are the state these
 * paths share. EventBus events switch the city or reload texts, and a camera-permission flow leads
 * to the scanner, whose result opens a detail page.
 */
package cn.calsaza.uikit.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.calsaza.business.API;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.LocationUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.realm.HomeAdv;
import cn.calsaza.nativeui.realm.HomeFunc;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.HomeAClientFactory;
import cn.calsaza.nativeui.server.resp.CareerNewsResp;
import cn.calsaza.nativeui.server.resp.CityResoldItemResp;
import cn.calsaza.nativeui.server.resp.EnterpriseRecruitResp;
import cn.calsaza.nativeui.server.resp.EstateHotResp;
import cn.calsaza.nativeui.server.resp.EstateRecommendResp;
import cn.calsaza.nativeui.server.resp.EstateRentResp;
import cn.calsaza.nativeui.server.resp.EstateResoldResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.LifeNewsResp;
import cn.calsaza.nativeui.server.resp.LifeNewsTypeResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NewestEnterpriseResp;
import cn.calsaza.nativeui.server.resp.NewestResumeResp;
import cn.calsaza.nativeui.server.resp.RecommendBusinessResp;
import cn.calsaza.nativeui.server.resp.ShortJobInfoResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.resp.TopNewsResp;
import cn.calsaza.nativeui.server.resp.YellowBookResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.BusinessInfo;
import cn.calsaza.uikit.model.CareerNews;
import cn.calsaza.uikit.model.CityResold;
import cn.calsaza.uikit.model.EstateHotInfo;
import cn.calsaza.uikit.model.EstateRecommendBuildingInfo;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.model.EstateResoldInfo;
import cn.calsaza.uikit.model.JobEnterpriseRecruit;
import cn.calsaza.uikit.model.LifeNews;
import cn.calsaza.uikit.model.LifeNewsType;
import cn.calsaza.uikit.model.NewestEnterprise;
import cn.calsaza.uikit.model.NewestResume;
import cn.calsaza.uikit.model.ShortJobInfo;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.model.TopNewsInfo;
import cn.calsaza.uikit.model.YellowBook;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.ModuleHomeActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.scan.CaptureActivity;
import cn.calsaza.uikit.ui.widget.AutoBannerLayout;
import cn.calsaza.uikit.ui.widget.CityResoldLayout;
import cn.calsaza.uikit.ui.widget.ConvenienceToolsLayout;
import cn.calsaza.uikit.ui.widget.EstateRecommendLayout;
import cn.calsaza.uikit.ui.widget.FuncModuleLayout;
import cn.calsaza.uikit.ui.widget.HomeARecommendBusinessLayout;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;
import cn.calsaza.uikit.ui.widget.JobApplyLayout;
import cn.calsaza.uikit.ui.widget.LifeNewsLayout;
import cn.calsaza.uikit.ui.widget.TopNewsLayout;
import cn.calsaza.uikit.ui.widget.YellowBookLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates HomeAFragmentPermissionsDispatcher from the annotated camera
 * methods below. The scan button and onRequestPermissionsResult both go through that generated
 * class, so the annotated methods are never called directly.
 */
@RuntimePermissions
public class HomeAFragment extends BaseHomeFragment {

    /**
     * Prefix for the failure messages logged by the banner, function-list and domain-verification
     * callbacks.
     */
    private final String TAG = HomeAFragment.class.getSimpleName();

    /**
     * Hosts every section; its scroll listener and window-focus listener drive the lazy visibility
     * check.
     */
    private HomeNestedScrollView mNestedScrollView;
    /**
     * City label in the header, set from mCurrentSiteCity in initView and rewritten by
     * onSelectCity and verifyCityDomain.
     */
    private TextView mSiteCityTV;

    /**
     * Application context taken in onCreate for SiteCityUtils and LocationUtils calls made later,
     * including from network callbacks. It stays null if onCreate returns early because no
     * activity is attached.
     */
    private Context mContext;
    private AutoBannerLayout mBannerLayout;
    private FuncModuleLayout mFuncModuleLayout;
    private TopNewsLayout mCityTopLayout;
    private LifeNewsLayout mLifeNewsLayout;
    private ConvenienceToolsLayout mConvenienceToolsLayout;
    private CityResoldLayout mCityResoldLayout;
    private YellowBookLayout mYellowBookLayout;
    private EstateRecommendLayout mEstateRecommendLayout;
    private JobApplyLayout mJobApplyLayout;
    private HomeARecommendBusinessLayout mRecommendBusinessLayout;

    /**
     * Keys are the lazily loaded section layouts registered in initView; a value turns true once
     * that section's data was requested or, for convenience tools, once it was first seen.
     * onSelectCity resets every value to false. The banner and function layouts are not in this
     * map because initData loads them directly.
     */
    private Map<View, Boolean> mViewLoadMap = new HashMap<>();
    private SiteCity mCurrentSiteCity;
    /**
     * Stays -1 until updateCurrentSiteCity parses an id; while it is -1, checkAndRefreshModuleData
     * requests nothing. Every lazy section request passes this value, read at the moment the
     * request is made.
     */
    private int mCurrentCityId = -1;
    /**
     * Keeps onCreate and verifyCityDomain from opening the city picker twice. It is cleared when a
     * city selection event arrives that is not flagged as coming from posting.
     */
    private boolean mIsOpenSelectCity = false;
    /**
     * Ensures the module-existence check and the first deferred visibility poll run only on the
     * first non-empty fresh function list this fragment receives.
     */
    private boolean mIsCheckModule = false;
    /**
     * Mirrors the scroll view's window focus. The deferred runnable in refreshFuncInfosWithFresh
     * polls it before measuring which sections are visible.
     */
    private boolean mIsHasFocus = false;

    /**
     * Built on the main looper in onCreate. onPause clears its queue, onDestroy clears and nulls
     * it, and refreshFuncInfosWithFresh recreates it if needed. Its handleMessage is empty, so
     * only posted runnables do work.
     */
    private HomeAWeakHandler handler = null;

    /**
     * Serves banners, the function-module list and city-domain verification.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    /**
     * Serves the per-section lists, each keyed by the current city id.
     */
    private HomeAClientFactory aClientFactory = new HomeAClientFactory();

    /**
     * Message for the camera permission dialog. onCreate sets it from a string resource, and
     * refreshText overwrites it with the site-config text when that config parses.
     */
    private String mCameraPermissionHintModel;

    /**
     * Reached only after the generated dispatcher confirms CAMERA is granted; it then opens the
     * scanner.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void requestCameraPermission() {
        CaptureActivity.open(this);
    }

    /**
     * The denial path and the never-ask-again path show the same dialog. The activity check covers
     * a fragment that is no longer attached when the result arrives.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showCameraPermissionDenied() {
        if (getActivity() != null) {
            PermissionHelper.showPermissionDialog(getActivity(), mCameraPermissionHintModel);
        }
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showCameraPermissionNeverAskAgain() {
        if (getActivity() != null) {
            PermissionHelper.showPermissionDialog(getActivity(), mCameraPermissionHintModel);
        }
    }

    /**
     * Hands the grant results to the generated dispatcher, which calls exactly one of the three
     * annotated camera methods depending on the outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HomeAFragmentPermissionsDispatcher.onRequestPermissionsResult(HomeAFragment.this,
                requestCode, grantResults);
    }

    /**
     * No arguments bundle is set; all city state is read from SiteCityUtils in onCreate.
     */
    public static Fragment newInstance() {
        HomeAFragment fragment = new HomeAFragment();
        return fragment;
    }

    /**
     * Reads the saved city before any view exists, so initView can show its name and initData can
     * use its id. When no activity is attached it returns before registering with EventBus or
     * creating the handler, which leaves mCurrentCityId at -1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        mCameraPermissionHintModel = getString(R.string.permission_hint_camera);
        mContext = getActivity().getApplicationContext();
        handler = new HomeAWeakHandler(Looper.getMainLooper(), this);

        // Registration pairs with the unregister in onDestroy; onSelectCity and onPageReload are
        // delivered on the main thread.
        EventBus.getDefault().register(this);

        // 设置当前城市信息
        if (!TextUtils.isEmpty(SiteCityUtils.getAppCityName(mContext))) {
            // A stored name with an empty id falls back to "0". For example, a saved name with id
            // "" gives mCurrentCityId 0, and the name is still shown in the header.
            String currentCityId = "0";
            if (!TextUtils.isEmpty(SiteCityUtils.getAppCityId(mContext))) {
                currentCityId = SiteCityUtils.getAppCityId(mContext);
            }
            updateCurrentSiteCity(currentCityId, SiteCityUtils.getAppCityDomain(mContext), SiteCityUtils.getAppCityName(mContext));
        } else {
            // With no stored name the city becomes id 0 with empty domain and name, and the picker
            // opens at most once; its choice comes back through onSelectCity.
            updateCurrentSiteCity("0", "", "");
            if (!mIsOpenSelectCity) {
                mIsOpenSelectCity = true;
                if (getActivity() != null) {
                    CitySelectActivity.open(getActivity(), false);
                }
            }
        }
    }

    /**
     * Tears down in this order: stop event delivery, close Realm, drop queued banner slides, then
     * drop and null the page handler. Because the handler is nulled, a late function-list callback
     * has to build a new one before posting.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消EventBus
        EventBus.getDefault().unregister(this);

        RealmUtils.close();

        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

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
     * Each view is null-checked because this override can run before onCreateView binds the
     * layouts.
     */
    @Override
    public void pauseRoll() {
        if (mBannerLayout != null) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
        if (mCityTopLayout != null) {
            mCityTopLayout.stopRoll();
        }
    }

    /**
     * Restarts banner auto-sliding and the top-news flipper; calling it before the views exist
     * does nothing.
     */
    @Override
    public void resumeRoll() {
        if (mBannerLayout != null) {
            mBannerLayout.autoSlideShow();
        }
        if (mCityTopLayout != null) {
            mCityTopLayout.startRoll();
        }
    }

    /**
     * The order matters: initView binds the layouts that refreshText and initData dereference, and
     * refreshText runs before any data arrives so sections show localized labels first.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_a, container, false);

        initView(rootView);

        // 刷新文案
        refreshText();

        initData();

        return rootView;
    }

    /**
     * Binds every view, routes each click to openDetailPage, ModuleHomeActivity or the dialer, and
     * registers every lazily loaded section in mViewLoadMap as not yet loaded.
     */
    private void initView(View rootView) {

        mNestedScrollView = rootView.findViewById(R.id.nested_scrollview);
        mNestedScrollView.setScrollChangedListener(new HomeNestedScrollView.OnPageScrollChangeListener() {
            @Override
            public void onBottom() {

            }

            @Override
            public void onTop() {

            }

            // Every scroll step re-runs the visibility check. Sections already flagged are
            // skipped, so each section's request fires only once per city.
            @Override
            public void onScrollChange(int l, int t, int oldl, int oldt) {
                checkAndRefreshModuleData();
            }
        });

        // Recorded here so the deferred runnable can wait until the window really has focus before
        // measuring visibility.
        mNestedScrollView.setOnWindowFocusChangeListener(hasFocus -> mIsHasFocus = hasFocus);

        mSiteCityTV = rootView.findViewById(R.id.tv_site_city);
        // The name is applied only when non-empty; otherwise the label keeps its layout text.
        String siteCity = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getChineseName();
        if (!TextUtils.isEmpty(siteCity)) {
            mSiteCityTV.setText(siteCity);
        }
        mSiteCityTV.setOnClickListener(v -> CitySelectActivity.open(getActivity(), false));

        ImageView btnSearch = rootView.findViewById(R.id.iv_search);
        btnSearch.setOnClickListener(v -> SearchActivity.open(getActivity()));

        ImageView btnScan = rootView.findViewById(R.id.iv_scan);
        // The generated method checks or requests CAMERA and then calls requestCameraPermission or
        // one of the denial handlers.
        btnScan.setOnClickListener(v -> HomeAFragmentPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(HomeAFragment.this));

        mBannerLayout = rootView.findViewById(R.id.layout_adv);
        mBannerLayout.setOnClickBannerListener(this::openDetailPage);

        mFuncModuleLayout = rootView.findViewById(R.id.layout_func);
        // Codes accepted by isOriginModuleCode open the native module home with name, code and
        // URL; any other code opens its URL through openDetailPage, which ignores an empty URL.
        mFuncModuleLayout.setOnClickModuleListener((moduleName, moduleCode, moduleUrl) -> {
            if (isOriginModuleCode(moduleCode)) {
                if (getActivity() != null) {
                    ModuleHomeActivity.open(getActivity(), moduleName, moduleCode, moduleUrl);
                }
            } else {
                openDetailPage(moduleUrl);
            }
        });

        mCityTopLayout = rootView.findViewById(R.id.view_city_top);
        // Each lazy section is registered with false here; a section missing from the map would
        // make the checks in checkAndRefreshModuleData unbox a null.
        mViewLoadMap.put(mCityTopLayout, false);
        mCityTopLayout.setOnClickCityTopListener(this::openDetailPage);

        mLifeNewsLayout = rootView.findViewById(R.id.view_life_news);
        mViewLoadMap.put(mLifeNewsLayout, false);
        mLifeNewsLayout.setOnClickNewsListener(this::openDetailPage);
        mLifeNewsLayout.setOnClickNewsTypeListener(this::openDetailPage);

        mConvenienceToolsLayout = rootView.findViewById(R.id.view_convenience_tools);
        mViewLoadMap.put(mConvenienceToolsLayout, false);
        mConvenienceToolsLayout.setOnClickConvenienceToolListener(this::openDetailPage);

        mCityResoldLayout = rootView.findViewById(R.id.view_city_resold);
        mViewLoadMap.put(mCityResoldLayout, false);
        mCityResoldLayout.setOnClickCityResoldListener(new CityResoldLayout.OnClickCityResoldListener() {
            @Override
            public void onClickLink(String linkUrl) {
                openDetailPage(linkUrl);
            }

            @Override
            public void onClickModuleMore(String moduleCode, String moduleName, String moduleUrl) {
                // Unlike the function-module route, this opens the module home without an activity
                // null check.
                ModuleHomeActivity.open(getActivity(), moduleName, moduleCode, moduleUrl);
            }
        });

        mYellowBookLayout = rootView.findViewById(R.id.view_yellow_book);
        mViewLoadMap.put(mYellowBookLayout, false);
        mYellowBookLayout.setOnClickYellowBookListener(new YellowBookLayout.OnClickYellowBookListener() {
            @Override
            public void onClickLink(String linkUrl) {
                openDetailPage(linkUrl);
            }

            @Override
            public void onCallPhone(String phoneNumber) {
                CommonUtil.goToDial(getActivity(), phoneNumber);
            }
        });

        mEstateRecommendLayout = rootView.findViewById(R.id.view_estate_recommend);
        mViewLoadMap.put(mEstateRecommendLayout, false);
        // The pager needs the activity, so it is set up here before any estate data arrives.
        mEstateRecommendLayout.initEstateRecommendPagerView(getActivity());
        mEstateRecommendLayout.setOnClickEstateRecommendListener(new EstateRecommendLayout.OnClickEstateRecommendListener() {
            @Override
            public void onClickLink(String linkUrl) {
                openDetailPage(linkUrl);
            }

            @Override
            public void onClickModuleMore(String moduleCode, String moduleName, String moduleUrl) {
                ModuleHomeActivity.open(getActivity(), moduleName, moduleCode, moduleUrl);
            }

            @Override
            public void onCallPhone(String phoneNumber) {
                CommonUtil.goToDial(getActivity(), phoneNumber);
            }
        });
        mEstateRecommendLayout.setOnClickEstateModuleListener(this::openDetailPage);

        mJobApplyLayout = rootView.findViewById(R.id.view_job_apply);
        mViewLoadMap.put(mJobApplyLayout, false);
        // Same pager setup for the job section; the six job lists later fill its pages.
        mJobApplyLayout.initJobApplyPagerView(getActivity());
        mJobApplyLayout.setOnClickJobApplyListener(this::openDetailPage);

        mRecommendBusinessLayout = rootView.findViewById(R.id.view_recommend_business);
        mViewLoadMap.put(mRecommendBusinessLayout, false);
        mRecommendBusinessLayout.setOnClickRecommendBusinessListener(new HomeARecommendBusinessLayout.OnClickRecommendBusinessListener() {
            @Override
            public void onClickLink(String linkUrl) {
                openDetailPage(linkUrl);
            }

            @Override
            public void onCallPhone(String phoneNumber) {
                CommonUtil.goToDial(getActivity(), phoneNumber);
            }
        });
    }

    /**
     * Function modules and banners show cached rows at once and are then refreshed from the
     * network. The lazy sections are not loaded here; they wait for the visibility check.
     */
    private void initData() {
        // 首先刷新缓存模块信息
        refreshFunInfosWithCache();

        // 更新最新模块信息
        refreshFuncInfosWithFresh();

        // The stored id string is parsed again here; with no site city the banners are requested
        // for city 0.
        int cityId = mCurrentSiteCity == null ? 0 : Integer.parseInt(mCurrentSiteCity.getCityId());
        // 获取广告轮播缓存
        refreshAdvInfosWithCache(cityId);
        // 更新广告轮播图信息
        refreshAdvInfosWithFresh(cityId);
    }

    /**
     * Every click route in the page ends here. A null or empty URL is dropped silently; anything
     * else is loaded by LoadActivity started from this fragment.
     */
    private void openDetailPage(String validUrl) {
        // 为空，不可打开详情页面
        if (TextUtils.isEmpty(validUrl)) {
            return;
        }
        LoadActivity.openFromFragment(this, validUrl);
    }

    /**
     * 刷新文案信息
     */
    private void refreshText() {
        if (getActivity() == null) {
            return;
        }
        // 多语言
        TextSiteConfigResp textSiteConfig = null;
        String multiLanguageText = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageText, MultiLanguageTextResp.class);
        if (multiLanguageTextResp != null) {
            textSiteConfig = multiLanguageTextResp.getSiteConfig();
        }

        if (textSiteConfig == null) {
            return;
        }

        // 再刷新子控件文案
        mCityTopLayout.refreshText(textSiteConfig);
        mLifeNewsLayout.refreshText(textSiteConfig.getTextLifeInfo(),
                textSiteConfig.getTextNoData(), textSiteConfig.getTextViewMore(), textSiteConfig.getTextInfoCommentNum());
        // The tool labels go as one positional array of ten entries, from market through the all
        // entry; reordering it changes which label each slot receives.
        mConvenienceToolsLayout.refreshText(textSiteConfig.getTextConTool(), new String[]{
                textSiteConfig.getConToolMarket(),
                textSiteConfig.getConToolHospital(),
                textSiteConfig.getConToolBusStation(),
                textSiteConfig.getConToolBookStore(),
                textSiteConfig.getConToolGym(),
                textSiteConfig.getConToolServiceHall(),
                textSiteConfig.getConToolGasStation(),
                textSiteConfig.getConToolPoliceStation(),
                textSiteConfig.getConToolPark(),
                textSiteConfig.getConToolAll()
        });
        mCityResoldLayout.refreshText(textSiteConfig.getTextCityResold(), textSiteConfig.getTextNoData(),
                textSiteConfig.getTextViewMore(), textSiteConfig.getTextPriceNegotiate(),
                textSiteConfig.getTextItemPrice());
        mYellowBookLayout.refreshText(textSiteConfig.getTextYellowBook(), textSiteConfig.getTextNoData(),
                textSiteConfig.getTextViewMore());
        mEstateRecommendLayout.refreshText(textSiteConfig);
        mJobApplyLayout.refreshText(textSiteConfig);
        mRecommendBusinessLayout.refreshText(textSiteConfig.getTextRecommendBusiness(),
                textSiteConfig.getTextViewMore(), textSiteConfig.getTextNoData(),
                textSiteConfig.getTextFullView(), textSiteConfig.getTextVideo());

        // The permission dialog hint switches to the localized text from the same config.
        mCameraPermissionHintModel = textSiteConfig.getTextCameraPermission();
    }

    /**
     * For each registered section whose flag is still false, checks whether getLocalVisibleRect
     * reports any visible part. If it does, the section's request is fired and the flag is set at
     * once, so later scroll events do not send it again. Requests are sent sequentially on the
     * calling thread, and their responses may arrive in any order.
     */
    public void checkAndRefreshModuleData() {
        Rect bounds = new Rect();
        mNestedScrollView.getHitRect(bounds);
        // -1 means no city was ever set, which happens only when onCreate returned early.
        if (mCurrentCityId == -1) {
            return;
        }
        if (!mViewLoadMap.get(mCityTopLayout) && mCityTopLayout.getLocalVisibleRect(bounds)) {
            refreshCityTop();
            mViewLoadMap.put(mCityTopLayout, true);
        }
        if (!mViewLoadMap.get(mLifeNewsLayout) && mLifeNewsLayout.getLocalVisibleRect(bounds)) {
            refreshLifeNews();
            mViewLoadMap.put(mLifeNewsLayout, true);
        }
        // Convenience tools have no data request, so the flag only records that the section was
        // reached.
        if (!mViewLoadMap.get(mConvenienceToolsLayout) && mConvenienceToolsLayout.getLocalVisibleRect(bounds)) {
            // 便民工具无需请求数据，只标记为已加载
            mViewLoadMap.put(mConvenienceToolsLayout, true);
        }
        if (!mViewLoadMap.get(mCityResoldLayout) && mCityResoldLayout.getLocalVisibleRect(bounds)) {
            refreshCityResold();
            mViewLoadMap.put(mCityResoldLayout, true);
        }
        if (!mViewLoadMap.get(mYellowBookLayout) && mYellowBookLayout.getLocalVisibleRect(bounds)) {
            refreshYellowBook();
            mViewLoadMap.put(mYellowBookLayout, true);
        }
        if (!mViewLoadMap.get(mEstateRecommendLayout) && mEstateRecommendLayout.getLocalVisibleRect(bounds)) {
            refreshEstate();
            mViewLoadMap.put(mEstateRecommendLayout, true);
        }
        if (!mViewLoadMap.get(mJobApplyLayout) && mJobApplyLayout.getLocalVisibleRect(bounds)) {
            refreshJobApply();
            mViewLoadMap.put(mJobApplyLayout, true);
        }
        if (!mViewLoadMap.get(mRecommendBusinessLayout) && mRecommendBusinessLayout.getLocalVisibleRect(bounds)) {
            refreshRecommendBusiness();
            mViewLoadMap.put(mRecommendBusinessLayout, true);
        }
    }

    /**
     * Reuses one SiteCity object. cityId must parse as an int: a non-numeric id throws
     * NumberFormatException before any field changes. "0" is the value used for no city.
     */
    private void updateCurrentSiteCity(String cityId, String domain, String chineseName) {
        if (mCurrentSiteCity == null) {
            mCurrentSiteCity = new SiteCity();
        }
        mCurrentCityId = Integer.parseInt(cityId);
        mCurrentSiteCity.setCityId(cityId);
        mCurrentSiteCity.setDomain(domain);
        mCurrentSiteCity.setChineseName(chineseName);
    }

    /**
     * Reads every cached HomeAdv row inside a Realm transaction, with no city filter. cityId is
     * used only when the cache is empty and the method falls back to a network request.
     */
    private void refreshAdvInfosWithCache(int cityId) {
        RealmUtils.getInstance().executeTransaction(realm -> {
            RealmResults<HomeAdv> realmResults = realm.where(HomeAdv.class)
                    .findAll();
            if (realmResults.isEmpty()) {
                refreshAdvInfosWithFresh(cityId);
            } else {
                mBannerLayout.refreshBannerWithCache(realmResults);
            }
        });
    }

    /**
     * 更新广告轮播图信息
     */
    private void refreshAdvInfosWithFresh(int cityId) {
        // Maps each network ad to a Banner with image, link, ad-tag flag and tag position. A
        // failure only logs, so whatever the cache showed stays on screen. A null or empty list
        // hides the banner.
        clientFactory.getHomeTopBannerList(cityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", getHomeTopBannerList failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }

            @Override
            public void onSuccess(List<ImageAdResp> data) {
                // 数据为空，不显示轮播Banner
                if (data == null || data.isEmpty()) {
                    mBannerLayout.setVisibility(View.GONE);
                    return;
                }
                List<Banner> bannerList = new ArrayList<>();
                for (ImageAdResp info : data) {
                    Banner banner = new Banner(info.getImgUrl(), info.getLink(),
                            info.isShowAdvTag(), info.getAdvMarkPosition());
                    bannerList.add(banner);
                }
                mBannerLayout.refreshBannerWithFresh(bannerList, true);
            }
        });
    }

    /**
     * Reads every cached HomeFunc row in a transaction. An empty result triggers a network load;
     * otherwise the layout is filled from the cached rows.
     */
    private void refreshFunInfosWithCache() {
        RealmUtils.getInstance().executeTransaction(realm -> {
            RealmResults<HomeFunc> realmResults = RealmUtils.getInstance().where(HomeFunc.class)
                    .findAll();
            if (realmResults.isEmpty()) {
                refreshFuncInfosWithFresh();
            } else {
                mFuncModuleLayout.refreshFunInfosWithCache(realmResults);
            }
        });
    }

    /**
     * On a non-empty list it updates the module grid, then the sections' more-links, then, once
     * per fragment, section visibility and the first lazy-load check. An empty list hides the
     * module grid and skips everything after it.
     */
    private void refreshFuncInfosWithFresh() {
        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", getAllFunInfoList failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }

            @Override
            public void onSuccess(List<FuncResp> funcRespList) {
                if (funcRespList == null || funcRespList.isEmpty()) {
                    mFuncModuleLayout.setVisibility(View.GONE);
                    return;
                }
                mFuncModuleLayout.refreshFuncInfosWithFresh(funcRespList, true);
                refreshModuleMore(funcRespList);
                // 校验模块信息，若不存在，则不显示相应的模块UI
                if (!mIsCheckModule) {
                    checkHomeModuleExist(funcRespList);
                    mIsCheckModule = true;
                    // The handler may have been nulled by onDestroy before this callback arrived,
                    // so a fresh one is built before posting.
                    if (handler == null) {
                        handler = new HomeAWeakHandler(Looper.getMainLooper(), HomeAFragment.this);
                    }
                    // Polls every 100 ms until the window has focus, then runs the first
                    // visibility check, so sections visible without any scrolling still load. For
                    // example, if focus arrives 250 ms after the post, the runnable runs at 0,
                    // 100, 200 and 300 ms and calls checkAndRefreshModuleData on the fourth run.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsHasFocus) {
                                checkAndRefreshModuleData();
                            } else {
                                // Inside the anonymous Runnable, this refers to the Runnable
                                // itself, so the same instance reposts itself.
                                handler.postDelayed(this, 100);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the top news for the city current at call time. Failure passes null to the same
     * flipper refresh that success uses. Both callbacks stop early when the fragment has no
     * activity or the layout is gone, because the flipper refresh needs the activity.
     */
    private void refreshCityTop() {
        aClientFactory.getHomeCityTop(mCurrentCityId, new HNCallback<List<TopNewsResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (getActivity() == null || mCityTopLayout == null) {
                    return;
                }
                mCityTopLayout.refreshTopNewsFlipper(getActivity(), null);
            }

            @Override
            public void onSuccess(List<TopNewsResp> data) {
                if (getActivity() == null || mCityTopLayout == null) {
                    return;
                }
                // Each response becomes a TopNewsInfo with title, type, image URL and link, in
                // server order.
                List<TopNewsInfo> topNewsInfoList = new ArrayList<>();
                for (TopNewsResp info : data) {
                    TopNewsInfo topNewsInfo = new TopNewsInfo(info.getTitle(), info.getType(),
                            info.getTopShowUrl(), info.getUrl());
                    topNewsInfoList.add(topNewsInfo);
                }
                mCityTopLayout.refreshTopNewsFlipper(getActivity(), topNewsInfoList);
            }
        });
    }

    /**
     * Sends two independent requests, one for the news items and one for the news types. Each
     * updates its own part of the layout whenever it returns, and a failure in one leaves the
     * other untouched.
     */
    private void refreshLifeNews() {
        aClientFactory.getLifeNewsList(mCurrentCityId, new HNCallback<List<LifeNewsResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mLifeNewsLayout == null) {
                    return;
                }
                mLifeNewsLayout.refreshLifeNews(null);
            }

            @Override
            public void onSuccess(List<LifeNewsResp> data) {
                if (mLifeNewsLayout == null) {
                    return;
                }
                List<LifeNews> lifeInfoList = new ArrayList<>();
                for (LifeNewsResp info : data) {
                    LifeNews lifeNews = new LifeNews(info.getTitle(), info.getType(), info.getCommentNum(),
                            info.getPublishDate(), info.getLifeNewsShowUrl(), info.getGroupImgResps(), info.getUrl());
                    lifeInfoList.add(lifeNews);
                }
                mLifeNewsLayout.refreshLifeNews(lifeInfoList);
            }
        });
        aClientFactory.getLifeNewsTypeList(mCurrentCityId, new HNCallback<List<LifeNewsTypeResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mLifeNewsLayout == null) {
                    return;
                }
                mLifeNewsLayout.refreshLifeNewsType(null);
            }

            @Override
            public void onSuccess(List<LifeNewsTypeResp> data) {
                if (mLifeNewsLayout == null) {
                    return;
                }
                List<LifeNewsType> lifeTypeList = new ArrayList<>();
                for (LifeNewsTypeResp info : data) {
                    LifeNewsType lifeNewsType = new LifeNewsType(info.getType(), info.getUrl());
                    lifeTypeList.add(lifeNewsType);
                }
                mLifeNewsLayout.refreshLifeNewsType(lifeTypeList);
            }
        });
    }

    /**
     * Loads second-hand listings for the current city. A failure hands null to the layout, and a
     * success maps each item with title, image, price, price type, date and link.
     */
    private void refreshCityResold() {
        aClientFactory.getCityResoldItemList(mCurrentCityId, new HNCallback<List<CityResoldItemResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mCityResoldLayout == null) {
                    return;
                }
                mCityResoldLayout.refreshCityResold(null);
            }

            @Override
            public void onSuccess(List<CityResoldItemResp> data) {
                if (mCityResoldLayout == null) {
                    return;
                }
                List<CityResold> cityResoldList = new ArrayList<>();
                for (CityResoldItemResp info : data) {
                    CityResold cityResold = new CityResold(info.getTitle(), info.getResoldItemShowUrl(), info.getPrice(),
                            info.getPriceType(), info.getPublishDate(), info.getUrl());
                    cityResoldList.add(cityResold);
                }
                mCityResoldLayout.refreshCityResold(cityResoldList);
            }
        });
    }

    /**
     * Loads directory entries, each mapped with title, image, type, address, phone and link; the
     * phone later feeds the dial callback set in initView.
     */
    private void refreshYellowBook() {
        aClientFactory.getYellowBookList(mCurrentCityId, new HNCallback<List<YellowBookResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mYellowBookLayout == null) {
                    return;
                }
                mYellowBookLayout.refreshYellowBook(null);
            }

            @Override
            public void onSuccess(List<YellowBookResp> data) {
                if (mYellowBookLayout == null) {
                    return;
                }
                List<YellowBook> yellowBookList = new ArrayList<>();
                for (YellowBookResp info : data) {
                    YellowBook yellowBook = new YellowBook(info.getTitle(), info.getYellowBookShowUrl(), info.getType(),
                            info.getAddress(), info.getPhone(), info.getUrl());
                    yellowBookList.add(yellowBook);
                }
                mYellowBookLayout.refreshYellowBook(yellowBookList);
            }
        });
    }

    /**
     * Sends the saved location with the request. Any coordinate that is missing stays 0. For
     * example, an empty longitude with latitude "30.5" sends (0, 30.5).
     */
    private void refreshRecommendBusiness() {
        double current_lng = 0, current_lat = 0;
        if (!TextUtils.isEmpty(LocationUtils.getCurrentLongitude(mContext))) {
            current_lng = Double.parseDouble(LocationUtils.getCurrentLongitude(mContext));
        }
        if (!TextUtils.isEmpty(LocationUtils.getCurrentLatitude(mContext))) {
            current_lat = Double.parseDouble(LocationUtils.getCurrentLatitude(mContext));
        }
        aClientFactory.getRecommendBusinessList(mCurrentCityId, current_lng, current_lat, new HNCallback<List<RecommendBusinessResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mRecommendBusinessLayout == null) {
                    return;
                }
                mRecommendBusinessLayout.refreshRecommendBusiness(null);
            }

            @Override
            public void onSuccess(List<RecommendBusinessResp> data) {
                if (mRecommendBusinessLayout == null) {
                    return;
                }
                List<BusinessInfo> businessInfoList = new ArrayList<>();
                for (RecommendBusinessResp info : data) {
                    BusinessInfo businessInfo = new BusinessInfo(info.getBusinessName(), info.getShowLogoUrl(), info.getAddress(),
                            info.getDistance(), info.getUrl(), info.getPhone(), info.isShowFullView(),
                            info.isShowVideo(), info.isTop(), info.isEnterprise(), info.getSpecials());
                    businessInfoList.add(businessInfo);
                }
                mRecommendBusinessLayout.refreshRecommendBusiness(businessInfoList);
            }
        });
    }

    /**
     * Sends four requests, one for each tab of the estate layout: hot, recommended, resold and
     * rent. The integer video, full-view and sand-table fields become booleans by comparing with
     * 0, so 0 gives false and any other value, such as 2, gives true.
     */
    private void refreshEstate() {
        //热销楼盘
        aClientFactory.getEstateHotList(mCurrentCityId, new HNCallback<List<EstateHotResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mEstateRecommendLayout == null) {
                    return;
                }
                mEstateRecommendLayout.refreshEstateHot(null);
            }

            @Override
            public void onSuccess(List<EstateHotResp> data) {
                if (mEstateRecommendLayout == null) {
                    return;
                }
                List<EstateHotInfo> estateHotInfoList = new ArrayList<>();
                for (EstateHotResp info : data) {
                    EstateHotInfo estateHotInfo = new EstateHotInfo(info.getTitle(), info.getHotShowUrl(),
                            info.getArea(),
                            info.getPrice(), info.getPhone(), info.getSaleState(),
                            info.getVideo() != 0, info.getFullView() != 0, info.getSandTable() != 0, info.getUrl());
                    estateHotInfoList.add(estateHotInfo);
                }
                mEstateRecommendLayout.refreshEstateHot(estateHotInfoList);
            }
        });
        //推荐楼盘
        aClientFactory.getEstateRecommendList(mCurrentCityId, new HNCallback<List<EstateRecommendResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mEstateRecommendLayout == null) {
                    return;
                }
                mEstateRecommendLayout.refreshRecommendBuilding(null);
            }

            @Override
            public void onSuccess(List<EstateRecommendResp> data) {
                if (mEstateRecommendLayout == null) {
                    return;
                }
                List<EstateRecommendBuildingInfo> estateRecommendBuildingInfoList = new ArrayList<>();
                for (EstateRecommendResp info : data) {
                    EstateRecommendBuildingInfo estateRecommendBuildingInfo = new EstateRecommendBuildingInfo(info.getTitle(), info.getRecommendShowUrl(),
                            info.getArea(),
                            info.getUnitPrice(), info.getSaleState(), info.getVideo() != 0, info.getFullView() != 0, info.getSandTable() != 0, info.getAddress(),
                            info.getDistance(), info.getPhone(), info.getUrl());
                    estateRecommendBuildingInfoList.add(estateRecommendBuildingInfo);
                }
                mEstateRecommendLayout.refreshRecommendBuilding(estateRecommendBuildingInfoList);
            }
        });
        //二手房
        aClientFactory.getEstateResoldList(mCurrentCityId, new HNCallback<List<EstateResoldResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mEstateRecommendLayout == null) {
                    return;
                }
                mEstateRecommendLayout.refreshResold(null);
            }

            @Override
            public void onSuccess(List<EstateResoldResp> data) {
                if (mEstateRecommendLayout == null) {
                    return;
                }
                List<EstateResoldInfo> estateResoldInfoList = new ArrayList<>();
                for (EstateResoldResp info : data) {
                    EstateResoldInfo estateResoldInfo = new EstateResoldInfo(info.getTitle(), info.getResoldShowUrl(),
                            info.getArea(), info.getRoom(), info.getTotalPrice(), info.getAveragePrice(), info.getCommunity(),
                            info.getFullView() != 0, info.getVideo() != 0, info.isTop(), info.getUrl());
                    estateResoldInfoList.add(estateResoldInfo);
                }
                mEstateRecommendLayout.refreshResold(estateResoldInfoList);
            }
        });
        //租房
        aClientFactory.getEstateRentList(mCurrentCityId, new HNCallback<List<EstateRentResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mEstateRecommendLayout == null) {
                    return;
                }
                mEstateRecommendLayout.refreshRent(null);
            }

            @Override
            public void onSuccess(List<EstateRentResp> data) {
                if (mEstateRecommendLayout == null) {
                    return;
                }
                List<EstateRentInfo> estateRentInfoList = new ArrayList<>();
                for (EstateRentResp info : data) {
                    EstateRentInfo estateRentInfo = new EstateRentInfo(info.getTitle(),
                            info.getEstateShowUrl(), info.getUnitPrice(), info.getArea(), info.getRentType(), info.getRoom(),
                            info.getDistance(), info.getCommunity(), info.isTop(), info.getUrl());
                    estateRentInfoList.add(estateRentInfo);
                }
                mEstateRecommendLayout.refreshRent(estateRentInfoList);
            }
        });
    }

    /**
     * Sends six requests that fill the job layout's pages. The same short-job endpoint is called
     * twice: false fills the recruit list and true fills the apply list.
     */
    private void refreshJobApply() {
        //企业招聘
        aClientFactory.getEnterpriseRecruitList(mCurrentCityId, new HNCallback<List<EnterpriseRecruitResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mJobApplyLayout == null) {
                    return;
                }
                mJobApplyLayout.refreshEnterpriseRecruit(null);
            }

            @Override
            public void onSuccess(List<EnterpriseRecruitResp> data) {
                if (mJobApplyLayout == null) {
                    return;
                }
                List<JobEnterpriseRecruit> recruitInfoList = new ArrayList<>();
                for (EnterpriseRecruitResp info : data) {
                    JobEnterpriseRecruit info2 = new JobEnterpriseRecruit(info.getTitle(), info.getSalary(), info.getPosition(),
                            info.getWorkYears(), info.getEducation(), info.getTop() == 0, info.getProperty().contains("u"), info.getUrl());
                    recruitInfoList.add(info2);
                }
                mJobApplyLayout.refreshEnterpriseRecruit(recruitInfoList);
            }
        });
        //短工招聘
        aClientFactory.getShortJobApplyList(mCurrentCityId, false, new HNCallback<List<ShortJobInfoResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mJobApplyLayout == null) {
                    return;
                }
                mJobApplyLayout.refreshShortJobRecruit(null);
            }

            @Override
            public void onSuccess(List<ShortJobInfoResp> data) {
                if (mJobApplyLayout == null) {
                    return;
                }
                List<ShortJobInfo> shortJobInfoList = new ArrayList<>();
                for (ShortJobInfoResp info : data) {
                    ShortJobInfo info2 = new ShortJobInfo(info.getTitle(), info.getContact(), info.getPhone(),
                            info.getPublishDate(), info.getPublishRecentDate(), info.getUrl());
                    shortJobInfoList.add(info2);
                }
                mJobApplyLayout.refreshShortJobRecruit(shortJobInfoList);
            }
        });
        //短工应聘
        aClientFactory.getShortJobApplyList(mCurrentCityId, true, new HNCallback<List<ShortJobInfoResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mJobApplyLayout == null) {
                    return;
                }
                mJobApplyLayout.refreshShortJobApply(null);
            }

            @Override
            public void onSuccess(List<ShortJobInfoResp> data) {
                if (mJobApplyLayout == null) {
                    return;
                }
                List<ShortJobInfo> shortJobInfoList = new ArrayList<>();
                for (ShortJobInfoResp info : data) {
                    ShortJobInfo info2 = new ShortJobInfo(info.getTitle(), info.getContact(), info.getPhone(),
                            info.getPublishDate(), info.getPublishRecentDate(), info.getUrl());
                    shortJobInfoList.add(info2);
                }
                mJobApplyLayout.refreshShortJobApply(shortJobInfoList);
            }
        });
        //最新简历
        aClientFactory.getNewestResumeList(mCurrentCityId, new HNCallback<List<NewestResumeResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mJobApplyLayout == null) {
                    return;
                }
                mJobApplyLayout.refreshNewestResume(null);
            }

            @Override
            public void onSuccess(List<NewestResumeResp> data) {
                if (mJobApplyLayout == null) {
                    return;
                }
                List<NewestResume> resumeList = new ArrayList<>();
                for (NewestResumeResp info : data) {
                    // A sex value of 1 maps to "女" and any other value maps to "男".
                    NewestResume info2 = new NewestResume(info.getPhotoUrl(), info.getName(), info.getExpectSalary(), info.getSex() == 1 ? "女" : "男",
                            info.getAge(), info.getWorkYears(), info.getEducation(), info.getExpectPosition(), info.getExpectLocation(), info.getUrl());
                    resumeList.add(info2);
                }
                mJobApplyLayout.refreshNewestResume(resumeList);
            }
        });
        //职场资讯
        aClientFactory.getCareerNewsList(mCurrentCityId, new HNCallback<List<CareerNewsResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mJobApplyLayout == null) {
                    return;
                }
                mJobApplyLayout.refreshCareerNews(null);
            }

            @Override
            public void onSuccess(List<CareerNewsResp> data) {
                if (mJobApplyLayout == null) {
                    return;
                }
                List<CareerNews> careerNewsList = new ArrayList<>();
                for (CareerNewsResp info : data) {
                    CareerNews info2 = new CareerNews(info.getTitle(), info.getNewsShowUrl(), info.getType(),
                            info.getPublishDate(), info.getViewNum(), info.getUrl());
                    careerNewsList.add(info2);
                }
                mJobApplyLayout.refreshCareerNews(careerNewsList);
            }
        });
        //最新企业
        aClientFactory.getNewestEnterpriseList(mCurrentCityId, new HNCallback<List<NewestEnterpriseResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                if (mJobApplyLayout == null) {
                    return;
                }
                mJobApplyLayout.refreshNewEnterprise(null);
            }

            @Override
            public void onSuccess(List<NewestEnterpriseResp> data) {
                if (mJobApplyLayout == null) {
                    return;
                }
                List<NewestEnterprise> newEnterpriseList = new ArrayList<>();
                for (NewestEnterpriseResp info : data) {
                    NewestEnterprise info2 = new NewestEnterprise(info.getEnterpriseName(), info.getLogoUrl(),
                            info.getEmployees(), info.getEnterpriseType(), info.getEnterpriseIndustry(),
                            info.getJobNum(), info.isVIP(), info.getCity(), info.getUrl());
                    newEnterpriseList.add(info2);
                }
                mJobApplyLayout.refreshNewEnterprise(newEnterpriseList);
            }
        });
    }

    /**
     * For each section, counts the function entries whose code equals that section's moduleCode,
     * then hides the section when the count is zero and shows it otherwise. Convenience tools
     * instead count entries with any non-empty code and need at least two. For example, codes
     * ["a", "", "b"] give 2, so the tools are shown, while ["a", ""] gives 1, so they are hidden.
     * The recommend-business section is not checked here.
     */
    private void checkHomeModuleExist(List<FuncResp> funcRespList) {

        int convenientToolsM = 0,
                cityTopM = 0,
                lifeNewsM = 0,
                resoldM = 0,
                yellowBookM = 0,
                estateM = 0,
                jobM = 0;

        for (FuncResp info : funcRespList) {
            convenientToolsM += TextUtils.isEmpty(info.getCode()) ? 0 : 1;
            cityTopM += mCityTopLayout.moduleCode().equals(info.getCode()) ? 1 : 0;
            lifeNewsM += mLifeNewsLayout.moduleCode().equals(info.getCode()) ? 1 : 0;
            resoldM += mCityResoldLayout.moduleCode().equals(info.getCode()) ? 1 : 0;
            yellowBookM += mYellowBookLayout.moduleCode().equals(info.getCode()) ? 1 : 0;
            estateM += mEstateRecommendLayout.moduleCode().equals(info.getCode()) ? 1 : 0;
            jobM += mJobApplyLayout.moduleCode().equals(info.getCode()) ? 1 : 0;
        }
        // 有编码的模块不超过一个时，不显示便民工具
        if (convenientToolsM <= 1) {
            mConvenienceToolsLayout.setVisibility(View.GONE);
        } else {
            mConvenienceToolsLayout.setVisibility(View.VISIBLE);
        }
        if (cityTopM < 1) {
            mCityTopLayout.setVisibility(View.GONE);
        } else {
            mCityTopLayout.setVisibility(View.VISIBLE);
        }
        if (lifeNewsM < 1) {
            mLifeNewsLayout.setVisibility(View.GONE);
        } else {
            mLifeNewsLayout.setVisibility(View.VISIBLE);
        }
        if (resoldM < 1) {
            mCityResoldLayout.setVisibility(View.GONE);
        } else {
            mCityResoldLayout.setVisibility(View.VISIBLE);
        }
        if (yellowBookM < 1) {
            mYellowBookLayout.setVisibility(View.GONE);
        } else {
            mYellowBookLayout.setVisibility(View.VISIBLE);
        }
        if (estateM < 1) {
            mEstateRecommendLayout.setVisibility(View.GONE);
        } else {
            mEstateRecommendLayout.setVisibility(View.VISIBLE);
        }
        if (jobM < 1) {
            mJobApplyLayout.setVisibility(View.GONE);
        } else {
            mJobApplyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets each section's more-link from the function list by key: "article", "huangye" and "job"
     * go through getSatisfiedFuncUrl, while "info" and "house" go through getSatisfiedFunc.
     * Recommend business always gets the API base URL plus "/business".
     */
    private void refreshModuleMore(List<FuncResp> funcRespList) {
        if (mLifeNewsLayout != null) {
            mLifeNewsLayout.refreshMore(getSatisfiedFuncUrl(funcRespList, "article"));
        }
        if (mCityResoldLayout != null) {
            mCityResoldLayout.refreshMore(getSatisfiedFunc(funcRespList, "info"));
        }
        if (mYellowBookLayout != null) {
            mYellowBookLayout.refreshMore(getSatisfiedFuncUrl(funcRespList, "huangye"));
        }
        if (mEstateRecommendLayout != null) {
            mEstateRecommendLayout.refreshMore(getSatisfiedFunc(funcRespList, "house"));
        }
        if (mJobApplyLayout != null) {
            mJobApplyLayout.refreshModuleUrl(getSatisfiedFuncUrl(funcRespList, "job"));
        }
        if (mRecommendBusinessLayout != null) {
            mRecommendBusinessLayout.refreshMore(API.getInstance().getBaseUrl() + "/business");
        }
    }

    /**
     * Does nothing without a stored domain. Otherwise it asks the server about the domain: state
     * 100 keeps the city, and any other state clears the city in memory and in storage, blanks the
     * label and opens the picker once.
     */
    @Override
    public void verifyCityDomain() {
        String domain = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getDomain();
        if (TextUtils.isEmpty(domain)) {
            return;
        }

        clientFactory.verifyCityDomain(domain, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                Logger.i(TAG + ", verify current city domain failed, errCode:" + hnError.code() + "  errMsg:" + hnError.msg());
            }

            @Override
            public void onSuccess(JsonObject data) {
                // The state is read as an int from the "state" field of the response object.
                int state = data.get("state").getAsInt();
                // 成功，表示有站点数据
                if (state == 100) {
                    return;
                }

                // The city is reset to id 0, not -1, so later visibility checks still send
                // requests using city 0.
                updateCurrentSiteCity("0", "", "");

                SiteCityUtils.updateAppCityName(mContext, "");
                SiteCityUtils.updateAppCityId(mContext, "");
                SiteCityUtils.updateAppCityDomain(mContext, "");

                if (mSiteCityTV != null) {
                    mSiteCityTV.setText("");
                }

                // The flag stays set until a city selection event arrives, so repeated failed
                // verifications do not stack pickers.
                if (!mIsOpenSelectCity) {
                    mIsOpenSelectCity = true;
                    if (getActivity() != null) {
                        CitySelectActivity.open(getActivity(), false);
                    }
                }
            }
        });
    }

    /**
     * Handles only request code 997 with a non-null intent, non-null extras and a non-empty
     * "result". A barcode goes to the shop barcode search on the base URL with the raw code
     * appended. Any other text opens only if it contains "http" anywhere, so a plain text scan
     * such as "abc" is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 997 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            String result = data.getStringExtra("result");
            if (TextUtils.isEmpty(result)) {
                return;
            }
            boolean isBarCode = data.getBooleanExtra("isBarCode", false);
            if (isBarCode) {
                //条形码需跳转到对应的商品查询页面
                String url = API.getInstance().getBaseUrl() +
                        "/include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=" + result;
                openDetailPage(url);
            } else {
                if (result.contains("http")) {
                    openDetailPage(result);
                }
            }
        }
    }

    /**
     * Picker results that are flagged as coming from posting are ignored entirely. For any other
     * result, the picker flag is cleared first, so the picker can open again later even if the
     * same city was chosen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity selectCityEvent) {
        // 忽略发帖页面选择的城市
        if (selectCityEvent.isFromPost()) {
            return;
        }

        mIsOpenSelectCity = false;
        SiteCityResp siteCity = selectCityEvent.getSiteCity();
        // Nothing reloads when the event carries no city, when onCreate never set a site city, or
        // when the chosen id equals the current one.
        if (siteCity == null || mCurrentSiteCity == null || mCurrentSiteCity.getCityId().equals(siteCity.getCityId())) {
            return;
        }

        // Memory, storage and the header label all switch to the new city before any reload. A
        // non-numeric city id would throw here, before anything is saved.
        updateCurrentSiteCity(siteCity.getCityId(), siteCity.getDomain(), siteCity.getChineseName());

        // 保存当前城市信息
        SiteCityUtils.updateAppCityName(mContext, siteCity.getChineseName());
        SiteCityUtils.updateAppCityId(mContext, siteCity.getCityId());
        SiteCityUtils.updateAppCityDomain(mContext, siteCity.getDomain());

        if (mSiteCityTV != null) {
            mSiteCityTV.setText(siteCity.getChineseName());
        }

        // Banners are refetched directly for the new id. The function-module list is not
        // refetched, so section visibility from checkHomeModuleExist stays as it was.
        refreshAdvInfosWithFresh(Integer.parseInt(siteCity.getCityId()));

        // setValue writes through to the HashMap, so every section counts as not loaded for the
        // new city.
        for (Map.Entry<View, Boolean> entry : mViewLoadMap.entrySet()) {
            entry.setValue(false);
        }

        // 切换城市后重置各模块加载状态，重新加载可见模块的数据
        checkAndRefreshModuleData();
    }

    /**
     * Only texts are re-applied from the stored multi-language JSON; no section data is fetched
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload reloadEvent) {
        refreshText();
    }

    /**
     * Hands the looper and this fragment to HNWeakHandler. The message hook is empty because the
     * page only posts runnables through this handler.
     */
    static class HomeAWeakHandler extends HNWeakHandler<HomeAFragment> {

        HomeAWeakHandler(Looper looper, HomeAFragment reference) {
            super(looper, reference);
        }

        @Override
        protected void handleMessage(HomeAFragment reference, Message msg) {

        }
    }
}
