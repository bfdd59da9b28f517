/*
 * Builds and drives a scrolling home page of banner, function-module and content-section layouts
 * for the current site city, fetching each section's data through three remote clients. onCreate
 * restores the saved city or opens city selection. onCreateView then binds every layout's clicks,
 * fills texts from the multi-language site config, and loads function modules and the top banner
 * from the Realm cache and then the network. The first successful function-module fetch decides
 * which sections stay visible and starts a focus poll; after that, focus and every scroll change
 * call checkAndRefreshModuleData, which loads each remaining section once, when it first becomes
 * visible. mViewLoadMap, mCurrentCityId and the main-looper handler are the shared state: a city
 * change resets the map so sections reload, and the handler also drives a per-second flash-sale
 * countdown that refetches when it reaches zero.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import cn.calsaza.nativeui.server.client.HomeBClientFactory;
import cn.calsaza.nativeui.server.resp.CityActivityResp;
import cn.calsaza.nativeui.server.resp.CityResoldItemResp;
import cn.calsaza.nativeui.server.resp.DatingResp;
import cn.calsaza.nativeui.server.resp.EstateRentResp;
import cn.calsaza.nativeui.server.resp.FlashSaleTimeResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.JobApplyHuntingResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.RecommendBusinessResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.resp.TopNewsResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.BusinessInfo;
import cn.calsaza.uikit.model.CityActivity;
import cn.calsaza.uikit.model.CityResold;
import cn.calsaza.uikit.model.DatingUserAvatar;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.model.JobApplyHunting;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.model.TopNewsInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.ModuleHomeActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.scan.CaptureActivity;
import cn.calsaza.uikit.ui.widget.AdsFlashSalesLayout;
import cn.calsaza.uikit.ui.widget.AutoBannerLayout;
import cn.calsaza.uikit.ui.widget.CityActivityLayout;
import cn.calsaza.uikit.ui.widget.ClassifiedInfoLayout;
import cn.calsaza.uikit.ui.widget.DatingLayout;
import cn.calsaza.uikit.ui.widget.FuncModuleLayout;
import cn.calsaza.uikit.ui.widget.HomeBCellAdsMiddleLayout;
import cn.calsaza.uikit.ui.widget.HomeBCellAdsTopLayout;
import cn.calsaza.uikit.ui.widget.HomeBJobApplyLayout;
import cn.calsaza.uikit.ui.widget.HomeBRecommendBusinessLayout;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;
import cn.calsaza.uikit.ui.widget.JobRecruitLayout;
import cn.calsaza.uikit.ui.widget.RentHouseLayout;
import cn.calsaza.uikit.ui.widget.TopNewsLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The scan button's camera permission goes through the PermissionsDispatcher annotations below,
 * and onRequestPermissionsResult must forward results to HomeBFragmentPermissionsDispatcher for
 * the granted or denied handlers to run.
 */
@RuntimePermissions
public class HomeBFragment extends BaseHomeFragment {

    private final String TAG = HomeBFragment.class.getSimpleName();
    /**
     * Bundle keys for the hour, minute and second values that mUpdateSalesTimeTask packs into each
     * countdown message and HomeBWeakHandler reads back; both sides must use the same constants.
     */
    private static final String KEY_HOUR = "cn.calsaza.uikit.ui.home.HomeBFragment.keyHour";
    private static final String KEY_MINUTE = "cn.calsaza.uikit.ui.home.HomeBFragment.keyMinute";
    private static final String KEY_SECOND = "cn.calsaza.uikit.ui.home.HomeBFragment.keySecond";
    /**
     * Distinct message codes for the only two messages HomeBWeakHandler acts on; its switch
     * ignores any other code.
     */
    private static final int MSG_UPDATE_SALES_TIME = 0b01101110;
    private static final int MSG_CHECK_FUNC_MODULE = 0b01101111;

    private Context mContext;
    private HomeNestedScrollView mNestedScrollView;
    private TextView mSiteCityTV;                       //显示站点城市的TextView
    private AutoBannerLayout mTopBannerLayout;          //广告布局
    private FuncModuleLayout mFuncModuleLayout;         //模块布局
    private HomeBCellAdsTopLayout mTopCellAdsLayout;    //每4格广告
    private DatingLayout mDatingLayout;                 //同城交友
    private AdsFlashSalesLayout mAdsFlashSalesLayout;   //秒杀布局
    private TopNewsLayout mCityTopLayout;               //快讯布局
    private JobRecruitLayout mJobRecruitLayout;         //招聘广告布局
    private HomeBCellAdsMiddleLayout mMiddleCellAdsLayout;   //每2格广告
    private CityActivityLayout mCityActivityLayout;     //同城活动布局
    private RentHouseLayout mRentHouseLayout;           //房屋出租布局
    private ClassifiedInfoLayout mClassifiedInfoLayout; //分类信息布局
    private HomeBJobApplyLayout mJobApplyLayout;        //求职招聘布局
    private HomeBRecommendBusinessLayout mRecommendBusinessLayout;      //推荐商家
    /**
     * Current city as id, domain and display name; created by the first updateCurrentSiteCity
     * call, which onCreate makes once an activity is attached, and changed in place afterwards.
     */
    private SiteCity mCurrentSiteCity;
    /**
     * Keys are only the lazily loaded section layouts registered in initView; false means that
     * section has not yet requested data for the current city. The banner and function-module
     * layouts are not keys because initData loads them up front.
     */
    private Map<View, Boolean> mViewLoadMap = new HashMap<>();  //记录每个View是否加载过数据
    /**
     * Stays -1 until updateCurrentSiteCity parses an id, and checkAndRefreshModuleData loads
     * nothing while it is -1; a city reset stores 0, not -1.
     */
    private int mCurrentCityId = -1;                    //存储城市ID，Model中布局使用
    /**
     * Set before onCreate or verifyCityDomain opens CitySelectActivity and cleared only by an
     * EventOnSelectCity that is not from a post, so those two paths open the screen at most once
     * per selection round; the city label click ignores it.
     */
    private boolean mIsOpenSelectCity = false;          //记录是否打开SelectCity界面(避免多次打开)
    /**
     * Becomes true once the first successful function-module fetch has run checkHomeModuleExist;
     * onResume then re-posts the focus poll, and later fetches skip the visibility check.
     */
    private boolean mIsCheckModule = false;             //记录是否检查有无模块
    /**
     * Mirrors the scroll view's window focus; mCheckFuncModuleTask keeps polling until this is
     * true.
     */
    private boolean mIsHasFocus = false;                //记录是否拥有焦点
    private boolean mIsUpdatingSalesTime = true;        //是否正在更新限时秒杀剩余时间
    /**
     * True between onPause and onResume; the countdown keeps ticking while paused but posts no UI
     * updates, so the shown time is right again on the first tick after resuming.
     */
    private boolean mIsOnPause = false;                 //页面是否处于不可见状态

    /**
     * Main-looper handler shared by the countdown and focus-poll tasks; onDestroy sets it to null,
     * which both tasks and the flash-sale callback check so nothing is posted afterwards, though
     * refreshFuncInfosWithFresh creates a new one if its reply still arrives.
     */
    private HomeBWeakHandler handler = null;
    /**
     * Dispatches the countdown and module-check messages, on the main looper, to the fragment
     * given at construction, so the layout calls in handleMessage run on the UI thread.
     */
    static class HomeBWeakHandler extends HNWeakHandler<HomeBFragment> {

        HomeBWeakHandler(Looper looper, HomeBFragment fragment) {
            super(looper, fragment);
        }

        @Override
        protected void handleMessage(HomeBFragment fragment, Message msg) {
            // The fragment argument can arrive as null, and the message is then dropped.
            if (fragment == null) return;

            switch (msg.what){
                case MSG_UPDATE_SALES_TIME :  //更新时间
                    Bundle data = msg.getData();
                    // Missing keys read as 0, so any field absent from the bundle is shown as
                    // zero.
                    int hour = data.getInt(KEY_HOUR, 0);
                    int minute = data.getInt(KEY_MINUTE, 0);
                    int second = data.getInt(KEY_SECOND, 0);
                    fragment.mAdsFlashSalesLayout.refreshTime(hour, minute, second);
                    break;
                case MSG_CHECK_FUNC_MODULE :    //判断模块是否展示及更新cache
                    // Sent once by mCheckFuncModuleTask when the window has focus, which runs the
                    // first lazy load of on-screen sections without waiting for a scroll.
                    fragment.checkAndRefreshModuleData();
                    break;
            }
        }
    }

    /**
     * Seconds until the next flash sale, set from the server times in refreshFlashSales and
     * counted down by mUpdateSalesTimeTask, whose hour, minute and second split treats it as
     * seconds.
     */
    private long left;              //记录限时秒杀的剩余时间
    /**
     * clientFactory serves banners, function modules and domain checks; aClientFactory the top
     * news, rent, classified and business lists; bClientFactory the cell ads, dating, flash sales,
     * job recruit, city activity and job apply sections.
     */
    private HNClientFactory clientFactory = new HNClientFactory();
    private HomeAClientFactory aClientFactory = new HomeAClientFactory();
    private HomeBClientFactory bClientFactory = new HomeBClientFactory();
    /**
     * Text for the camera-permission dialog; onCreate fills it from a string resource and
     * refreshAllText replaces it with the site config text once that config parses.
     */
    private String mCameraPermissionHintModel;

    /**
     * 更新秒杀剩余时间
     */
    private Runnable mUpdateSalesTimeTask = new Runnable() {
        // Runs on the main looper once per second while left is at least 1 and re-posts itself
        // each time, so exactly one chain should be pending; a second post of this runnable would
        // make left drop twice per second, which is why checkAndRefreshModuleData removes it
        // before refreshing the flash sales.
        @Override
        public void run() {
            // After onDestroy the handler is null, and returning here ends the countdown chain.
            if (handler == null){
                return;
            }

            //准备更新
            if (left >= 1){
                // Example: left = 3725 gives hour 3725 / 3600 = 1, minute 3725 / 60 = 62 then 62 %
                // 60 = 2, and second 3725 % 60 = 5, so the layout receives 1, 2 and 5; hours are
                // not wrapped at 24.
                final int hour = (int) (left / 3600);      //小时
                final int minute = (int) (left / 60 % 60); //分钟
                final int second = (int) (left % 60);      //秒

                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_HOUR, hour);
                bundle.putInt(KEY_MINUTE, minute);
                bundle.putInt(KEY_SECOND, second);
                msg.what = MSG_UPDATE_SALES_TIME;
                msg.setData(bundle);
                // While paused only the UI message is skipped; left still decreases below, so the
                // countdown stays in step with real time.
                if (!mIsOnPause){
                    handler.sendMessage(msg); //更新主线程UI
                }

                left--;                  //减少时间
                // Re-posting this same runnable keeps the chain going with one decrement per
                // second.
                handler.postDelayed(this, 1000);    //一秒后更新
            }else {
                //时间已到, 触发自动刷新事件
                handler.removeCallbacks(this);
                // When left reaches 0, or was never positive because the server's next time is not
                // after its current time, the chain stops and sale times are fetched again; that
                // success callback starts a fresh countdown.
                refreshFlashSales();
            }
        }
    };

    /**
     * 每隔100ms判断一下是否拥有焦点，拥有焦点后检查Module是否可见
     */
    private Runnable mCheckFuncModuleTask = new Runnable() {
        // Polls every 100 ms until the window has focus, then sends one MSG_CHECK_FUNC_MODULE and
        // stops re-posting; the first successful function-module fetch starts it, onResume
        // restarts it after that, and onPause removes it.
        @Override
        public void run() {
            if (handler == null) return;

            //拥有焦点后检查Module模块
            if (mIsHasFocus){
                handler.sendEmptyMessage(MSG_CHECK_FUNC_MODULE);
            }else {
                handler.postDelayed(this, 100);
            }
        }
    };

    public static Fragment newInstance() {
        return new HomeBFragment();
    }

    /**
     * Reached through HomeBFragmentPermissionsDispatcher once camera access is granted; the
     * scanner's result comes back through onActivityResult.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void requestCameraPermission(){
        CaptureActivity.open(this);
    }

    /**
     * Denial and permanent denial both show the same dialog with mCameraPermissionHintModel, so
     * its text is whatever refreshAllText last set.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showCameraPermissionDenied(){
        if (getActivity() != null){
            PermissionHelper.showPermissionDialog(getActivity(), mCameraPermissionHintModel);
        }
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showCameraPermissionNeverAskAgain(){
        if (getActivity() != null){
            PermissionHelper.showPermissionDialog(getActivity(), mCameraPermissionHintModel);
        }
    }

    /**
     * Restores the saved site city from SiteCityUtils before any view exists, so onCreateView and
     * initData can read mCurrentSiteCity and mCurrentCityId; it also creates the handler and
     * registers for EventBus events, both undone in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an activity nothing is set up: no handler, no EventBus registration,
        // mCurrentSiteCity stays null, initData falls back to city 0 and checkAndRefreshModuleData
        // sees id -1 and loads nothing.
        if (getActivity() == null) return;
        mCameraPermissionHintModel = getString(R.string.permission_hint_camera);
        // mContext is the application context used for saved city and location lookups; it stays
        // null if onCreate returned early.
        mContext = getActivity().getApplicationContext();
        handler = new HomeBWeakHandler(Looper.getMainLooper(), this);
        EventBus.getDefault().register(this);

        //初始化本地地址信息，判断本地地址是否为空
        if (!TextUtils.isEmpty(SiteCityUtils.getAppCityName(mContext))){  //城市Name不为空才去读取
            // An empty saved id becomes "0"; otherwise the id must be a decimal integer string
            // because updateCurrentSiteCity parses it with Integer.parseInt.
            updateCurrentSiteCity(TextUtils.isEmpty(SiteCityUtils.getAppCityId(mContext)) ?
                            "0" : SiteCityUtils.getAppCityId(mContext),
                    SiteCityUtils.getAppCityDomain(mContext), SiteCityUtils.getAppCityName(mContext));
        }else {
            // No saved city name: the fragment starts with id 0, an empty domain and an empty
            // name, then asks the user to pick a city.
            updateCurrentSiteCity("0", "", "");
            //判断是否打开选择城市Activity
            if (!mIsOpenSelectCity){
                mIsOpenSelectCity = true;
                if (getActivity() != null){
                    CitySelectActivity.open(getActivity(), false);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so selection and reload events no longer reach
        // this fragment.
        EventBus.getDefault().unregister(this);
        RealmUtils.close();

        //移除Banner轮播图
        if (mTopBannerLayout != null){
            // The banner keeps its own handler for auto-sliding, so its pending slides are cleared
            // separately from this fragment's handler.
            mTopBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
        //移除Handler中的任务
        if (handler != null){
            handler.removeCallbacks(mCheckFuncModuleTask);
            handler.removeCallbacks(mUpdateSalesTimeTask);
            handler.removeCallbacksAndMessages(null);
            // Nulling the handler stops the countdown chain and focus poll and makes the
            // flash-sale callback skip starting a new countdown.
            handler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing removes only the focus poll; a running countdown stays posted and just stops
        // updating the UI while mIsOnPause is true.
        mIsOnPause = true;
        if (handler != null){
            handler.removeCallbacks(mCheckFuncModuleTask);
        }
        pauseRoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsOnPause = false;
        if (handler != null){
            // The focus poll restarts only after the first module check has run, so resuming
            // before the function list loads does not start lazy loading early.
            if (mIsCheckModule){
                handler.post(mCheckFuncModuleTask);
            }
        }
        resumeRoll();
    }

    /**
     * Stops the page's motion: clears the banner's pending slide callbacks and stops the top-news
     * roll; resumeRoll restarts both, and each layout is null-checked before use.
     */
    @Override
    public void pauseRoll() {
        //停止轮播banner
        if (mTopBannerLayout != null){
            mTopBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }

        //停止Roll
        if (mCityTopLayout != null){
            mCityTopLayout.stopRoll();
        }
    }

    @Override
    public void resumeRoll() {
        //启动轮播banner
        if (mTopBannerLayout != null){
            mTopBannerLayout.autoSlideShow();
        }

        //开始Roll
        if (mCityTopLayout != null){
            mCityTopLayout.startRoll();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_b, container, false);
        // Order matters: initView assigns the layouts that refreshAllText and initData then use,
        // and refreshAllText dereferences them without null checks.
        initView(view);                 //初始化View
        refreshAllText();               //刷新页面文字
        initData();                     //请求页面数据

        return view;
    }

    /**
     * Looks up every layout, wires clicks to openDetailPage or ModuleHomeActivity, and registers
     * each lazily loaded section in mViewLoadMap as not loaded; a new section needs both a map
     * entry here and a matching block in checkAndRefreshModuleData.
     */
    private void initView(View view) {
        mNestedScrollView = view.findViewById(R.id.nested_scrollview);
        mNestedScrollView.setScrollChangedListener(new HomeNestedScrollView.OnPageScrollChangeListener() {
            @Override
            public void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Every scroll step runs the visibility check; sections already flagged as loaded
                // are skipped, so repeated calls only request data for newly revealed sections.
                checkAndRefreshModuleData();
            }

            @Override
            public void onBottom() {

            }

            @Override
            public void onTop() {

            }
        });
        // Feeds mIsHasFocus, which gates mCheckFuncModuleTask.
        mNestedScrollView.setOnWindowFocusChangeListener(hasFocus -> {
            mIsHasFocus = hasFocus;
        });

        //站点城市
        mSiteCityTV = view.findViewById(R.id.tv_site_city);
        // mCurrentSiteCity is null only if onCreate returned early; an empty name leaves the
        // TextView's layout text in place.
        String cityName = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getChineseName();
        if (!TextUtils.isEmpty(cityName)){
            mSiteCityTV.setText(cityName);
        }
        // This path opens city selection without checking or setting mIsOpenSelectCity.
        mSiteCityTV.setOnClickListener(view1 -> CitySelectActivity.open(getActivity(), false));

        //搜索框
        view.findViewById(R.id.iv_search).setOnClickListener(view12 -> SearchActivity.open(getActivity()));

        //扫一扫
        view.findViewById(R.id.iv_scan).setOnClickListener(view13 -> {
            // Goes through the dispatcher, not requestCameraPermission directly, so the runtime
            // permission is checked first.
            HomeBFragmentPermissionsDispatcher.requestCameraPermissionWithPermissionCheck(this);
        });

        //广告Layout
        mTopBannerLayout = view.findViewById(R.id.layout_adv);
        mTopBannerLayout.setOnClickBannerListener(this::openDetailPage);

        //功能模块
        mFuncModuleLayout = view.findViewById(R.id.layout_func);
        mFuncModuleLayout.setOnClickModuleListener((moduleName, module, url) -> {
            //判断模块
            if (isOriginModuleCode(module)){
                if (getActivity() != null){
                    // Modules for which isOriginModuleCode is true open ModuleHomeActivity with
                    // name, code and url; all others load their url through openDetailPage.
                    ModuleHomeActivity.open(getActivity(), moduleName, module, url);
                }
            }else {
                openDetailPage(url);
            }
        });

        //4格图标
        mTopCellAdsLayout = view.findViewById(R.id.layout_cell_ads_top);
        // false marks the section as not yet loaded; checkAndRefreshModuleData sets it to true
        // when it requests the data.
        mViewLoadMap.put(mTopCellAdsLayout, false);
        mTopCellAdsLayout.setOnClickCellAdListener(this::openDetailPage);

        //同城交友
        mDatingLayout = view.findViewById(R.id.layout_dating);
        mViewLoadMap.put(mDatingLayout, false);
        mDatingLayout.setOnClickDatingListener(this::openDetailPage);

        //秒杀专区
        mAdsFlashSalesLayout = view.findViewById(R.id.layout_flash_sales);
        mViewLoadMap.put(mAdsFlashSalesLayout, false);
        mAdsFlashSalesLayout.setOnClickCellAdListener(this::openDetailPage);

        //同城头条
        mCityTopLayout = view.findViewById(R.id.layout_city_top);
        mViewLoadMap.put(mCityTopLayout, false);
        mCityTopLayout.setOnClickCityTopListener(this::openDetailPage);

        //招聘广告
        mJobRecruitLayout = view.findViewById(R.id.layout_job_recruit);
        mViewLoadMap.put(mJobRecruitLayout, false);
        mJobRecruitLayout.setOnClickCellAdListener(new JobRecruitLayout.OnClickCellAdListener() {
            @Override
            public void onClickLink(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickModuleMore(String module, String name, String url) {
                // The listener supplies the module code before the name while
                // ModuleHomeActivity.open takes the name first, hence the swapped order here and
                // in the listeners below.
                ModuleHomeActivity.open(getActivity(), name, module, url);
            }
        });

        //2小格广告
        mMiddleCellAdsLayout = view.findViewById(R.id.layout_cell_ads_middle);
        mViewLoadMap.put(mMiddleCellAdsLayout, false);
        mMiddleCellAdsLayout.setOnClickCellAdListener(this::openDetailPage);

        //同城活动
        mCityActivityLayout = view.findViewById(R.id.layout_city_activity);
        mViewLoadMap.put(mCityActivityLayout, false);
        mCityActivityLayout.setOnClickActivityListener(url -> openDetailPage(url));

        //房屋出租
        mRentHouseLayout = view.findViewById(R.id.layout_rent_house);
        mViewLoadMap.put(mRentHouseLayout, false);
        mRentHouseLayout.setOnClickRentHouseListener(new RentHouseLayout.OnClickRentHouseListener() {
            @Override
            public void onClickLink(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickModuleMore(String moduleCode, String moduleName, String moduleUrl) {
                ModuleHomeActivity.open(getActivity(), moduleName, moduleCode, moduleUrl);
            }
        });

        //分类信息
        mClassifiedInfoLayout = view.findViewById(R.id.layout_classified_info);
        mViewLoadMap.put(mClassifiedInfoLayout, false);
        mClassifiedInfoLayout.setOnClickInfoListener(new ClassifiedInfoLayout.OnClickInfoListener() {
            @Override
            public void onClickLink(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickModuleMore(String moduleCode, String moduleName, String moduleUrl) {
                ModuleHomeActivity.open(getActivity(), moduleName, moduleCode, moduleUrl);
            }
        });

        //求职 & 招聘
        mJobApplyLayout = view.findViewById(R.id.layout_job_apply);
        mViewLoadMap.put(mJobApplyLayout, false);
        mJobApplyLayout.setOnClickJobInfoListener(new HomeBJobApplyLayout.OnClickJobInfoListener() {
            @Override
            public void onClickLink(String url) {
                openDetailPage(url);
            }

            @Override
            public void onClickModuleMore(String moduleCode, String moduleName, String moduleUrl) {
                ModuleHomeActivity.open(getActivity(), moduleName, moduleCode, moduleUrl);
            }
        });

        //推荐商家
        mRecommendBusinessLayout = view.findViewById(R.id.layout_recommend_business);
        mViewLoadMap.put(mRecommendBusinessLayout, false);
        mRecommendBusinessLayout.setOnClickRecommendBusinessListener(new HomeBRecommendBusinessLayout.OnClickRecommendBusinessListener() {
            @Override
            public void onClickLink(String url) {
                openDetailPage(url);
            }

            @Override
            public void onCallPhone(String phone) {
                // Phone taps go to the dialer through CommonUtil instead of opening a page.
                CommonUtil.goToDial(getActivity(), phone);
            }
        });
    }

    /**
     * Cache reads come first so stored function modules and banners can show before the network
     * answers, and each fresh request then replaces them; when a cache is empty the cache method
     * also starts its own fresh request, so that part gets two network calls.
     */
    private void initData() {
        //1. 请求缓存 Function数据, 刷新 2. 通过网络请求刷新数据
        refreshFunInfosWithCache();
        refreshFuncInfosWithFresh();

        //3. 请求缓存 Adv(Banner)数据, 刷新 4. 通过网络请求刷新数据
        int cityId = mCurrentSiteCity == null ? 0 : Integer.parseInt(mCurrentSiteCity.getCityId());
        // cityId is parsed from the stored id string, which is "0" when no city was saved and must
        // otherwise be numeric.
        refreshAdvInfosWithCache(cityId);
        refreshAdvInfosWithFresh(cityId);
    }

    /**
     * 打开url
     * @param url   url字符串
     */
    private void openDetailPage(String url) {
        // Null or empty urls are ignored, so layouts can pass missing links without checking them.
        if (TextUtils.isEmpty(url)){
            return;
        }

        // Every link on this page, scan results included, opens through LoadActivity.
        LoadActivity.openFromFragment(this, url);
    }

    /**
     * 刷新文本
     */
    public void refreshAllText(){
        // Texts come from the stored multi-language JSON; Gson returns null for a null or empty
        // string, and a missing site config leaves every layout's texts unchanged.
        if (getActivity() == null) return;

        //获取多语言数据包
        String multiText = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        Gson gson = new Gson();
        MultiLanguageTextResp multiLanguageText = gson.fromJson(multiText, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfig = multiLanguageText == null ? null : multiLanguageText.getSiteConfig();

        //刷新文本
        if (siteConfig == null) return;
        // Past the null check the layouts are used unguarded, so this method relies on initView
        // having run; onPageReload calls it again whenever EventOnForcePageReload arrives.
        mDatingLayout.refreshText(
                siteConfig.getTextDating(),         //同城交友
                siteConfig.getTextNearbyDynamic(),  //附近动态
                siteConfig.getTextDatingAds()       //同城交友广告
        );
        mAdsFlashSalesLayout.refreshText(
                siteConfig.getTextFlashSale(),              //限时秒杀
                siteConfig.getTextFlashSaleHourField()      //时间字段
        );
        mCityTopLayout.refreshText(siteConfig);         //同城快讯
        mJobRecruitLayout.refreshText(
                siteConfig.getTextJobRecruit(),
                siteConfig.getTextLookForJob()
        );
        mCityActivityLayout.refreshText(
                siteConfig.getTextCityAtivity(),
                siteConfig.getTextMore(),
                siteConfig.getTextNoData(),
                siteConfig.getTextSignNum(),
                siteConfig.getTextForFree()
        );
        mRentHouseLayout.refreshText(
                siteConfig.getTextRentHouseRes(),
                siteConfig.getTextRentHouseResAds(),
                siteConfig.getTextViewMoreHouseRes(),
                siteConfig.getTextNoData(),
                siteConfig.getTextRentSize(),
                siteConfig.getTextMonthRental()
        );
        mClassifiedInfoLayout.refreshText(
                siteConfig.getTextClassifiedInfo(),
                siteConfig.getTextClassifiedInfoAds(),
                siteConfig.getTextViewMoreInfo(),
                siteConfig.getTextNoData(),
                siteConfig.getTextImgNum(),
                siteConfig.getTextPriceNegotiate()
        );
        mJobApplyLayout.refreshText(
                siteConfig.getTextJobApplyRecruit(),
                siteConfig.getTextJobApplyRecruitAds(),
                siteConfig.getTextFullTimeJob(),
                siteConfig.getTextPartTimeJob(),
                siteConfig.getTextTemporaryJob(),
                siteConfig.getTextPractiseJob(),
                siteConfig.getTextViewMoreJobs(),
                siteConfig.getTextNoData()
        );
        mRecommendBusinessLayout.refreshText(
                siteConfig.getTextRecommendBusiness(),
                siteConfig.getTextRecommendBusinessAds(),
                siteConfig.getTextViewMoreBusiness(),
                siteConfig.getTextNoData(),
                siteConfig.getTextFullView(),
                siteConfig.getTextVideo()
        );

        //更新摄像头权限提示弹窗
        mCameraPermissionHintModel = siteConfig.getTextCameraPermission();
    }

    /**
     * 检查Module数据更新
     */
    public void checkAndRefreshModuleData(){
        // rect starts as the scroll view's hit rectangle, but each getLocalVisibleRect call below
        // overwrites it with that layout's own visible part, so only the boolean results decide
        // anything.
        Rect rect = new Rect();
        mNestedScrollView.getHitRect(rect);

        //判断是否有城市ID
        if (mCurrentCityId == -1){
            // -1 means no city id was ever set, which happens only when onCreate returned early;
            // id 0 still passes and is sent to the clients.
            return;
        }

        //判断各功能布局是否展示
        //展示则没有加载过的更新数据
        //4格图标模块出现 & 未加载过4格图标数据
        if (!mViewLoadMap.get(mTopCellAdsLayout) && mTopCellAdsLayout.getLocalVisibleRect(rect)){
            // Each block fires once per city: a not-yet-loaded section that reports any visible
            // area requests its data and is flagged at once, before the asynchronous reply, so
            // later scroll events do not repeat the request; a failed request still counts as
            // loaded, and a GONE section reports no visible area.
            refreshTopCellAds();
            mViewLoadMap.put(mTopCellAdsLayout, true);
        }
        //同城交友模块出现 & 未加载数据
        if (!mViewLoadMap.get(mDatingLayout) && mDatingLayout.getLocalVisibleRect(rect)){
            refreshDating();
            mViewLoadMap.put(mDatingLayout, true);
        }
        //秒杀模块出现 & 未加载数据
        if (!mViewLoadMap.get(mAdsFlashSalesLayout) && mAdsFlashSalesLayout.getLocalVisibleRect(rect)){
            // Clears any countdown still pending from a previous city before refreshFlashSales
            // starts a new one, so only one chain decrements left.
            handler.removeCallbacks(mUpdateSalesTimeTask);
            refreshFlashSales();
            mViewLoadMap.put(mAdsFlashSalesLayout, true);
        }
        //同城头条出现 & 未加载数据
        if (!mViewLoadMap.get(mCityTopLayout) && mCityTopLayout.getLocalVisibleRect(rect)){
            refreshCityTop();
            mViewLoadMap.put(mCityTopLayout, true);
        }
        //招聘模块出现 & 未加载数据
        if (!mViewLoadMap.get(mJobRecruitLayout) && mJobRecruitLayout.getLocalVisibleRect(rect)){
            refreshJobRecruit();
            mViewLoadMap.put(mJobRecruitLayout, true);
        }
        //2格广告出现 & 未加载数据
        if (!mViewLoadMap.get(mMiddleCellAdsLayout) && mMiddleCellAdsLayout.getLocalVisibleRect(rect)){
            refreshMiddleCellAds();
            mViewLoadMap.put(mMiddleCellAdsLayout, true);
        }
        //同城活动出现 & 未加载数据
        if (!mViewLoadMap.get(mCityActivityLayout) && mCityActivityLayout.getLocalVisibleRect(rect)){
            refreshCityActivity();
            mViewLoadMap.put(mCityActivityLayout, true);
        }
        //房屋出租模块出现 & 未加载数据
        if (!mViewLoadMap.get(mRentHouseLayout) && mRentHouseLayout.getLocalVisibleRect(rect)){
            refreshRentHouse();
            mViewLoadMap.put(mRentHouseLayout, true);
        }
        //分类信息模块出现 & 未加载数据
        if (!mViewLoadMap.get(mClassifiedInfoLayout) && mClassifiedInfoLayout.getLocalVisibleRect(rect)){
            refreshClassifiedInfo();
            mViewLoadMap.put(mClassifiedInfoLayout, true);
        }
        //求职招聘模块出现 & 未加载数据
        if (!mViewLoadMap.get(mJobApplyLayout) && mJobApplyLayout.getLocalVisibleRect(rect)){
            refreshJobApply();
            mViewLoadMap.put(mJobApplyLayout, true);
        }
        //推荐商家模块出现 & 未加载数据
        if (!mViewLoadMap.get(mRecommendBusinessLayout) && mRecommendBusinessLayout.getLocalVisibleRect(rect)){
            refreshRecommendBusiness();
            mViewLoadMap.put(mRecommendBusinessLayout, true);
        }
    }

    /**
     * 更新当前的站点城市
     * @param site  城市ID
     * @param domain    城市域名
     */
    private void updateCurrentSiteCity(String site, String domain, String chineseName) {
        // Fills the single SiteCity object in place and keeps mCurrentCityId in step with its id;
        // neither the stored preferences nor the label are touched here.
        if (mCurrentSiteCity == null){
            mCurrentSiteCity = new SiteCity();
        }
        // site must be a decimal integer string: "12" gives id 12, while "" or any non-numeric
        // text makes Integer.parseInt throw NumberFormatException.
        mCurrentCityId = Integer.parseInt(site);
        mCurrentSiteCity.setCityId(site);
        mCurrentSiteCity.setDomain(domain);
        mCurrentSiteCity.setChineseName(chineseName);
    }



    /**
     * 刷新广告轮播图数据
     */
    private void refreshAdvInfosWithCache(int cityId) {
        // Reads every cached HomeAdv row inside a Realm transaction and hands the results to the
        // banner; cityId is used only for the network fallback, and the cache read is not filtered
        // by city.
        RealmUtils.getInstance().executeTransaction(realm -> {
            RealmResults<HomeAdv> resp = realm.where(HomeAdv.class).findAll();
            if (resp.isEmpty()){
                // An empty cache falls back to the network; initData issues that same request
                // right after this call as well.
                refreshAdvInfosWithFresh(cityId);
                return;
            }

            //刷新数据
            mTopBannerLayout.refreshBannerWithCache(resp);
        });
    }

    /**
     * 刷新数据
     */
    private void refreshAdvInfosWithFresh(int cityId) {

        // A failure only logs, so the banner keeps whatever the cache filled in; only an empty or
        // null successful reply hides it.
        clientFactory.getHomeTopBannerList(cityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                //广告生成失败, 只日志显示, 用户无感知
                Logger.i(TAG + ", getHomeTopBannerList failed, errCode:" + error.code() +
                        "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(List<ImageAdResp> resp) {
                if (resp == null || resp.isEmpty()){
                    mTopBannerLayout.setVisibility(View.GONE);
                    return;
                }

                //广告生成成功 , 刷新广告
                List<Banner> data = new ArrayList<>();
                for (ImageAdResp ad : resp){
                    // Each ad becomes a Banner of image url, link, ad-tag flag and tag position,
                    // in reply order.
                    data.add(new Banner(ad.getImgUrl(), ad.getLink(), ad.isShowAdvTag(), ad.getAdvMarkPosition()));
                }
                mTopBannerLayout.refreshBannerWithFresh(data, true);
            }
        });
    }

    /**
     * 刷新功能模块数据，读取Realm缓存，缓存为空则请求网络数据
     */
    private void refreshFunInfosWithCache() {
        // Same cache-then-network pattern as the banner: cached HomeFunc rows fill the module
        // grid, and an empty cache triggers a fresh fetch.
        RealmUtils.getInstance().executeTransaction(realm -> {
            RealmResults<HomeFunc> async = RealmUtils.getInstance().where(HomeFunc.class).findAll();
            if (async.isEmpty()){
                refreshFuncInfosWithFresh();
                return;
            }

            //刷新数据
            mFuncModuleLayout.refreshFunInfosWithCache(async);
        });
    }

    /**
     * 刷新数据
     */
    private void refreshFuncInfosWithFresh() {
        // Success refreshes the grid, the sections' more links and, on the first success only,
        // section visibility plus the focus poll; a failure only logs, so visibility is never
        // checked and lazy loading then begins only on scrolling.
        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                //功能模块更新失败, 只日志显示, 用户无感知
                Logger.i(TAG + ", getAllFunInfoList failed, errCode:" + error.code() +
                " " +
                        " errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(List<FuncResp> resp) {
                if (resp == null || resp.isEmpty()){
                    // An empty module list hides the grid and also skips the visibility check and
                    // the focus poll.
                    mFuncModuleLayout.setVisibility(View.GONE);
                    return;
                }

                //功能模块刷新成功 , 刷新功能模块
                mFuncModuleLayout.refreshFuncInfosWithFresh(resp, true);

                //刷新各个Module的更多链接
                refreshModuleMore(resp);

                //是否检查有无模块了
                if (!mIsCheckModule){
                    // The flag is set right after the check, so any later successful fetch neither
                    // re-runs it nor posts a second poll.
                    checkHomeModuleExist(resp);
                    mIsCheckModule = true;
                    //开启模块检查
                    if (handler == null){
                        // The handler can be null if this reply arrives after onDestroy or when
                        // onCreate returned early, so one is created here before posting the poll.
                        handler = new HomeBWeakHandler(Looper.getMainLooper(), HomeBFragment.this);
                    }
                    handler.post(mCheckFuncModuleTask);
                }
            }
        });
    }

    /**
     * 刷新4格图标数据
     */
    private void refreshTopCellAds() {
        //获取图标数据
        bClientFactory.getTopFourImgCellAds(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            // The four-icon row, the three-ad row and the bottom banner are fetched by three
            // independent requests that may finish in any order; each failure passes null only to
            // its own slot and leaves the other two untouched.
            @Override
            public void onFail(HNError error) {
                if (mTopCellAdsLayout == null) return;
                mTopCellAdsLayout.refreshFourFuncAds(null);
            }

            @Override
            public void onSuccess(List<ImageAdResp> resp) {
                if (mTopCellAdsLayout == null) return;
                List<Banner> data = new ArrayList<>();
                for (ImageAdResp datum : resp) {
                    data.add(new Banner(datum.getImgUrl(), datum.getLink(), datum.isShowAdvTag(),
                            datum.getAdvMarkPosition()));
                }
                mTopCellAdsLayout.refreshFourFuncAds(data);
            }
        });

        //获取广告数据
        bClientFactory.getTopThreeImgCellAds(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                if (mTopCellAdsLayout == null) return;
                mTopCellAdsLayout.refreshThreeAds(null);
            }

            @Override
            public void onSuccess(List<ImageAdResp> resp) {
                if (mTopCellAdsLayout == null) return;
                List<Banner> data = new ArrayList<>();
                for (ImageAdResp datum : resp) {
                    data.add(new Banner(datum.getImgUrl(), datum.getLink(), datum.isShowAdvTag(),
                            datum.getAdvMarkPosition()));
                }
                mTopCellAdsLayout.refreshThreeAds(data);
            }
        });

        //底部广告
        bClientFactory.getShopSingleBanner(mCurrentCityId, new HNCallback<ImageAdResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                if (mTopCellAdsLayout == null) return;
                mTopCellAdsLayout.refreshBanner(null);
            }

            @Override
            public void onSuccess(ImageAdResp resp) {
                if (mTopCellAdsLayout == null) return;
                Banner banner = new Banner(
                        resp.getImgUrl(), resp.getLink(),
                        resp.isShowAdvTag(), resp.getAdvMarkPosition()
                );
                mTopCellAdsLayout.refreshBanner(banner);
            }
        });
    }

    /**
     * 刷新同城交友数据
     */
    private void refreshDating() {
        // Fetches dating entries for the current city; a failure passes null to the avatar list.
        bClientFactory.getDatingInfo(mCurrentCityId, new HNCallback<List<DatingResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                if (mDatingLayout == null) return;
                mDatingLayout.refreshUserAvatarList(null);
            }

            @Override
            public void onSuccess(List<DatingResp> resp) {
                if (mDatingLayout == null) return;
                //刷新用户头像
                List<DatingUserAvatar> data = new ArrayList<>();
                for (DatingResp datum : resp) {
                    data.add(new DatingUserAvatar(datum.getUserAvatarUrl(), datum.getLink()));
                }

                //刷新头像
                if (data.size() >= 3){
                    // At most three avatars are shown: with 5 entries the first 3 are passed in
                    // reply order, with 2 entries both are.
                    mDatingLayout.refreshUserAvatarList(data.subList(0, 3));
                }else {
                    mDatingLayout.refreshUserAvatarList(data);
                }
            }
        });
    }

    /**
     * 刷新限时秒杀数据
     */
    private void refreshFlashSales() {
        //获取小时数据
        bClientFactory.getFlashSaleTime(new HNCallback<FlashSaleTimeResp, HNError>() {
            // Two requests: server times that drive the countdown and the hour label, and the sale
            // ads; if the times request fails the hour label gets 0 and no countdown starts, so
            // nothing refetches until the section loads again after a city change.
            @Override
            public void onFail(HNError error) {
                if (mAdsFlashSalesLayout == null) return;
                mAdsFlashSalesLayout.refreshHourField(0);
            }

            @Override
            public void onSuccess(FlashSaleTimeResp resp) {
                if (mAdsFlashSalesLayout == null) return;
                //刷新时间
                left = resp.getNextFlashTime() - resp.getCurrentTime();
                // The hour is taken in the device's default time zone; the locale argument does
                // not change the zone.
                Calendar cal = Calendar.getInstance(Locale.CHINA);
                cal.setTime(new Date(resp.getCurrentTime() * 1000));
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                mAdsFlashSalesLayout.refreshHourField(hour);
                mIsUpdatingSalesTime = true;
                if (handler != null){
                    // The countdown is posted only while a handler exists, so after onDestroy this
                    // reply updates the hour label but starts no chain.
                    handler.post(mUpdateSalesTimeTask);
                }
            }
        });

        //获取图标数据
        bClientFactory.getFlashSalesAds(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                if (mAdsFlashSalesLayout == null) return;
                mAdsFlashSalesLayout.refreshAds(null);
            }

            @Override
            public void onSuccess(List<ImageAdResp> resp) {
                // The ads are handed to the layout as the raw reply list, without conversion to
                // Banner objects.
                if (mAdsFlashSalesLayout == null) return;
                //刷新图标
                mAdsFlashSalesLayout.refreshAds(resp);
            }
        });
    }

    /**
     * 刷新城市快讯数据
     */
    private void refreshCityTop() {
        // The top-news flipper needs the activity, so both the activity and the layout are checked
        // before use; a failure passes null to the flipper.
        aClientFactory.getHomeCityTop(mCurrentCityId, new HNCallback<List<TopNewsResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                if (getActivity() == null || mCityTopLayout == null) return;
                mCityTopLayout.refreshTopNewsFlipper(getActivity(), null);
            }

            @Override
            public void onSuccess(List<TopNewsResp> resp) {
                if (getActivity() == null || mCityTopLayout == null) return;
                //更新mCityFlipper
                List<TopNewsInfo> data = new ArrayList<>();
                for (TopNewsResp datum : resp) {
                    data.add(new TopNewsInfo(datum.getTitle(), datum.getType(),
                            datum.getTopShowUrl(), datum.getUrl()));
                }
                mCityTopLayout.refreshTopNewsFlipper(getActivity(), data);
            }
        });
    }

    /**
     * 刷新招聘广告数据
     */
    private void refreshJobRecruit() {
        // Job recruit ads go to the layout as the raw reply; a failure passes null.
        bClientFactory.getJobRecruitAds(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                if (mJobRecruitLayout == null) return;
                mJobRecruitLayout.refreshAds(null);
            }

            @Override
            public void onSuccess(List<ImageAdResp> resp) {
                if (mJobRecruitLayout == null) return;
                mJobRecruitLayout.refreshAds(resp);
            }
        });
    }

    /**
     * 刷新2小格广告位数据
     */
    private void refreshMiddleCellAds() {
        //获取广告数据
        bClientFactory.getDecorationSingleBanner(mCurrentCityId, new HNCallback<ImageAdResp, HNError>() {
            // The single decoration banner and the middle cell ads are requested separately, and
            // each reply fills only its own part of the middle section.
            @Override
            public void onFail(HNError error) {
                if (mMiddleCellAdsLayout == null) return;
                mMiddleCellAdsLayout.refreshBanner(null);
            }

            @Override
            public void onSuccess(ImageAdResp resp) {
                if (mMiddleCellAdsLayout == null) return;
                mMiddleCellAdsLayout.refreshBanner(resp);
            }
        });
        bClientFactory.getMiddleCellAds(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                if (mMiddleCellAdsLayout == null) return;
                mMiddleCellAdsLayout.refreshCellAds(null);
            }

            @Override
            public void onSuccess(List<ImageAdResp> resp) {
                if (mMiddleCellAdsLayout == null) return;
                mMiddleCellAdsLayout.refreshCellAds(resp);
            }
        });
    }

    /**
     * Lazy loader for the city activity section, run once per city by checkAndRefreshModuleData;
     * each reply item is copied field by field into a CityActivity in reply order, and a failure
     * passes null.
     */
    private void refreshCityActivity() {
        //刷新同城活动
        bClientFactory.getCityActivities(mCurrentCityId, new HNCallback<List<CityActivityResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                if (mCityActivityLayout == null) return;
                mCityActivityLayout.refreshCityActivity(null);
            }

            @Override
            public void onSuccess(List<CityActivityResp> resp) {
                if (mCityActivityLayout == null) return;
                List<CityActivity> activities = new ArrayList<>();
                for(CityActivityResp data : resp) {
                    activities.add(new CityActivity(
                            data.getActivityImgUrl(),
                            data.getUserAvatarUrl(),
                            data.getTitle(),
                            data.getSignNum(),
                            data.getPrice(),
                            data.getFeetype(),
                            data.getActivityDate(),
                            data.getLink()
                    ));
                }

                //更新同城活动
                mCityActivityLayout.refreshCityActivity(activities);
            }
        });
    }

    /**
     * 刷新租房信息
     */
    private void refreshRentHouse() {
        //刷新租房信息
        aClientFactory.getEstateRentList(mCurrentCityId, new HNCallback<List<EstateRentResp>, HNError>() {
            // A failure passes null; a success converts each reply item into an EstateRentInfo in
            // reply order, keeping its top flag and link.
            @Override
            public void onFail(HNError error) {
                if (mRentHouseLayout == null) return;
                mRentHouseLayout.refreshRentHouse(null);
            }

            @Override
            public void onSuccess(List<EstateRentResp> resp) {
                if (mRentHouseLayout == null) return;
                //收集数据
                List<EstateRentInfo> data = new ArrayList<>();
                for (EstateRentResp estateRentResp : resp) {
                    data.add(new EstateRentInfo(estateRentResp.getTitle(),
                            estateRentResp.getEstateShowUrl(), estateRentResp.getUnitPrice(),
                            estateRentResp.getArea(), estateRentResp.getRentType(),
                            estateRentResp.getRoom(), estateRentResp.getDistance(),
                            estateRentResp.getCommunity(), estateRentResp.isTop(),
                            estateRentResp.getUrl()));
                }

                //刷新房屋出租信息
                mRentHouseLayout.refreshRentHouse(data);
            }
        });
    }

    /**
     * 刷新分类信息
     */
    private void refreshClassifiedInfo() {
        //刷新分类信息
        aClientFactory.getCityResoldItemList(mCurrentCityId, new HNCallback<List<CityResoldItemResp>, HNError>() {
            // A failure passes null; a success converts each resold item into a CityResold in
            // reply order, with picture count, price type and publish date kept as received.
            @Override
            public void onFail(HNError error) {
                if (mClassifiedInfoLayout == null) return;
                mClassifiedInfoLayout.refreshClassifiedInfo(null);
            }

            @Override
            public void onSuccess(List<CityResoldItemResp> resp) {
                if (mClassifiedInfoLayout == null) return;
                //搜集分类信息
                List<CityResold> data = new ArrayList<>();
                for(CityResoldItemResp datum : resp) {
                    data.add(new CityResold(datum.getTitle(),
                            datum.getResoldItemShowUrl(), datum.getPicCount(),
                            datum.getPrice(), datum.getPriceType(),
                            datum.getPublishDate(), datum.getAddress(),
                            datum.getUrl()));
                }

                //刷新分类信息
                mClassifiedInfoLayout.refreshClassifiedInfo(data);
            }
        });
    }

    /**
     * 刷新求职招聘信息
     */
    private void refreshJobApply() {
        //刷新求职招聘信息
        bClientFactory.getHomeBJobApplyHunting(mCurrentCityId, new HNCallback<List<JobApplyHuntingResp>, HNError>() {
            // A failure passes null; a success converts each entry into a JobApplyHunting in reply
            // order, carrying the top and delivery flags through unchanged.
            @Override
            public void onFail(HNError error) {
                if (mJobApplyLayout == null) return;
                mJobApplyLayout.refreshJobApplyHunting(null);
            }

            @Override
            public void onSuccess(List<JobApplyHuntingResp> resp) {
                if (mJobApplyLayout == null) return;
                //搜集求职招聘信息
                List<JobApplyHunting> data = new ArrayList<>();
                for(JobApplyHuntingResp datum : resp) {
                    data.add(new JobApplyHunting(datum.getCompanyInfo(),
                            datum.getCompanyUrl(), datum.getJobPosition(),
                            datum.getSalary(), datum.getCity(),
                            datum.getWorkingYears(), datum.getEducation(),
                            datum.getJobType(), datum.getUpdateDate(),
                            datum.isTop(), datum.isDelivery(), datum.getLink()));
                }

                //刷新求职招聘信息
                mJobApplyLayout.refreshJobApplyHunting(data);
            }
        });
    }

    /**
     * 刷新推荐商家信息
     */
    private void refreshRecommendBusiness() {
        //1. 获取经纬度
        double lng = 0;
        double lat = 0;
        // Saved longitude and latitude are parsed only when present, so a missing value leaves 0
        // for that coordinate and the request is still sent; a stored value must be numeric, since
        // Double.parseDouble throws NumberFormatException otherwise.
        if (!TextUtils.isEmpty(LocationUtils.getCurrentLongitude(mContext))){
            lng = Double.parseDouble(LocationUtils.getCurrentLongitude(mContext));
        }
        if (!TextUtils.isEmpty(LocationUtils.getCurrentLatitude(mContext))){
            lat = Double.parseDouble(LocationUtils.getCurrentLatitude(mContext));
        }

        //2. 刷新推荐商家信息
        aClientFactory.getRecommendBusinessList(mCurrentCityId, lng, lat, new HNCallback<List<RecommendBusinessResp>, HNError>() {
            // A failure passes null; a success turns each reply item into a BusinessInfo in reply
            // order, keeping its phone for the dial click.
            @Override
            public void onFail(HNError error) {
                if (mRecommendBusinessLayout == null) return;
                mRecommendBusinessLayout.refreshRecommendBusiness(null);
            }

            @Override
            public void onSuccess(List<RecommendBusinessResp> resp) {
                if (mRecommendBusinessLayout == null) return;
                //搜集商家信息
                List<BusinessInfo> data = new ArrayList<>();
                for(RecommendBusinessResp datum : resp) {
                    data.add(new BusinessInfo(datum.getBusinessName(),
                            datum.getShowLogoUrl(), datum.getAddress(),
                            datum.getDistance(), datum.getUrl(),
                            datum.getPhone(), datum.isShowFullView(),
                            datum.isShowVideo(), datum.isTop(),
                            datum.isEnterprise(), datum.getSpecials()));
                }

                //刷新商家信息
                mRecommendBusinessLayout.refreshRecommendBusiness(data);
            }
        });
    }

    /**
     * 判断各个View的Module是否存在
     * @param resp  模块数据
     */
    private void checkHomeModuleExist(List<FuncResp> resp) {
        //获取每个View判断的数据数组
        int datingModule = 0;
        // Counts, for each of seven sections, how many function entries carry that section's
        // moduleCode; a section is visible only with a count of at least one. Example: a list
        // holding only the dating layout's code, once, leaves dating visible and hides the other
        // six; the four-cell, flash-sale, middle-ad and business sections are not touched.
        int cityTopModule = 0;
        int jobRecruitModule = 0;
        int cityActivityModule = 0;
        int rentHouseModule = 0;
        int classifiedInfoModule = 0;
        int jobApplyModule = 0;
        //给判断数据数组赋值
        for (FuncResp datum : resp) {
            // equals is called on the layout's code, so an entry whose code is null just does not
            // match.
            datingModule += mDatingLayout.moduleCode().equals(datum.getCode()) ? 1 : 0;
            cityTopModule += mCityTopLayout.moduleCode().equals(datum.getCode()) ? 1 : 0;
            jobRecruitModule += mJobRecruitLayout.moduleCode().equals(datum.getCode()) ? 1 : 0;
            cityActivityModule += mCityActivityLayout.moduleCode().equals(datum.getCode()) ? 1 : 0;
            rentHouseModule += mRentHouseLayout.moduleCode().equals(datum.getCode()) ? 1 : 0;
            classifiedInfoModule += mClassifiedInfoLayout.moduleCode().equals(datum.getCode()) ? 1 : 0;
            jobApplyModule += mJobApplyLayout.moduleCode().equals(datum.getCode()) ? 1 : 0;
        }

        //判断是否展示各个View
        if (datingModule < 1){
            // Setting VISIBLE as well as GONE lets a section show again if it was hidden before,
            // though this method runs only on the first successful fetch.
            mDatingLayout.setVisibility(View.GONE);
        }else {
            mDatingLayout.setVisibility(View.VISIBLE);
        }
        if (cityTopModule < 1){
            mCityTopLayout.setVisibility(View.GONE);
        }else {
            mCityTopLayout.setVisibility(View.VISIBLE);
        }
        if (jobRecruitModule < 1){
            mJobRecruitLayout.setVisibility(View.GONE);
        }else {
            mJobRecruitLayout.setVisibility(View.VISIBLE);
        }
        if (cityActivityModule < 1){
            mCityActivityLayout.setVisibility(View.GONE);
        }else {
            mCityActivityLayout.setVisibility(View.VISIBLE);
        }
        if (rentHouseModule < 1){
            mRentHouseLayout.setVisibility(View.GONE);
        }else {
            mRentHouseLayout.setVisibility(View.VISIBLE);
        }
        if (classifiedInfoModule < 1){
            mClassifiedInfoLayout.setVisibility(View.GONE);
        }else {
            mClassifiedInfoLayout.setVisibility(View.VISIBLE);
        }
        if (jobApplyModule < 1){
            mJobApplyLayout.setVisibility(View.GONE);
        }else {
            mJobApplyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新Module模块的更多跳转链接
     * @param resp  Module模块数据
     */
    private void refreshModuleMore(List<FuncResp> resp) {
        // Updates each section's more target from the function list: some sections take the URL
        // from getSatisfiedFuncUrl, others the result of getSatisfiedFunc, each keyed by a fixed
        // code string, and the same job lookup feeds both the job recruit and job apply sections.
        if (mAdsFlashSalesLayout != null){
            mAdsFlashSalesLayout.refreshMore(getSatisfiedFuncUrl(resp, "shop"));    //秒杀专区更多
        }
        if (mDatingLayout != null){
            mDatingLayout.refreshMore(getSatisfiedFuncUrl(resp, "dating"));         //同城交友更多
        }
        if (mJobRecruitLayout != null){
            mJobRecruitLayout.refreshMore(getSatisfiedFunc(resp, "job"));           //招聘广告
        }
        if (mCityActivityLayout != null){
            mCityActivityLayout.refreshMore(getSatisfiedFuncUrl(resp, "huodong"));  //同城活动更多
        }
        if (mRentHouseLayout != null){
            mRentHouseLayout.refreshMore(getSatisfiedFunc(resp, "house"));          //房屋出租更多
        }
        if (mClassifiedInfoLayout != null){
            mClassifiedInfoLayout.refreshMore(getSatisfiedFunc(resp, "info"));      //分类信息更多
        }
        if (mJobApplyLayout != null){
            mJobApplyLayout.refreshMore(getSatisfiedFunc(resp, "job"));             //求职招聘更多
        }
        if (mRecommendBusinessLayout != null){
            // The business link is built from the API base URL, not from the function list, so it
            // is set whatever modules are present.
            mRecommendBusinessLayout.refreshMore(API.getInstance().getBaseUrl() + "/business"); //推荐商家更多链接
        }
    }

    /**
     * Checks the saved city's domain with the server, sending nothing when there is no domain; a
     * reply whose state is not 100 is taken to mean the city is gone, so the city is wiped in
     * memory, in SiteCityUtils and on the label, and city selection opens.
     */
    @Override
    public void verifyCityDomain() {
        String domain = mCurrentSiteCity == null ? "" : mCurrentSiteCity.getDomain();
        if (TextUtils.isEmpty(domain)){
            return;
        }

        clientFactory.verifyCityDomain(domain, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", verify current city domain failed, errCode:" + error.code() +
                        "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(JsonObject resp) {
                if (resp.get("state").getAsInt() == 100){
                    return;
                }

                //城市已不存在
                updateCurrentSiteCity("0", "", "");
                // Clearing the stored name also makes the next onCreate start with city 0 and ask
                // for a city.
                SiteCityUtils.updateAppCityName(mContext, "");
                SiteCityUtils.updateAppCityId(mContext, "");
                SiteCityUtils.updateAppCityDomain(mContext, "");
                if (mSiteCityTV != null){
                    mSiteCityTV.setText("");
                }

                // Skipped if onCreate already opened the selection screen and no selection event
                // has come back since.
                if (!mIsOpenSelectCity){
                    mIsOpenSelectCity = true;
                    if (getActivity() != null){
                        CitySelectActivity.open(getActivity(), false);
                    }
                }
            }
        });
    }

    /**
     * Handles scanner output under request 997 when the Intent carries a non-empty result extra:
     * barcodes become a product search URL on the API base, and other results open only when they
     * contain http.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //扫码结果
        if (requestCode == 997){
            if (data == null){
                return;
            }

            // Both the Intent and its extras bundle must exist before any extra is read.
            Bundle bundle = data.getExtras();
            if (bundle == null){
                return;
            }

            String result = data.getStringExtra("result");
            if (TextUtils.isEmpty(result)){
                return;
            }

            boolean isBarCode = data.getBooleanExtra("isBarCode", false);
            if (isBarCode){
                //打开商品搜索页面
                StringBuilder url = new StringBuilder();
                // The scanned code is appended unchanged at the end of the query, so a code of 123
                // makes the URL end with code=123.
                url.append(API.getInstance().getBaseUrl()).append("/include/ajax.php?service=shop&action=barcodeSearch&type=redirect&code=").append(result);
                openDetailPage(url.toString());
            }else {
                //判断url
                if (result.contains("http")){
                    // A result containing http anywhere passes, such as one starting with https;
                    // plain text without it is ignored.
                    openDetailPage(result);
                }
            }
        }
    }

    /**
     * Runs on the main thread: events from a post are ignored; otherwise the open-selection flag
     * is cleared and, if a city with a different id was chosen, the city is saved, the label and
     * banner are refreshed, every section is marked unloaded and the visible ones reload. An event
     * without a city, or with the same id, changes nothing more, and function modules are not
     * refetched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        //判断是否为刚刚添加地址
        if (event.isFromPost()){
            return;
        }

        mIsOpenSelectCity = false;
        //判断是否有所选城市
        SiteCityResp resp = event.getSiteCity();
        if (resp != null){
            //判断新旧城市否一样
            if (mCurrentSiteCity != null &&
                !mCurrentSiteCity.getCityId().equals(resp.getCityId())){
                //新旧城市不一样
                //刷新城市记录
                updateCurrentSiteCity(resp.getCityId(), resp.getDomain(), resp.getChineseName());
                // Persisted so the next onCreate restores this city.
                SiteCityUtils.updateAppCityName(mContext, resp.getChineseName());
                SiteCityUtils.updateAppCityId(mContext, resp.getCityId());
                SiteCityUtils.updateAppCityDomain(mContext, resp.getDomain());
                if (mSiteCityTV != null){
                    mSiteCityTV.setText(resp.getChineseName());
                }

                //刷新广告
                refreshAdvInfosWithFresh(Integer.parseInt(resp.getCityId()));

                //重置刷新记录
                for (Map.Entry<View, Boolean> datum : mViewLoadMap.entrySet()) {
                    // Resetting every flag makes each section load again for the new city, but
                    // only as it becomes visible; the call below loads the ones on screen right
                    // now.
                    datum.setValue(false);
                }
                //刷新可见的View
                checkAndRefreshModuleData();
            }
        }
    }

    /**
     * Reapplies every section's texts when a forced page reload is announced; no data is
     * refetched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload event){
        refreshAllText();
    }

    // NOTE: delegate the permission handling to generated method
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to the dispatcher is what runs requestCameraPermission or one of the denial
        // handlers after the user answers the permission prompt.
        HomeBFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
