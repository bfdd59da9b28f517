/*
 * Hosts the mall's bottom-navigation pages in one container and switches between them by hiding
 * the current fragment and showing the selected one. Position 0 is the mall home fragment, added
 * right away. Positions 1 to 4 are web pages built from the module URL and the user home URL, and
 * each is added to the container only the first time it is selected. Launch extras supply the
 * title, home flag and module URL. After the views and page list are built, a server request
 * replaces the module URL and rebuilds the category and cart entries.
 */
package cn.calsaza.uikit.ui.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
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
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.home.LoadStatusFragment;
import cn.calsaza.uikit.ui.home.PageLoadFragment;
import cn.calsaza.uikit.ui.widget.MallBottomNavBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * MallHomeActivity
 * 首页
 */
public class MallHomeActivity extends BaseActivity {

    private final String TAG = MallHomeActivity.class.getSimpleName();

    /**
     * Extra key for whether this activity is the home screen; when true, back calls exit instead
     * of the default back handling.
     */
    public static final String EXTRA_IS_HOME = "isHome";

    private Context context;
    private MallBottomNavBar bottomNavBar;
    /**
     * Indexed by navigation position; each entry pairs a fragment with a flag that says whether it
     * still has to be added to the container.
     */
    private final List<LoadStatusFragment> pageList = new ArrayList<>();
    /**
     * Fragment currently shown in the container, hidden on the next switch.
     */
    private Fragment currentFragment;
    private int currentPosition = 0; //当前导航栏选中位置
    private int lastPosition = 0;    //上一次导航栏选中位置
    private boolean isHome = false;
    private String title;
    private String moduleUrl;

    private HNClientFactory clientFactory = new HNClientFactory();

    /**
     * Returns without starting anything when the caller is null or destroyed. Only the title and
     * home flag are passed, so the moduleUrl read in onCreate is empty for activities started
     * here.
     */
    public static void open(Activity activity, String title, boolean isHome) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        Intent intent = new Intent(activity, MallHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean(EXTRA_IS_HOME, isHome);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_mall_home);
        context = getApplicationContext();

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // A missing bundle gives isHome false and empty strings for the title and module URL.
            isHome = bundle != null && bundle.getBoolean(EXTRA_IS_HOME, false);
            title = bundle == null ? "" : bundle.getString("title", "");
            moduleUrl = bundle != null ? bundle.getString("moduleUrl", "") : "";
        }

        // Order matters: initView puts the home page at index 0 before initData appends the rest,
        // and refreshModuleUrl expects category and cart at indexes 1 and 2.
        initView();
        initData();
        refreshModuleUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSwipeBackLayout().setEnableGesture(true);

        registerStores();
    }

    @Override
    public void onBackPressed() {
        if (isHome) {
            exit();
        } else {
            super.onBackPressed();
        }
    }

    private void initView() {
        bottomNavBar = getView(R.id.layout_bottom_nav_bar);
        bottomNavBar.setOnClickNavItemListener(new MallBottomNavBar.OnClickNavItemListener() {
            @Override
            public void onClickNavItem(int position) {
                // Reselecting the current tab does nothing.
                if (currentPosition == position) {
                    return;
                }

                currentPosition = position;
                // lastPosition holds the previously highlighted item, so only that item is cleared
                // before the new one is highlighted.
                bottomNavBar.refreshBottomNavigationUnSelected(lastPosition);
                bottomNavBar.refreshBottomNavigationSelected(currentPosition);

                refreshCurrentPage(currentPosition);
                lastPosition = currentPosition;
            }
        });

        MallHomeFragment mallHomeFragment = MallHomeFragment.newInstance(title, moduleUrl, isHome);
        // The home entry gets the flag false while the other pages get true, because the home
        // fragment is added to the container right here.
        pageList.add(new LoadStatusFragment(mallHomeFragment, false));
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        currentFragment = mallHomeFragment;
        // Fragments the manager already holds in this container, such as ones restored after
        // recreation, are removed first so the new home fragment does not sit over an old copy.
        for (Fragment restored : fragmentManager.getFragments()) {
            if (restored != null && restored.getId() == R.id.frameLayout_home) {
                transaction.remove(restored);
            }
        }
        transaction.add(R.id.frameLayout_home, currentFragment).show(currentFragment).commit();
    }

    private void openDetailPage(String appUrl) {
        if (TextUtils.isEmpty(appUrl)) {
            return;
        }
        LoadActivity.open(this, appUrl);
    }

    @Override
    protected void initData() {
        AppConfigModel configModel = AppInfoUtils.getAppConfigs(context);
        // An empty user index in the app config falls back to the API base URL.
        String userHomeUrl = TextUtils.isEmpty(configModel.getUserIndex()) ? API.getInstance().getBaseUrl() : configModel.getUserIndex();

        // Built from the launch moduleUrl, which may be empty; refreshModuleUrl replaces these two
        // entries once the server answers.
        pageList.add(new LoadStatusFragment(PageLoadFragment.newInstance(moduleUrl + "/category.html", true), true));
        pageList.add(new LoadStatusFragment(PageLoadFragment.newInstance(moduleUrl + "/cart.html", true), true));

        // The message page sits at position 3 and the user home page at position 4, both under the
        // user home URL.
        pageList.add(new LoadStatusFragment(PageLoadFragment.newInstance(userHomeUrl + "/message.html", false), true));

        pageList.add(new LoadStatusFragment(PageLoadFragment.newInstance(userHomeUrl, false), true));
        // The bar is reset and the current position, 0 at launch, is highlighted.
        bottomNavBar.resetAllBottomNavigation();
        bottomNavBar.refreshBottomNavigationSelected(currentPosition);
    }

    @Override
    protected void registerStores() {
        registerStore("store_app_config", new AppStore());
        registerStore("store_qq", new QQStore());
        registerStore("store_wechat", new WeChatStore());
        registerStore("store_weibo", new WeiboStore());
        registerStore("store_umeng", new UMengStore());
        registerStore("store_alipay", new AliPayStore());
        registerStore("store_facebook", new FacebookStore());
    }

    /**
     * Switches the bottom navigation to the category page.
     */
    public void checkCategoryPage() {
        if (currentPosition == 1) {
            return;
        }

        currentPosition = 1;
        bottomNavBar.refreshBottomNavigationUnSelected(lastPosition);
        bottomNavBar.refreshBottomNavigationSelected(currentPosition);

        refreshCurrentPage(currentPosition);
        lastPosition = currentPosition;
    }

    /**
     * Records the position even when it is out of range and nothing else changes. Example: with
     * five pages, position 5 gives size 5 < 6 and returns. A page whose flag is set is added to
     * the container once and its flag cleared; later selections only show it.
     * commitAllowingStateLoss lets the switch go through even after state has been saved, at the
     * cost of that change not surviving a restore.
     */
    public void refreshCurrentPage(int position) {
        currentPosition = position;
        if (pageList.isEmpty()
                || pageList.size() < (position + 1)) {
            return;
        }

        LoadStatusFragment page = pageList.get(position);
        if (page == null) {
            return;
        }
        Fragment currentPage = page.getFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        if (page.isFirstLoad()) {
            transaction.add(R.id.frameLayout_home, currentPage).show(currentPage).commitAllowingStateLoss();
            page.setFirstLoad(false);
            currentFragment = currentPage;
        } else {
            transaction.show(currentPage).commitAllowingStateLoss();
            currentFragment = currentPage;
        }
    }

    /**
     * A failure only logs and keeps the pages built from the launch URL. On success the module URL
     * becomes the one getSatisfiedFuncUrl returns for the key shop, and the category and cart
     * entries are replaced with new fragments flagged for adding; the size checks keep each set
     * inside the list's bounds.
     */
    private void refreshModuleUrl() {
        clientFactory.getAllFuncInfoList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", getAllFunInfoList failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }

            @Override
            public void onSuccess(List<FuncResp> funcList) {
                moduleUrl = getSatisfiedFuncUrl(funcList, "shop");
                int size = pageList.size();
                if (size >= 2) {
                    pageList.set(1, new LoadStatusFragment(PageLoadFragment.newInstance(moduleUrl + "/category.html", true), true));
                }

                if (size >= 3) {
                    pageList.set(2, new LoadStatusFragment(PageLoadFragment.newInstance(moduleUrl + "/cart.html", true), true));
                }
            }
        });
    }
}
