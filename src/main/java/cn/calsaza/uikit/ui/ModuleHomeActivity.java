/*
 * Hosts the home page of one module, chosen by a module code. open() picks the target activity:
 * the article, waimai and shop codes go to their own home activities, and every other code comes
 * here, with title, code and URL in the extras. onCreate reads those extras. initView then builds
 * the header, the more-modules panel and the content fragment, and initData fetches the module
 * list that fills the panel and supplies the share text. From the second resume onward, the native
 * fragment is asked to recheck its city domain.
 */
package cn.calsaza.uikit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HouseHomeClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.MoreModuleResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.helper.SkinHelper;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.home.PageLoadFragment;
import cn.calsaza.uikit.ui.house.HouseHomeFragment;
import cn.calsaza.uikit.ui.mall.MallHomeActivity;
import cn.calsaza.uikit.ui.news.NewsHomeActivity;
import cn.calsaza.uikit.ui.postHome.PostHomeFragment;
import cn.calsaza.uikit.ui.recruit.RecruitHomeFragment;
import cn.calsaza.uikit.ui.resold.ResoldHomeFragment;
import cn.calsaza.uikit.ui.takeout.TakeoutHomeActivity;
import cn.calsaza.uikit.ui.widget.MoreModuleLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 原生页管理首页
 */
public class ModuleHomeActivity extends BaseActivity {
    /**
     * open() writes these three keys and onCreate reads them back, so both sides must use the same
     * constants.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MODULE_CODE = "moduleCode";
    public static final String EXTRA_MODULE_URL = "moduleUrl";
    private final String TAG = ModuleHomeActivity.class.getSimpleName();
    /**
     * The flag is static, so every instance in the process shares it. Only the first onResume
     * after the class loads skips verifyHomeCityDomain; later instances verify even on their own
     * first resume.
     */
    private static boolean isFirstOpen = true;

    private String title;
    private String moduleCode;
    private String moduleUrl;
    private MoreModuleLayout moreModuleLayout;
    private CheckBox moreCheck;
    private HouseHomeClientFactory houseHomeClientFactory = new HouseHomeClientFactory();
    private Fragment currentFragment;

    /**
     * initData fills these only when the fetched list contains the current module code. Until
     * then, or when there is no match, they are null when passed to openShare.
     */
    private String shareTitle;
    private String shareDescription;
    private String shareLogo;

    public static void open(Activity activity, String title, String moduleCode, String moduleUrl) {
        // Returns without starting anything when the caller is null or destroyed.
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        // The intent class depends on the code, but the same extras are attached, so the dedicated
        // home activities receive the same three keys.
        Intent intent = routeIntent(activity, moduleCode);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_MODULE_CODE, moduleCode);
        bundle.putString(EXTRA_MODULE_URL, moduleUrl);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    // 资讯、外卖、商城使用各自的首页，其余模块使用本页面
    private static Intent routeIntent(Activity activity, String moduleCode) {
        if ("article".equals(moduleCode)) {
            return new Intent(activity, NewsHomeActivity.class);
        }
        if ("waimai".equals(moduleCode)) {
            return new Intent(activity, TakeoutHomeActivity.class);
        }
        if ("shop".equals(moduleCode)) {
            return new Intent(activity, MallHomeActivity.class);
        }
        return new Intent(activity, ModuleHomeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_module_home);

        // A missing extras bundle or key leaves each field as an empty string rather than null.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            title = bundle == null ? "" : bundle.getString(EXTRA_TITLE, "");
            moduleCode = bundle == null ? "" : bundle.getString(EXTRA_MODULE_CODE, "");
            moduleUrl = bundle == null ? "" : bundle.getString(EXTRA_MODULE_URL, "");
        }

        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Swipe-back is switched on after creation, then registerStores runs, which is empty here.
        getSwipeBackLayout().setEnableGesture(true);
        registerStores();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Example: the first instance resumes with isFirstOpen true, skips verification and clears
        // the flag. Returning to it later runs verifyHomeCityDomain on its fragment.
        if (!isFirstOpen) {
            verifyHomeCityDomain();
        }

        if (isFirstOpen) {
            isFirstOpen = false;
        }
    }

    /*****************************
     * 初始化view
     *****************************/
    private void initView() {

        LinearLayout layoutRoot = getView(R.id.layout_root);
        layoutRoot.setPadding(0, super.getStatusBarHeight(), 0, 0);

        getView(R.id.iv_back).setOnClickListener(view -> {
            super.onBackPressed();
        });

        TextView titleView = getView(R.id.tv_title);
        titleView.setText(title);

        moreModuleLayout = getView(R.id.layout_more_module);
        // The listener reads moreCheck, which is assigned just below. The listener runs only after
        // a user tap, by which point the field is set.
        moreModuleLayout.setOnClickModuleListener(new MoreModuleLayout.OnClickModuleListener() {
            @Override
            public void onClickModule(String name, String code, String url) {
                if (isOriginModuleCode(code)) {
                    // Tapping the module already shown only unchecks the box, which hides the
                    // panel through the checkbox listener, instead of opening a duplicate page.
                    if (moduleCode.equals(code)) {
                        moreCheck.setChecked(false);
                        return;
                    }

                    ModuleHomeActivity.open(ModuleHomeActivity.this, name, code, url);

                } else {
                    if (isHomeNavCode(code)) {
                        HomeActivity.open(ModuleHomeActivity.this, url, SkinHelper.getSKinConfig(getApplicationContext()));
                    } else {
                        openDetailPage(url);
                    }
                }
            }

            @Override
            public void onOpenShare() {
                moreCheck.setChecked(false);
                openShare(shareTitle, shareDescription, moduleUrl, shareLogo);
            }
        });

        moreCheck = getView(R.id.check_more);
        // Visibility is toggled on every checked change rather than copied from isChecked, so the
        // panel and the box stay in step only if they start in step. setChecked with the current
        // value fires no change and leaves the panel alone.
        moreCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            moreModuleLayout.setVisibility(View.GONE == moreModuleLayout.getVisibility() ? View.VISIBLE : View.GONE);
        });

        // Looking up the container first reuses a fragment restored after recreation, so no second
        // copy is added on top of it. A new fragment is added only when none is found.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.frameLayout_home);
        if (currentFragment == null) {
            currentFragment = getOriginalFragment(moduleCode);
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout_home, currentFragment).commit();
        }

    }

    // 详情页通过 LoadActivity 打开
    private void openDetailPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.open(this, url);
    }

    /**
     * 如果是原生页面，除了指定的首页加载jq端的首页
     */
    private Fragment getOriginalFragment(String moduleCode) {
        // house, job, info and tieba get native fragments; any other code, including an empty one,
        // gets a PageLoadFragment loading moduleUrl. These codes must match verifyHomeCityDomain,
        // which casts currentFragment to the same classes.
        if ("house".equals(moduleCode)) {
            return HouseHomeFragment.newInstance(false);
        } else if ("job".equals(moduleCode)) {
            return RecruitHomeFragment.newInstance();
        } else if ("info".equals(moduleCode)) {
            return ResoldHomeFragment.newInstance();
        } else if ("tieba".equals(moduleCode)) {
            return PostHomeFragment.newInstance();
        }

        return PageLoadFragment.newInstance(moduleUrl);
    }

    @Override
    protected void initData() {
        // On failure, the more button is disabled and made INVISIBLE, so it keeps its layout
        // space.
        houseHomeClientFactory.getMoreModuleList(new HNCallback<List<MoreModuleResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                if (moreCheck == null) {
                    return;
                }
                moreCheck.setEnabled(false);
                moreCheck.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(List<MoreModuleResp> data) {
                if (moreCheck == null) {
                    return;
                }
                moreCheck.setEnabled(true);
                moreCheck.setVisibility(View.VISIBLE);
                // 刷新更多模块
                List<FuncResp> funcRespList = new ArrayList<>();
                // Each MoreModuleResp is copied field by field into a FuncResp for the panel. The
                // entry whose code equals moduleCode also supplies the share title, description
                // and logo, and a later match overwrites an earlier one.
                for (MoreModuleResp moreModuleResp : data) {
                    FuncResp funcResp = new FuncResp();
                    funcResp.setName(moreModuleResp.getName());
                    funcResp.setCode(moreModuleResp.getCode());
                    funcResp.setIconUrl(moreModuleResp.getIconUrl());
                    funcResp.setUrl(moreModuleResp.getUrl());
                    funcResp.setTitle(moreModuleResp.getTitle());
                    funcResp.setDescription(moreModuleResp.getDescription());
                    funcResp.setLogo(moreModuleResp.getLogo());
                    funcRespList.add(funcResp);
                    if (moreModuleResp.getCode().equals(moduleCode)) {
                        shareTitle = moreModuleResp.getTitle();
                        shareDescription = moreModuleResp.getDescription();
                        shareLogo = moreModuleResp.getLogo();
                    }
                }
                moreModuleLayout.refreshModule(funcRespList);
            }
        });
    }

    /**
     * 校验原生页是否需要切换数据
     */
    private void verifyHomeCityDomain() {
        // Each cast relies on getOriginalFragment having created the matching class for the same
        // code. For any other code nothing is done.
        if ("house".equals(moduleCode)) {
            HouseHomeFragment houseHomeFragment = (HouseHomeFragment) currentFragment;
            houseHomeFragment.verifyCityDomain();
        } else if ("job".equals(moduleCode)) {
            RecruitHomeFragment recruitHomeFragment = (RecruitHomeFragment) currentFragment;
            recruitHomeFragment.verifyCityDomain();
        } else if ("info".equals(moduleCode)) {
            ResoldHomeFragment resoldHomeFragment = (ResoldHomeFragment) currentFragment;
            resoldHomeFragment.verifyCityDomain();
        } else if ("tieba".equals(moduleCode)) {
            PostHomeFragment postHomeFragment = (PostHomeFragment) currentFragment;
            postHomeFragment.verifyCityDomain();
        }
    }

    @Override
    protected void registerStores() {

    }

}
