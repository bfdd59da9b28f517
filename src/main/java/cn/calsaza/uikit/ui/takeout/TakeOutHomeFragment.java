/*
 * Builds a takeout home page that shows a top banner, function shortcuts, two ad areas and a paged
 * list of businesses, and opens any tapped link through LoadActivity. onCreateView inflates and
 * wires the views, applies localized text, starts the content requests and then picks a location
 * source. If a cached HNTakeOutLocal row exists, its coordinates load the list directly. Otherwise
 * location permission is requested, and the location result is posted to a main-looper handler
 * that updates the address and loads page 1. The business layout holds the shared paging state
 * (current page, in-loading flag, load-more flag), which bottom scrolls, the load callbacks and
 * onActivityResult all read and reset.
 */
package cn.calsaza.uikit.ui.takeout;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.realm.HNTakeOutLocal;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.TakeOutHomeClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.NavFuncResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageTakeOutBusinessResp;
import cn.calsaza.nativeui.server.resp.TakeOutBusinessResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.common.helper.LocationHelper;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.LocationInfo;
import cn.calsaza.uikit.model.TakeOutBusiness;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.widget.AutoBannerLayout;
import cn.calsaza.uikit.ui.widget.FuncModuleLayout;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;
import cn.calsaza.uikit.ui.widget.TakeOutBusinessLayout;
import cn.calsaza.uikit.ui.widget.TakeOutGoodChoiceAdsLayout;
import cn.calsaza.uikit.ui.widget.TakeOutSpecialAdsLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation lets the PermissionsDispatcher library provide
 * TakeOutHomeFragmentPermissionsDispatcher. The fragment calls it to request location and to route
 * permission results to the three annotated methods below.
 */
@RuntimePermissions
public class TakeOutHomeFragment extends BaseHomeFragment {

    /**
     * Used only as the prefix of the log line written when the function list request fails.
     */
    private final String TAG = TakeOutHomeFragment.class.getSimpleName();

    private AutoBannerLayout mBannerLayout;
    private HomeNestedScrollView mNestedScrollView;

    /**
     * 返回顶部按钮
     */
    private FloatingActionButton mTopFAB;

    /**
     * 外卖地址条目
     */
    private TextView mTakeOutAddressTV;
    private TextView mSearchTV;
    private TextView mSearchET;

    private FuncModuleLayout mFuncModuleLayout;

    private TakeOutSpecialAdsLayout mSpecialAdsLayout;
    private TakeOutGoodChoiceAdsLayout mGoodChoiceAdsLayout;
    private TakeOutBusinessLayout mBusinessLayout;

    /**
     * These two message codes are the only ones TakeOutHomeWeakHandler acts on; any other code is
     * ignored.
     */
    private static final int MSG_LOCATE_SUCCESS = 1;
    private static final int MSG_LOCATE_FAIL = 2;
    /**
     * Created on the main looper in onCreate, so location results posted from the callback are
     * applied to views on the main thread.
     */
    private TakeOutHomeWeakHandler mHandler;

    /**
     * Used only to fetch the full function list in refreshModuleUrl; every other home request goes
     * through takeOutHomeClientFactory.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    private TakeOutHomeClientFactory takeOutHomeClientFactory = new TakeOutHomeClientFactory();

    private Context mContext;
    /**
     * Starts as the "moduleUrl" argument and is later overwritten by refreshModuleUrl. For a base
     * value m, the address bar opens m + "/local.html" and the search label opens m +
     * "/search.html".
     */
    private String mModuleUrl;

    /**
     * Kept as strings and sent unchanged with every business request, including bottom-scroll
     * pages. They are filled from the cache, from a location result or in onActivityResult, and
     * stay null until one of these sets them.
     */
    private String currentLatitude;
    private String currentLongitude;

    /** 文本国际化相关 */
    private String mInLocateModel;
    /**
     * Both start from string resources in onCreate and are replaced by refreshText whenever a site
     * config is found.
     */
    private String mLocationPermissionHintModel;

    /**
     * Receives each message together with the fragment, so message handling can write the
     * fragment's fields and views directly.
     */
    static class TakeOutHomeWeakHandler extends HNWeakHandler<TakeOutHomeFragment> {

        public TakeOutHomeWeakHandler(Looper looper, TakeOutHomeFragment fragment) {
            super(looper, fragment);
        }

        @Override
        protected void handleMessage(TakeOutHomeFragment fragment, Message msg) {
            switch (msg.what) {
                case MSG_LOCATE_SUCCESS: {
                    // msg.obj holds the LocationInfo passed to onSuccess; it may be null, in which
                    // case the previous coordinates and address text are kept.
                    LocationInfo locationInfo = (LocationInfo) msg.obj;

                    // 首页定位好后，调用商家接口，更新页面
                    if (null != locationInfo) {
                        fragment.currentLatitude = locationInfo.getLatitude();
                        fragment.currentLongitude = locationInfo.getLongitude();

                        fragment.mTakeOutAddressTV.setText(locationInfo.getLocationName());
                    }

                    // Resetting to page 1 before the request makes the result load with the
                    // first-page flag set. The load runs even when locationInfo was null, using
                    // whatever coordinates were already stored.
                    if (null != fragment.mBusinessLayout) {
                        fragment.mBusinessLayout.setCurrentPage(1);
                    }
                    fragment.loadMoreTakeOutBusiness(fragment.currentLatitude, fragment.currentLongitude);
                }
                break;

                case MSG_LOCATE_FAIL: {
                    // A failed location only swaps the address text; no business request is made,
                    // so the list keeps its current state.
                    fragment.mTakeOutAddressTV.setText(fragment.mInLocateModel);
                }
                break;
                default:
                    break;
            }
        }
    }

    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void requestLocationPermission() {
        // 定位
        AppConfigModel appConfigs = AppInfoUtils.getAppConfigs(mContext);
        // An empty configured map type falls back to "baidu"; otherwise the configured type is
        // passed to LocationHelper.
        String locationType = TextUtils.isEmpty(appConfigs.getCurrentMapType()) ? "baidu" : appConfigs.getCurrentMapType();
        LocationHelper locationHelper = new LocationHelper(mContext);
        // The callbacks only post messages, so no view is touched from the callback itself; the
        // handler does the UI work.
        locationHelper.startLocate(false, locationType, new HNCallback<LocationInfo, HNError>() {

            @Override
            public void onSuccess(LocationInfo locationInfo) {
                mHandler.sendMessage(Message.obtain(mHandler, MSG_LOCATE_SUCCESS, locationInfo));
            }

            @Override
            public void onFail(HNError error) {
                mHandler.sendMessage(Message.obtain(mHandler, MSG_LOCATE_FAIL));
            }
        }, null);
    }

    /**
     * 定位权限被拒绝
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationDenied() {
        // Denial and never-ask-again both show the same dialog, using the localized location hint
        // text.
        PermissionHelper.showPermissionDialog(getActivity(), mLocationPermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationNeverAskAgain() {
        PermissionHelper.showPermissionDialog(getActivity(), mLocationPermissionHintModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the results lets the dispatcher decide between requestLocationPermission,
        // showLocationDenied and showLocationNeverAskAgain.
        TakeOutHomeFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The URL is stored under the "moduleUrl" key, which onCreate reads back.
     */
    public static TakeOutHomeFragment newInstance(String moduleUrl) {
        TakeOutHomeFragment fragment = new TakeOutHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("moduleUrl", moduleUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册订阅者
        EventBus.getDefault().register(this);

        // Requires the fragment to be attached here; getActivity() returning null would throw. The
        // application context is what config, location and density lookups receive.
        mContext = getActivity().getApplicationContext();
        mHandler = new TakeOutHomeWeakHandler(Looper.getMainLooper(), this);
        mInLocateModel = getString(R.string.in_locate);
        mLocationPermissionHintModel = getString(cn.calsaza.R.string.permission_hint_location);

        Bundle bundle = getArguments();
        if (null != bundle) {
            // A missing key gives an empty string, while missing arguments leave mModuleUrl null
            // until refreshModuleUrl succeeds.
            mModuleUrl = bundle.getString("moduleUrl", "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 取消订阅者
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_takeout_home, container, false);
        // Must run before refreshText and the requests, because both dereference the view fields
        // it assigns.
        initView(root);

        // 国际化
        refreshText();

        // 刷新数据
        checkAndRefreshModuleData();

        // 判断是否有配置城市
        // 读取缓存配置城市
        Realm realm = RealmUtils.getInstance();

        HNTakeOutLocal local = null;

        // Only the first HNTakeOutLocal row is read. If the realm is closed, local stays null and
        // the code falls through to the permission request.
        if (!realm.isClosed()) {
            realm.beginTransaction();
            local = realm.where(HNTakeOutLocal.class).findFirst();
            realm.commitTransaction();
        }

        // With a cached row, the stored coordinates and address are used and page 1 is requested
        // without asking for location.
        if (null != local) {
            currentLatitude = local.getLatitude();
            currentLongitude = local.getLongitude();
            mTakeOutAddressTV.setText(local.getAddress());
            if (null != mBusinessLayout) {
                mBusinessLayout.setCurrentPage(1);
            }

            loadMoreTakeOutBusiness(currentLatitude, currentLongitude);
        } else {
            // If permission is already granted or gets granted, requestLocationPermission runs and
            // its result arrives through mHandler.
            TakeOutHomeFragmentPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(this);
        }

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so the banner's auto-slide stops while the page is not visible and
        // starts again on return.
        pauseRoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRoll();
    }

    /**
     * 暂停 roll 等等
     */
    @Override
    public void pauseRoll() {
        if (null != mBannerLayout) {
            // Passing null removes every pending callback and message on the banner's handler,
            // which stops the scheduled slides.
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
    }

    /**
     * 恢复 roll 等等
     */
    @Override
    public void resumeRoll() {
        if (null != mBannerLayout) {
            mBannerLayout.autoSlideShow();
        }
    }

    private void initView(View root) {
        mNestedScrollView = root.findViewById(R.id.nested_scrollview);
        mNestedScrollView.setScrollChangedListener(new HomeNestedScrollView.OnPageScrollChangeListener() {

            @Override
            public void onScrollChange(int x, int y, int oldx, int oldy) {
                // The back-to-top button appears only after the vertical scroll passes 300 dp as
                // converted by DensityUtil, and hides again above that point.
                if (y > DensityUtil.dip2px(mContext, 300)) {
                    mTopFAB.show();
                } else {
                    mTopFAB.hide();
                }
            }

            @Override
            public void onTop() {

            }

            @Override
            public void onBottom() {
                // Bottom callbacks can fire repeatedly while a page is loading; this flag, set
                // just below and cleared in doLoadPostSuccess and doLoadPostFail, keeps requests
                // from stacking.
                if (mBusinessLayout.isInLoading()) {
                    return;
                }


                // When the last page has been reached, doLoadPostSuccess has cleared this flag, so
                // further bottom scrolls do nothing.
                if (!mBusinessLayout.isLoadMore()) {
                    return;
                }

                mBusinessLayout.setInLoading(true);
                mBusinessLayout.showLoading();
                loadMoreTakeOutBusiness(currentLatitude, currentLongitude);
            }
        });

        mTopFAB = root.findViewById(R.id.fab_top);
        mTopFAB.setOnClickListener(v -> {
            if (null != mNestedScrollView) {
                mNestedScrollView.scrollTo(0, 0);
            }
        });

        mBannerLayout = root.findViewById(R.id.layout_banner);
        mBannerLayout.setOnClickBannerListener(url -> openDetailPage(url));

        // 外卖地址选择
        mTakeOutAddressTV = root.findViewById(R.id.tv_site_city);
        // Uses mModuleUrl at tap time, so a value updated by refreshModuleUrl takes effect without
        // rewiring.
        mTakeOutAddressTV.setOnClickListener(v -> openDetailPage(mModuleUrl + "/local.html"));

        // 外卖搜索
        mSearchTV = root.findViewById(R.id.tv_search);
        mSearchTV.setOnClickListener(v -> openDetailPage(mModuleUrl + "/search.html"));
        mSearchET = root.findViewById(R.id.et_search);
        mSearchET.setOnClickListener(v -> {
            mSearchET.setFocusableInTouchMode(true);
            mSearchET.setFocusable(true);
            mSearchET.requestFocus();
            mSearchET.findFocus();
        });
        mSearchET.setFocusable(false);

        // 功能模块
        mFuncModuleLayout = root.findViewById(R.id.layout_func);
        // Only the URL of the tapped module is used; the name and type are ignored.
        mFuncModuleLayout.setOnClickModuleListener((name, type, url) -> openDetailPage(url));

        // 专区
        mSpecialAdsLayout = root.findViewById(R.id.layout_special_ads);
        mSpecialAdsLayout.setOnClickSpecialAdsListener(url -> openDetailPage(url));

        mGoodChoiceAdsLayout = root.findViewById(R.id.layout_good_choice_ads);
        mGoodChoiceAdsLayout.setOnClickGoodChoiceAdsListener(url -> openDetailPage(url));

        // 商家列表
        mBusinessLayout = root.findViewById(R.id.layout_takeout_business);
        mBusinessLayout.setOnClickTakeOutBusinessListener(url -> openDetailPage(url));
    }

    /**
     * Returns early when detached or when no site config can be read, so the resource strings and
     * layout defaults stay in place.
     */
    private void refreshText() {
        if (null == getActivity()) {
            return;
        }

        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());

        // Gson returns null for null or empty JSON, which the null check on the next line covers.
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = null == multiLanguageTextResp ? null : multiLanguageTextResp.getSiteConfig();

        if (null == siteConfig) {
            return;
        }

        mInLocateModel = siteConfig.getTextInLocate();
        mLocationPermissionHintModel = siteConfig.getTextLocationPermission();

        // 搜索
        mSearchTV.setText(siteConfig.getTextSearch());
        mSearchET.setText(siteConfig.getTextTakeOutSearchHint());

        // 专区
        mSpecialAdsLayout.refreshText(siteConfig.getTextSpecialArea());

        // 好货推荐
        mGoodChoiceAdsLayout.refreshText(siteConfig.getTextGoodChoiceForYou());

        // 商家列表
        mBusinessLayout.refreshText(
                siteConfig.getTextRecommendBusiness(),
                siteConfig.getTextNoData(),
                siteConfig.getTextMonthSales(),
                siteConfig.getTextStartPrice(),
                siteConfig.getTextDeliveryPrice(),

                siteConfig.getTextDeliveryDuration(),
                siteConfig.getTextFullReduction(),
                siteConfig.getTextDiscountInfo(),
                siteConfig.getTextFirstDiscountInfo()
        );
    }

    /**
     * Null or empty links from any section are ignored instead of opening an empty page.
     */
    private void openDetailPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.openFromFragment(this, url);
    }

    /**
     * Returns an empty string when no HNTakeOutLocal row exists. Unlike the other reads in this
     * class, it does not check whether the realm is closed.
     */
    public String getTakeOutAddressCache() {
        Realm realm = RealmUtils.getInstance();
        realm.beginTransaction();
        HNTakeOutLocal hnTakeOutLocal = realm.where(HNTakeOutLocal.class).findFirst();
        String address = null == hnTakeOutLocal ? "" : hnTakeOutLocal.getAddress();
        realm.commitTransaction();

        return address;
    }

    /**
     * The five requests are issued in this order but complete independently, so sections may
     * update in any order.
     */
    public void checkAndRefreshModuleData() {
        refreshModuleUrl();
        refreshTopBanner();
        refreshFuncModule();
        refreshSpecialAds();
        refreshGoodChoiceAds();
    }

    /**
     * 获取外卖入口对应的请求链接
     */
    private void refreshModuleUrl() {
        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {

            @Override
            public void onSuccess(List<FuncResp> funcModules) {
                // Replaces mModuleUrl with the entry found under the "waimai" key, which the
                // address and search taps then use.
                mModuleUrl = getSatisfiedFuncUrl(funcModules, "waimai");
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", getAllFunInfoList failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    /**
     * 根据网络返回的数据刷新顶部的轮播图
     */
    private void refreshTopBanner() {
        takeOutHomeClientFactory.getTopBannerList(new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> responseList) {
                // An empty or null banner list hides the banner, while a failed request leaves it
                // as it was.
                if (null == responseList || responseList.isEmpty()) {
                    mBannerLayout.setVisibility(View.GONE);
                    return;
                }

                List<Banner> bannerList = new ArrayList<>();
                for (ImageAdResp imageAdResp : responseList) {
                    bannerList.add(new Banner(
                            imageAdResp.getImgUrl(),
                            imageAdResp.getLink(),
                            imageAdResp.isShowAdvTag(),
                            imageAdResp.getAdvMarkPosition()
                    ));
                }
                mBannerLayout.refreshBannerWithFresh(bannerList);
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    /**
     * 刷新功能模块
     */
    private void refreshFuncModule() {
        takeOutHomeClientFactory.getFuncNavList(new HNCallback<List<NavFuncResp>, HNError>() {
            @Override
            public void onSuccess(List<NavFuncResp> responseList) {
                // Guards against the callback arriving when the layout field is null.
                if (null == mFuncModuleLayout) {
                    return;
                }

                if (null == responseList || responseList.isEmpty()) {
                    mFuncModuleLayout.setVisibility(View.GONE);
                    return;
                }

                List<FuncResp> funcList = new ArrayList<>();
                for (NavFuncResp navFuncResp : responseList) {
                    funcList.add(new FuncResp(
                            navFuncResp.getName(),
                            navFuncResp.getIconUrl(),
                            navFuncResp.getLink()
                    ));
                }
                mFuncModuleLayout.refreshFuncInfosWithFresh(funcList);
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    private void refreshSpecialAds() {
        takeOutHomeClientFactory.getSpecialAreaAds(new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> responseList) {
                // Unlike the banner, an empty result here leaves the special area unchanged rather
                // than hiding it.
                if (null == responseList || responseList.isEmpty()) {
                    return;
                }

                List<Banner> bannerList = new ArrayList<>();
                for (ImageAdResp imageAdResp : responseList) {
                    bannerList.add(new Banner(
                            imageAdResp.getImgUrl(),
                            imageAdResp.getLink(),
                            imageAdResp.isShowAdvTag(),
                            imageAdResp.getAdvMarkPosition()
                    ));
                }

                mSpecialAdsLayout.refreshSpecialAds(bannerList);
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    private void refreshGoodChoiceAds() {
        takeOutHomeClientFactory.getGoodChoiceAds(new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> responseList) {
                if (null == responseList || responseList.isEmpty()) {
                    return;
                }

                List<Banner> bannerList = new ArrayList<>();
                for (ImageAdResp imageAdResp : responseList) {
                    bannerList.add(new Banner(
                            imageAdResp.getImgUrl(),
                            imageAdResp.getLink(),
                            imageAdResp.isShowAdvTag(),
                            imageAdResp.getAdvMarkPosition()
                    ));
                }

                mGoodChoiceAdsLayout.refreshGoodChoiceAds(bannerList);
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    /**
     * 获取商家列表
     */
    private void loadMoreTakeOutBusiness(String latitude, String longitude) {
        // Without the list layout there is no page number to request, so nothing is sent.
        if (null == mBusinessLayout) {
            return;
        }

        // The page number comes from the layout. Fresh loads therefore set page 1 first, and
        // bottom scrolls rely on doLoadPostSuccess having advanced it.
        takeOutHomeClientFactory.getTakeOutBusinessList(mBusinessLayout.getCurrentPage(), latitude, longitude, new HNCallback<PageTakeOutBusinessResp, HNError>() {
            @Override
            public void onSuccess(PageTakeOutBusinessResp response) {
                TakeOutHomeFragment.this.doLoadPostSuccess(response);
            }

            @Override
            public void onFail(HNError error) {
                TakeOutHomeFragment.this.doLoadPostFail();
            }
        });
    }

    /**
     * Clears the loading state so a later bottom scroll can retry, then calls load with a null
     * list. The first-page flag is true only when the page is 1.
     */
    private void doLoadPostFail() {
        if (null == mBusinessLayout) {
            return;
        }

        mBusinessLayout.completeLoadMore();
        mBusinessLayout.setInLoading(false);

        if (mBusinessLayout.getCurrentPage() == 1) {
            mBusinessLayout.load(true, null);
        } else {
            mBusinessLayout.load(false, null);
        }
    }

    private void doLoadPostSuccess(PageTakeOutBusinessResp pageTakeOutBusinessResp) {
        if (null == mBusinessLayout) {
            return;
        }

        // The loading state is cleared before the null check, so even an empty response re-enables
        // bottom loading.
        mBusinessLayout.completeLoadMore();
        mBusinessLayout.setInLoading(false);

        if (null == pageTakeOutBusinessResp) {
            return;
        }

        PageInfoResp pageInfo = pageTakeOutBusinessResp.getPageInfo();

        // Worked example: a response with currentPage 2 of totalPage 5 sets the page to 2 and
        // loadMore to true. The list loads with the flag false, and the page is advanced to 3 for
        // the next bottom scroll. For page 5 of 5, loadMore becomes false and the page stays at 5.
        // A missing pageInfo keeps the layout's page and turns loadMore off.
        int currentPage = pageInfo == null ? mBusinessLayout.getCurrentPage() : pageInfo.getCurrentPage();
        mBusinessLayout.setCurrentPage(currentPage);
        boolean loadMore = pageInfo != null && mBusinessLayout.getCurrentPage() < pageInfo.getTotalPage();
        mBusinessLayout.setLoadMore(loadMore);

        List<TakeOutBusiness> businessList = new ArrayList<>();
        // Each server record is copied field by field into a TakeOutBusiness; the record's image
        // URL becomes the logo and its url becomes the tap link.
        for (TakeOutBusinessResp takeOutBusinessResp : pageTakeOutBusinessResp.getTakeOutBusinessList()) {
            TakeOutBusiness takeOutBusiness = new TakeOutBusiness();
            takeOutBusiness.setBusinessName(takeOutBusinessResp.getBusinessName());
            takeOutBusiness.setLogoUrl(takeOutBusinessResp.getImgUrl());
            takeOutBusiness.setRating(takeOutBusinessResp.getRating());
            takeOutBusiness.setSale(takeOutBusinessResp.getSale());
            takeOutBusiness.setStartPrice(takeOutBusinessResp.getStartPrice());

            takeOutBusiness.setDeliveryPrice(takeOutBusinessResp.getDeliveryPrice());
            takeOutBusiness.setDeliveryDuration(takeOutBusinessResp.getDeliveryDuration());
            takeOutBusiness.setDistance(takeOutBusinessResp.getDistance());
            takeOutBusiness.setHasNewUserSpecial(takeOutBusinessResp.isOpenFirstDiscount());
            takeOutBusiness.setHasFullReduction(takeOutBusinessResp.isOpenPromotion());
            takeOutBusiness.setHasDiscount(takeOutBusinessResp.isOpenDiscount());
            takeOutBusiness.setFirstDiscountDetail(takeOutBusinessResp.getFirstDiscountDetail());
            takeOutBusiness.setDiscountValue(takeOutBusinessResp.getDiscountValue());
            takeOutBusiness.setPromotions(takeOutBusinessResp.getPromotions());

            takeOutBusiness.setLink(takeOutBusinessResp.getUrl());

            businessList.add(takeOutBusiness);
        }

        // Passes true as the first argument only for page 1 and false for later pages, matching
        // the flag used in doLoadPostFail.
        if (mBusinessLayout.getCurrentPage() == 1) {
            mBusinessLayout.load(true, businessList);
        } else {
            mBusinessLayout.load(false, businessList);
        }

        // The page advances only after this page has been handed to the layout, so getCurrentPage
        // stays equal to the page just shown while load runs.
        if (mBusinessLayout.isLoadMore()) {
            mBusinessLayout.setCurrentPage(mBusinessLayout.getCurrentPage() + 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 90, the address text is synced with the cached address, the coordinates
        // are re-read from the cache (empty strings when no row exists) and the list is reloaded
        // from page 1. If the realm is closed, the previous coordinates are reused.
        if (90 == requestCode) {
            String takeOutAddress = getTakeOutAddressCache();

            String address = null == mTakeOutAddressTV ? "" : mTakeOutAddressTV.getText().toString();

            if (null != mTakeOutAddressTV && !takeOutAddress.equals(address)) {
                mTakeOutAddressTV.setText(takeOutAddress);
            }

            // 读取缓存配置城市
            Realm realm = RealmUtils.getInstance();

            if (!realm.isClosed()) {
                realm.beginTransaction();
                HNTakeOutLocal local = realm.where(HNTakeOutLocal.class).findFirst();
                currentLatitude = null == local ? "" : local.getLatitude();
                currentLongitude = null == local ? "" : local.getLongitude();
                realm.commitTransaction();
            }

            if (null != mBusinessLayout) {
                mBusinessLayout.setCurrentPage(1);
            }

            loadMoreTakeOutBusiness(currentLatitude, currentLongitude);
        }
    }

    /**
     * 多语言切换之后刷新对应的语言
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload eventOnForcePageReload) {
        // Runs on the main thread because of ThreadMode.MAIN, so refreshText can update views
        // directly after a language switch.
        refreshText();
    }

    @Override
    public void verifyCityDomain() {

    }
}
