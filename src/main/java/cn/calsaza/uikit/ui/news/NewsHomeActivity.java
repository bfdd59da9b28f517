/*
 * Hosts a news home screen whose body is one container that a bottom navigation bar switches
 * between pages held in pageList, plus a "more modules" panel toggled by a checkbox. initView puts
 * the NewsHomeFragment at index 0 and shows it. initData appends the other pages in fixed slots: 1
 * empty, 2 publish page, 3 follow page or null, 4 user index page. It then fetches the module
 * list, which fills the panel and the share fields and can replace slot 3. refreshCurrentPage
 * hides the current fragment and shows the chosen one, adding web pages to the container on first
 * use.
 */
package cn.calsaza.uikit.ui.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.calsaza.business.API;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.store.AliPayStore;
import cn.calsaza.business.store.AppStore;
import cn.calsaza.business.store.FacebookStore;
import cn.calsaza.business.store.QQStore;
import cn.calsaza.business.store.UMengStore;
import cn.calsaza.business.store.WeChatStore;
import cn.calsaza.business.store.WeiboStore;
import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HouseHomeClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.MoreModuleResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.helper.SkinHelper;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.ModuleHomeActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.home.LoadStatusFragment;
import cn.calsaza.uikit.ui.home.PageLoadFragment;
import cn.calsaza.uikit.ui.widget.MoreModuleLayout;
import cn.calsaza.uikit.ui.widget.NewsBottomNavBar;
import cn.jzvd.Jzvd;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewsHomeActivity extends BaseActivity {

    /**
     * Tag for logging, built from the class's simple name.
     */
    private final String TAG = NewsHomeActivity.class.getSimpleName();

    public static final String EXTRA_IS_HOME = "isHome";

    private Context context;
    private String title;
    private String moduleCode;
    private String moduleUrl;
    private String shareTitle;
    private String shareDescription;
    private String shareLogo;

    private RelativeLayout titleBarLayout;
    private NewsBottomNavBar bottomNavBar;
    private MoreModuleLayout moreModuleLayout;
    private HouseHomeClientFactory houseHomeClientFactory;
    private CheckBox moreCheck;

    private Fragment currentFragment;
    /**
     * Static, so it is shared by every instance for the life of the process. It is cleared the
     * first time any instance resumes with the home fragment showing.
     */
    private static boolean isFirstOpen = true;
    /**
     * Indexed by bottom-nav position, with slot 1 held by a null entry. A null slot makes
     * refreshCurrentPage do nothing for that position.
     */
    private final List<LoadStatusFragment> pageList = new ArrayList<>();
    private int currentPosition = 0;
    private int lastPosition = 0;
    private boolean isHome = false;

    public NewsHomeActivity() {
        houseHomeClientFactory = new HouseHomeClientFactory();
    }

    /**
     * Returns without starting anything if the caller is null or already destroyed. The "title"
     * and isHome extras are read back in onCreate.
     */
    public static void open(Activity activity, String title, boolean isHome) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        Intent intent = new Intent(activity, NewsHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean(EXTRA_IS_HOME, isHome);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the subscription lasts as long as the
        // activity.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_news_home);
        context = getApplicationContext();

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // A missing extras bundle gives isHome false and an empty title. moduleCode is always
            // "article", the code matched later against the fetched module list.
            isHome = bundle != null && bundle.getBoolean(EXTRA_IS_HOME, false);
            title = bundle != null ? bundle.getString("title", "") : "";
            moduleCode = "article";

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
        // registerStores runs here, after onCreate has already built the views and started the
        // module fetch.
        getSwipeBackLayout().setEnableGesture(true);
        registerStores();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isCurrentPageHome() && !isFirstOpen) {
        }

        if (isCurrentPageHome() && isFirstOpen) {
            isFirstOpen = false;
        }

    }

    /**
     * 监听返回事件
     */
    @Override
    public void onBackPressed() {
        // Lets the Jzvd video player handle Back first, for example to leave full screen. Only if
        // the player does not use it does the screen close or exit.
        if (Jzvd.backPress()) {
            return;
        }

        if (isHome) {
            exit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every Jzvd video whenever the activity leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    private boolean isCurrentPageHome() {
        return currentFragment instanceof NewsHomeFragment;
    }


    private void initView() {
        // In home mode the title bar is hidden and the root gets no status-bar padding. Otherwise
        // the root is pushed down by the status bar height.
        if (!isHome) {
            LinearLayout layoutRoot = getView(R.id.layout_root);
            layoutRoot.setPadding(0, super.getStatusBarHeight(), 0, 0);
        }


        titleBarLayout = getView(R.id.layout_title_bar);
        titleBarLayout.setVisibility(isHome ? View.GONE : View.VISIBLE);

        ImageView backIV = getView(R.id.iv_back);
        // Calls the base class's onBackPressed directly, skipping this class's video check and the
        // exit() path used in home mode.
        backIV.setOnClickListener(v -> super.onBackPressed());

        TextView titleTV = getView(R.id.tv_title);
        titleTV.setText(title);

        moreModuleLayout = getView(R.id.layout_more_module);
        moreModuleLayout.setOnClickModuleListener(new MoreModuleLayout.OnClickModuleListener() {
            @Override
            public void onClickModule(String name, String code, String url) {
                // "article" is this screen's own module, so picking it just unchecks the box to
                // close the panel. Other accepted codes open ModuleHomeActivity, home-nav codes
                // open HomeActivity with the current skin config, and anything else goes to
                // openDetailPage.
                if (isOriginModuleCode(code)) {
                    if ("article".equals(code)) {
                        moreCheck.setChecked(false);
                    } else {
                        ModuleHomeActivity.open(NewsHomeActivity.this, name, code, url);
                    }
                } else if (isHomeNavCode(code)) {
                    HomeActivity.open(NewsHomeActivity.this, url, SkinHelper.getSKinConfig(getApplicationContext()));
                } else {
                    openDetailPage(url);
                }
            }

            @Override
            public void onOpenShare() {
                moreCheck.setChecked(false);
                // The share fields stay null until the module list fetch finds the entry whose
                // code equals moduleCode.
                openShare(shareTitle, shareDescription, moduleUrl, shareLogo);
            }
        });

        moreCheck = getView(R.id.check_more);
        moreCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Flips the panel's visibility without reading isChecked: visible becomes GONE, and
            // GONE or INVISIBLE becomes VISIBLE. setChecked(false) elsewhere hides the panel only
            // when it actually changes the checked state.
            moreModuleLayout.setVisibility(View.GONE != moreModuleLayout.getVisibility() ? View.GONE : View.VISIBLE);
        });

        bottomNavBar = getView(R.id.layout_bottom_nav_bar);
        bottomNavBar.setOnClickNavItemListener(position -> {
            // Tapping the tab that is already selected does nothing. Otherwise the last tab is
            // unselected, the new one selected, and the page switched. lastPosition is updated
            // last so the next tap can unselect this tab.
            if (currentPosition == position) return;
            currentPosition = position;
            bottomNavBar.refreshBottomNavigationUnSelected(lastPosition);
            bottomNavBar.refreshBottomNavigationSelected(currentPosition);
            refreshCurrentPage(currentPosition);

            lastPosition = currentPosition;
        });

        NewsHomeFragment homeFragment = NewsHomeFragment.newInstance(isHome);

        // Passes true as the first-load flag, but the home fragment is added directly below.
        // refreshCurrentPage only shows it for positions 0 and 1, so that flag is never used.
        pageList.add(new LoadStatusFragment(homeFragment,true));

        currentFragment = homeFragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After the activity is recreated, the fragment manager can bring back fragments that were
        // in the home container. Removing them first stops them stacking under the new home
        // fragment.
        for (Fragment restored : fragmentManager.getFragments()) {
            if (restored != null && restored.getId() == R.id.frameLayout_home) {
                transaction.remove(restored);
            }
        }
        transaction.add(R.id.frameLayout_home, currentFragment).show(currentFragment).commit();
    }

    /**
     * 跳转到支持的页面
     */
    private void openDetailPage(String url) {
        // Empty or null URLs are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.open(this, url);
    }


    @Override
    protected void initData() {
        String Nativeurl;
        AppConfigModel appConfigModel = AppInfoUtils.getAppConfigs(context);
        // The user index from app config is the base for the web tabs when set; otherwise the API
        // base URL is used. For example, an empty user index with base URL B gives a publish page
        // at B + "/fabu-article.html" and slot 4 loading B itself.
        if (TextUtils.isEmpty(appConfigModel.getUserIndex())) {
            Nativeurl = API.getInstance().getBaseUrl();
        } else {
            Nativeurl = appConfigModel.getUserIndex();
        }
        //        添加发布tab
        pageList.add(null);
        pageList.add(new LoadStatusFragment(
                PageLoadFragment.newInstance(Nativeurl+"/fabu-article.html"),true));



        // moduleUrl is still unset when this runs, so slot 3 starts as null. It is filled by
        // set(3, ...) when the fetch succeeds.
        pageList.add(TextUtils.isEmpty(moduleUrl) ? null : new LoadStatusFragment(
                PageLoadFragment.newInstance(moduleUrl + "/follow.html"), true));

        pageList.add(new LoadStatusFragment(
                PageLoadFragment.newInstance(Nativeurl), true));

        bottomNavBar.resetAllBottomNavigation();
        bottomNavBar.refreshBottomNavigationSelected(currentPosition);

        houseHomeClientFactory.getMoreModuleList(new HNCallback<List<MoreModuleResp>, HNError>() {
            @Override
            public void onSuccess(List<MoreModuleResp> data) {
                // The callback can arrive after the views are gone, so a null checkbox ends it
                // early.
                if (moreCheck == null) {
                    return;
                }

                moreCheck.setEnabled(true);
                moreCheck.setVisibility(View.VISIBLE);
                List<FuncResp> respList = new ArrayList<>();
                // Each module is copied field by field into a FuncResp for the panel. The entry
                // matching moduleCode also supplies the share data and the follow page URL.
                for (MoreModuleResp resp : data) {
                    FuncResp funcResp = new FuncResp();
                    funcResp.setName(resp.getName());
                    funcResp.setCode(resp.getCode());
                    funcResp.setIconUrl(resp.getIconUrl());
                    funcResp.setUrl(resp.getUrl());
                    funcResp.setTitle(resp.getTitle());
                    funcResp.setDescription(resp.getDescription());
                    funcResp.setLogo(resp.getLogo());
                    respList.add(funcResp);

                    if (resp.getCode().equals(moduleCode)) {
                        shareTitle = resp.getTitle();
                        shareDescription = resp.getDescription();
                        shareLogo = resp.getLogo();
                        moduleUrl = resp.getUrl();
                        // Replaces only slot 3. Tapping position 3 before this point finds null
                        // and does nothing.
                        pageList.set(3,new LoadStatusFragment(
                                PageLoadFragment.newInstance(moduleUrl + "/follow.html"), true));
                    }
                }
                moreModuleLayout.refreshModule(respList);
            }

            @Override
            public void onFail(HNError error) {
                if (moreCheck == null) {
                    return;
                }

                // On failure the "more" checkbox is disabled and made invisible but keeps its
                // layout space, so the panel cannot be opened.
                moreCheck.setEnabled(false);
                moreCheck.setVisibility(View.INVISIBLE);
            }
        });


    }

    @Override
    protected void registerStores() {
        // Each store is registered under a fixed string key through the base class.
        registerStore("store_app_config", new AppStore());
        registerStore("store_qq", new QQStore());
        registerStore("store_wechat", new WeChatStore());
        registerStore("store_weibo", new WeiboStore());
        registerStore("store_umeng", new UMengStore());
        registerStore("store_alipay", new AliPayStore());
        registerStore("store_facebook", new FacebookStore());
    }

    public void refreshCurrentPage(int toPage) {
        currentPosition = toPage;
        // Positions past the end are ignored. For example, with five slots, position 4 is accepted
        // and position 5 returns.
        if (pageList.isEmpty() || pageList.size() < currentPosition + 1) {
            return;
        }

        // Positions 0 and 1 both use slot 0, the news fragment; position 1 only switches it to the
        // media view. Positions 2 and up use their own slot.
        LoadStatusFragment loadStatusFragment = toPage == 1? pageList.get(0):pageList.get(currentPosition);
        if (loadStatusFragment == null ) {
            return;
        }

        Fragment fragment = loadStatusFragment.getFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // Both positions cast the fragment to NewsHomeFragment, which holds because slot 0 is
        // always that fragment. The home fragment was added in initView, so here it is only shown.
        if (currentPosition == 0) {
            transaction.show(fragment).commitAllowingStateLoss();
            currentFragment = fragment;
            ((NewsHomeFragment) fragment).checkoutTopNews();
        } else if (currentPosition == 1) {
            transaction.show(fragment).commitAllowingStateLoss();
            currentFragment = fragment;
            ((NewsHomeFragment) fragment).checkoutMedia();
        } else {
            // Web pages are added to the container on their first visit and only shown afterwards.
            // Clearing the flag keeps a second add of the same fragment from happening.
            if (loadStatusFragment.isFirstLoad()){
                transaction.add(R.id.frameLayout_home, fragment).show(fragment).commitAllowingStateLoss();
                loadStatusFragment.setFirstLoad(false);
                currentFragment = fragment;
            }else{
                transaction.show(fragment).commitAllowingStateLoss();
                currentFragment = fragment;
            }

        }
    }

}
