/*
 * Runs the welcome screen: it sets up an image guide pager with a hidden skip button, applies any
 * stored site texts, then fetches the app configuration. On success it stores the skin,
 * configuration and currency, records the map type, starts the location permission request, and
 * builds one guide page per image URL. Both swiping to the last page and tapping skip open the
 * home screen. The skip button only becomes visible once the configuration is missing or fails,
 * location finishes either way, or the permission is refused. The permission dispatcher routes
 * each outcome to one of the annotated location methods.
 */
package cn.calsaza.uikit.ui.splash;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import cn.calsaza.business.API;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.helper.LocationHelper;
import cn.calsaza.uikit.common.helper.SkinHelper;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uiplatform.viewpagerindicator.CirclePageIndicator;

import com.google.gson.Gson;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 启动页
 */
@RuntimePermissions
public class WelcomeActivity extends BaseActivity {

    private final String TAG = WelcomeActivity.class.getSimpleName();

    private TextView mSkipGuideTV;
    private TextView mInitHintTV;

    private GuidePagerAdapter mGuidePagerAdapter;
    private final List<View> mGuideViewList = new ArrayList<>();

    private HNClientFactory clientFactory = new HNClientFactory();

    /**
     * Text for the permission dialog; starts from a string resource and may be replaced by the
     * site configuration text in refreshText.
     */
    private String mPermissionHintModel;

    /**
     * Map type passed to LocationHelper; stays empty until the configuration arrives.
     */
    private String mCurrentMapType = "";


    /**
     * A null caller is ignored, so no intent is started.
     */
    public static void open(Activity from) {
        if (from == null) {
            return;
        }

        Intent intent = new Intent(from, WelcomeActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* 禁止滑动返回 */
        getSwipeBackLayout().setEnableGesture(false);

        setContentView(R.layout.activity_welcome);

        // Sets the default hint before refreshText so that a missing site configuration still
        // leaves dialog text.
        mPermissionHintModel = getString(cn.calsaza.R.string.permission_hint_location);

        // initView must run before refreshText because refreshText writes into the two TextViews
        // that initView looks up.
        initView();

        refreshText();

        initData();
    }

    /**
     * 刷新文本
     */
    private void refreshText() {
        // Reads the cached multi-language JSON; if it parses to nothing or has no site config, the
        // layout and resource texts stay as they are.
        TextSiteConfigResp configResp = null;
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        Gson gson = new Gson();
        MultiLanguageTextResp multiLanguage = gson.fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        if (multiLanguage != null) {
            configResp = multiLanguage.getSiteConfig();
        }

        if (configResp == null) return;

        mSkipGuideTV.setText(configResp.getSkip());
        mInitHintTV.setText(configResp.getInitHint());
        mPermissionHintModel = configResp.getTextLocationPermission();
    }

    private void initView() {
        ViewPager guideViewPager = (ViewPager) getView(R.id.pager_guide);
        mGuidePagerAdapter = new GuidePagerAdapter();
        guideViewPager.setAdapter(mGuidePagerAdapter);
        CirclePageIndicator mCirclePageIndicator = (CirclePageIndicator) getView(R.id.cpi_guide);
        mCirclePageIndicator.setViewPager(guideViewPager);
        mCirclePageIndicator.setRadius(DensityUtil.dip2px(getApplicationContext(), 5));

        /* 跳过 */
        mSkipGuideTV = (TextView) getView(R.id.tv_skip);
        // Hidden until a config, location or permission outcome shows it, so the user cannot skip
        // before configuration loading has ended.
        mSkipGuideTV.setVisibility(View.GONE);
        // The listener only reads mInitHintTV when clicked, so it is fine that the field is
        // assigned a few lines below.
        mSkipGuideTV.setOnClickListener(v -> {

            /* 显示初始化提示 */
            mInitHintTV.setVisibility(View.VISIBLE);

            HomeActivity.open(WelcomeActivity.this, "", SkinHelper.getSKinConfig(getApplicationContext()));
        });

        mInitHintTV = (TextView) getView(R.id.tv_init_hint);
    }


    @Override
    protected void initData() {

        clientFactory.getAppConfigInfo(new HNCallback<AppConfigModel, HNError>() {
            @Override
            public void onSuccess(AppConfigModel appConfigModel) {
                // A null model counts as a failure: only the skip button is revealed, and nothing
                // is saved and no guide pages are built.
                if (appConfigModel == null) {
                    mSkipGuideTV.setVisibility(View.VISIBLE);
                    return;
                }

                /* 保存主页骨架屏信息 */
                SkinHelper.saveSkinConfig(getApplicationContext(), appConfigModel.getHomeSkin());

                /* 定位地图类型 */
                mCurrentMapType = appConfigModel.getCurrentMapType();

                /* 权限申请 */
                WelcomeActivityPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(WelcomeActivity.this);

                /* 保存配置信息 */
                AppInfoUtils.updateAppConfigs(getApplicationContext(), appConfigModel);

                /*保存货币配置信息*/
                AppInfoUtils.saveConfigCurrency(appConfigModel.getCurrency());

                // Runs after the stored updates; it also writes the inherited config fields used
                // to build URLs.
                updateConfig(appConfigModel);

                AppConfigModel.Guide guide = appConfigModel.getGuide();
                // With no Android guide images, the pager stays empty and the user can only
                // continue through the skip button.
                if (guide == null || guide.getAndroid() == null || guide.getAndroid().isEmpty())
                    return;

                /* 用户引导页 */
                List<String> mutableAndroid = new ArrayList<>(guide.getAndroid());
                // The size is captured once so each listener can compare against the last index;
                // with 3 URLs the pages are 0, 1 and 2, and only a slide report of position 2
                // opens HomeActivity.
                int size = mutableAndroid.size();
                for (int i = 0; i < size; i++) {
                    String imgUrl = mutableAndroid.get(i);
                    final GuidePresenter mGuidePresenter = new GuidePresenter(getApplicationContext(), imgUrl, i);
                    mGuidePresenter.setOnSlideListener(position -> {
                        if (position == (size - 1)) {
                            HomeActivity.open(WelcomeActivity.this, "", SkinHelper.getSKinConfig(getApplicationContext()));
                        }
                    });
                    View view = mGuidePresenter.getView(null);
                    mGuideViewList.add(view);
                }
                // All pages are handed to the adapter in one call after the loop.
                mGuidePagerAdapter.refresh(mGuideViewList);
            }

            @Override
            public void onFail(HNError error) {
                mSkipGuideTV.setVisibility(View.VISIBLE);
                Logger.i(TAG + ", getAppConfigInfo failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    private void updateConfig(AppConfigModel config) {
        appConfig = config;

        // URI.create throws IllegalArgumentException on a malformed index URL; for a value
        // beginning "https:" the scheme passed to API is "https".
        URI uri = URI.create(appConfig.getAndroidIndex());
        API.getInstance().setHttp(uri.getScheme());

        appInfo.platformUrl = appConfig.getAndroidIndex();
        appInfo.loginInfo = appConfig.getLoginConnect();
    }


    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void requestLocationPermission() {
        // Either location result reveals the skip button, so the screen never waits on a located
        // city.
        new LocationHelper(getApplicationContext())
                .startLocate(true, mCurrentMapType, null, new HNCallback<SiteCity, HNError>() {
                    @Override
                    public void onSuccess(SiteCity siteCity) {
                        mSkipGuideTV.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(HNError error) {
                        mSkipGuideTV.setVisibility(View.VISIBLE);
                    }
                });
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationPermissionDenied() {
        mSkipGuideTV.setVisibility(View.VISIBLE);
        PermissionHelper.showPermissionDialog(this, mPermissionHintModel);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationPermissionNeverAskAgain() {
        mSkipGuideTV.setVisibility(View.VISIBLE);
        PermissionHelper.showPermissionDialog(this, mPermissionHintModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the dispatcher, which calls requestLocationPermission,
        // showLocationPermissionDenied or showLocationPermissionNeverAskAgain.
        WelcomeActivityPermissionsDispatcher.onRequestPermissionsResult(WelcomeActivity.this, requestCode, grantResults);
    }
}
