/*
 * Hosts the takeout section: a takeout home fragment and three web pages, switched by a bottom
 * navigation bar, plus a "more modules" panel that opens and closes with a checkbox. onCreate
 * reads the extras, then initView wires the listeners and attaches the first page, and initData
 * appends the web pages and fetches the module list. Each index in pageList matches a bottom nav
 * position. refreshCurrentPage hides the shown fragment, then adds the chosen page on its first
 * visit or just shows it after that. When the module list arrives, the entry whose code matches
 * moduleCode sets the share fields and the page at index 1.
 */
package cn.calsaza.uikit.ui.takeout;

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
import cn.calsaza.uikit.ui.news.NewsHomeFragment;
import cn.calsaza.uikit.ui.widget.MoreModuleLayout;
import cn.calsaza.uikit.ui.widget.TakeoutBottomNavBar;
import cn.jzvd.Jzvd;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TakeoutHomeActivity extends BaseActivity {
    private final String TAG = TakeoutHomeActivity.class.getSimpleName();
    public static final String EXTRA_IS_HOME = "isHome";
    private CheckBox moreCheck;
    private MoreModuleLayout moreModuleLayout;
    private String title;
    private String moduleUrl;
    private String moduleCode;
    private String shareTitle;
    private String shareDescription;
    private String shareLogo;
    private RelativeLayout titleBarLayout;
    /**
     * Index 0 is added in initView with firstLoad false because it is attached right away; indexes
     * 1 to 3 are added in initData with firstLoad true, so they are added to the container only
     * when first selected.
     */
    private final List<LoadStatusFragment> pageList = new ArrayList<>();
    private int currentPosition = 0;
    /**
     * Position whose nav item gets unselected on the next tab change.
     */
    private int lastPosition = 0;
    private TakeoutBottomNavBar bottomNavBar;
    private Fragment currentFragment;
    /**
     * Static, so it is shared by every instance in the process; onResume clears it once the home
     * page is current.
     */
    private static boolean isFirstOpen = true;
    private boolean isHome = false;
    private Context context;
    private HouseHomeClientFactory houseHomeClientFactory = new HouseHomeClientFactory();

    /**
     * Does nothing if the caller is null or destroyed. No module URL extra is put here, so
     * onCreate reads an empty moduleUrl when started this way.
     */
    public static void open(Activity context, String title, boolean isHome) {
        if (context == null || context.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(context, TakeoutHomeActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putBoolean(EXTRA_IS_HOME, isHome);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_takeout_home);
        context = getApplicationContext();
        if (getIntent() != null) {
            final Bundle bundle = getIntent().getExtras();
            // Each value falls back to false or an empty string when the intent has no extras;
            // moduleCode is fixed and is used later to find this module in the fetched list.
            isHome = bundle != null && bundle.getBoolean(EXTRA_IS_HOME, false);
            title = bundle != null ? bundle.getString("title", "") : "";
            moduleUrl = bundle != null ? bundle.getString(ModuleHomeActivity.EXTRA_MODULE_URL, "") : "";
            moduleCode = "waimai";
        }
        // initView must run first: initData uses bottomNavBar and moreCheck, and appends its pages
        // after the page initView puts at index 0.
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
        getSwipeBackLayout().setEnableGesture(true); // 开启屏幕边缘滑动关闭页面
        // Stores are registered after the layout and data setup in onCreate.
        registerStores();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isCurrentPageHome() && isFirstOpen) {
        }
        if (isCurrentPageHome() && isFirstOpen) {
            isFirstOpen = false;
        }
    }

    @Override
    public void onBackPressed() {
        // If the video player handles the back press, nothing else happens.
        if (Jzvd.backPress()) {
            return;
        }
        // A home instance calls exit() instead of the normal finish.
        if (isHome) {
            exit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every video so playback stops when the activity leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    private boolean isCurrentPageHome() {
        return currentFragment instanceof NewsHomeFragment;
    }

    private void initView() {
        // Only the non-home variant pads the root by the status bar height and shows the title
        // bar.
        if (!isHome) {
            final LinearLayout linearLayout = getView(R.id.layout_root);
            linearLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);
        }
        titleBarLayout = getView(R.id.layout_title_bar);
        titleBarLayout.setVisibility(isHome ? View.GONE : View.VISIBLE);
        final ImageView backImageView = getView(R.id.iv_back);
        backImageView.setOnClickListener((view) -> {
            // The title bar arrow calls the base back handling directly, skipping the video check
            // and the exit() path of onBackPressed.
            TakeoutHomeActivity.super.onBackPressed();
        });
        final TextView titleTextView = getView(R.id.tv_title);
        titleTextView.setText(title);
        moreModuleLayout = getView(R.id.layout_more_module);
        moreModuleLayout.setOnClickModuleListener(new MoreModuleLayout.OnClickModuleListener() {

            @Override
            public void onClickModule(String title, String code, String url) {
                //更多栏目不一定跳到二级页，也有可能跳到详情h5页面
                if (isOriginModuleCode(code)) {
                    // Picking this same module only closes the panel, because unchecking fires the
                    // listener that toggles its visibility.
                    if ("waimai".equals(code)) {
                        moreCheck.setChecked(false);
                        return;
                    }
                    ModuleHomeActivity.open(TakeoutHomeActivity.this, title, code, url);
                } else if (isHomeNavCode(code)) {
                    // Navigation codes reopen HomeActivity with the current skin config.
                    HomeActivity.open(TakeoutHomeActivity.this, url, SkinHelper.getSKinConfig(getApplicationContext()));
                } else {
                    openDetailPage(url);
                }
            }

            @Override
            public void onOpenShare() {
                moreCheck.setChecked(false);
                // The share fields stay null until the module list loads with a matching entry.
                openShare(shareTitle, shareDescription, moduleUrl, shareLogo);
            }
        });
        moreCheck = getView(R.id.check_more);
        // The listener toggles visibility and ignores isChecked, so the panel changes once per
        // check change. setChecked(false) on an unchecked box fires nothing and leaves the panel
        // as it is.
        moreCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            moreModuleLayout.setVisibility(View.GONE == moreModuleLayout.getVisibility() ? View.VISIBLE : View.GONE);
        });
        bottomNavBar = getView(R.id.layout_bottom_nav_bar);
        bottomNavBar.setOnClickNavItemListener((index) -> {
            //防止多次点击同一个位置
            if (currentPosition == index) return;
            currentPosition = index;
            // Order matters: unselect the old item, select the new one, swap the page, then record
            // lastPosition. Example: going from tab 0 to tab 2 unselects 0, selects 2, shows
            // pageList[2], and sets lastPosition to 2.
            bottomNavBar.refreshBottomNavigationUnSelected(lastPosition);
            bottomNavBar.refreshBottomNavigationSelected(currentPosition);
            refreshCurrentPage(currentPosition);
            lastPosition = currentPosition;
        });
        final Fragment fragment = TakeOutHomeFragment.newInstance(moduleUrl);

        pageList.add(new LoadStatusFragment(fragment, false));
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        currentFragment = fragment;
        // After recreation the fragment manager may hold fragments in the container already;
        // removing them keeps only the new home fragment in it.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored != null && restored.getId() == R.id.frameLayout_home) {
                fragmentTransaction.remove(restored);
            }
        }
        fragmentTransaction.add(R.id.frameLayout_home, currentFragment).show(currentFragment).commit();
    }

    private void openDetailPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LoadActivity.open(this, url);
    }

    @Override
    protected void initData() {
        AppConfigModel appConfigs = AppInfoUtils.getAppConfigs(context);
        String orderBaseUrl;
        // Uses the configured user index URL when it is set, or else the API base URL. Example:
        // with an empty user index, tab 2 loads the base URL plus "/order-waimai.html".
        if (TextUtils.isEmpty(appConfigs.getUserIndex())) {
            orderBaseUrl = API.getInstance().getBaseUrl();
        } else {
            orderBaseUrl = appConfigs.getUserIndex();
        }
        // Built from the moduleUrl extra; onSuccess may replace this entry with one built from the
        // fetched URL.
        pageList.add(new LoadStatusFragment(PageLoadFragment.newInstance(moduleUrl + "/paotui.html"), true));
        pageList.add(new LoadStatusFragment(PageLoadFragment.newInstance(orderBaseUrl + "/order-waimai.html"), true));
        pageList.add(new LoadStatusFragment(PageLoadFragment.newInstance(orderBaseUrl), true));
        // Clears all nav states, then marks position 0 as selected, since that is the initial
        // value of currentPosition.
        bottomNavBar.resetAllBottomNavigation();
        bottomNavBar.refreshBottomNavigationSelected(currentPosition);

        houseHomeClientFactory.getMoreModuleList(new HNCallback<List<MoreModuleResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                // Guards against a null checkbox before the panel control is touched.
                if (moreCheck == null) {
                    return;
                }
                // INVISIBLE keeps the checkbox's space in the layout while hiding it.
                moreCheck.setEnabled(false);
                moreCheck.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(List<MoreModuleResp> list) {
                if (moreCheck == null) {
                    return;
                }
                moreCheck.setEnabled(true);
                moreCheck.setVisibility(View.VISIBLE);
                // Copies each module into a FuncResp, the type the panel's refreshModule takes.
                List<FuncResp> temp = new ArrayList<>();
                for (MoreModuleResp e : list) {
                    final FuncResp funcResp = new FuncResp();
                    funcResp.setName(e.getName());
                    funcResp.setCode(e.getCode());
                    funcResp.setIconUrl(e.getIconUrl());
                    funcResp.setUrl(e.getUrl());
                    funcResp.setTitle(e.getTitle());
                    funcResp.setDescription(e.getDescription());
                    funcResp.setLogo(e.getLogo());
                    temp.add(funcResp);
                    if (e.getCode().equals(moduleCode)) {
                        shareTitle = e.getTitle();
                        shareDescription = e.getDescription();
                        shareLogo = e.getLogo();
                        // Updates moduleUrl, so later shares use the fetched URL.
                        moduleUrl = e.getUrl();
                        // A new entry with firstLoad true, so the next visit to tab 1 adds a page
                        // built from the fetched URL.
                        pageList.set(1, new LoadStatusFragment(PageLoadFragment.newInstance(moduleUrl + "/paotui.html"), true));
                    }
                }
                moreModuleLayout.refreshModule(temp);
            }
        });
    }

    @Override
    protected void registerStores() {

        // Each store is registered under its own string key.
        registerStore("store_app_config", new AppStore());

        registerStore("store_qq", new QQStore());

        registerStore("store_wechat", new WeChatStore());

        registerStore("store_weibo", new WeiboStore());

        registerStore("store_umeng", new UMengStore());

        registerStore("store_alipay", new AliPayStore());

        registerStore("store_facebook", new FacebookStore());
    }

    public void refreshCurrentPage(int currentPosition) {
        this.currentPosition = currentPosition;
        // Returns when the index is past the end. Example: with four pages, position 4 fails since
        // 4 < 5, while position 3 passes.
        if (pageList.isEmpty() || pageList.size() < (currentPosition + 1)) {
            return;
        }
        final LoadStatusFragment loadStatusFragment = pageList.get(currentPosition);
        if (loadStatusFragment == null) {
            return;
        }
        final Fragment fragment = loadStatusFragment.getFragment();
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The shown fragment is hidden, not removed, so each page keeps its state between tab
        // switches.
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }
        // The first visit adds the fragment to the container and clears the flag; later visits
        // only show it again.
        if (loadStatusFragment.isFirstLoad()) {
            // commitAllowingStateLoss lets the switch go through even after the activity state is
            // saved.
            fragmentTransaction.add(R.id.frameLayout_home, fragment).show(fragment).commitAllowingStateLoss();
            loadStatusFragment.setFirstLoad(false);
            currentFragment = fragment;
        } else {
            fragmentTransaction.show(fragment).commitAllowingStateLoss();
            currentFragment = fragment;
        }
    }
}
