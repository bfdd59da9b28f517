/*
 * Hosts the main screen: a native home fragment chosen by skin, plus web pages for the remaining
 * bottom navigation tabs. open sends three skins to their own activities and otherwise brings this
 * activity to the top. onCreate shows the home fragment at once, then builds the tabs from cached
 * navigation before asking the server for fresh data. pageList, navUrlList and currentPosition are
 * kept in step, so each tab index maps to exactly one page. EventBus delivers config and language
 * changes between onCreate and onDestroy.
 */
package cn.calsaza.uikit.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.calsaza.business.event.AppEvent;
import cn.calsaza.business.event.LanguageAppEvent;
import cn.calsaza.business.store.AliPayStore;
import cn.calsaza.business.store.AppStore;
import cn.calsaza.business.store.FacebookStore;
import cn.calsaza.business.store.QQStore;
import cn.calsaza.business.store.UMengStore;
import cn.calsaza.business.store.WeChatStore;
import cn.calsaza.business.store.WeiboStore;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.realm.HomeBottomNav;
import cn.calsaza.nativeui.realm.RealmUtils;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.common.helper.SkinHelper;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.chat.KumanChatActivity;
import cn.calsaza.uikit.ui.house.HouseHomeFragment;
import cn.calsaza.uikit.ui.mall.MallHomeActivity;
import cn.calsaza.uikit.ui.news.NewsHomeActivity;
import cn.calsaza.uikit.ui.postHome.PostHomeFragment;
import cn.calsaza.uikit.ui.recruit.RecruitHomeFragment;
import cn.calsaza.uikit.ui.resold.ResoldHomeFragment;
import cn.calsaza.uikit.ui.takeout.TakeoutHomeActivity;
import cn.calsaza.uikit.ui.widget.BottomNavBar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页：按皮肤显示原生首页，底部导航其余标签为网页
 */
public class HomeActivity extends BaseActivity {

    private final String TAG = HomeActivity.class.getSimpleName();

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SKIN = "skin";

    private BottomNavBar bottomNavBar;
    private BaseHomeFragment homeFragment;
    private Fragment currentFragment;
    /**
     * Index 0 is always the home fragment; index 1 and up are web pages for the navigation item at
     * the same index. Each entry also records whether its fragment still has to be added to the
     * container.
     */
    private final List<LoadStatusFragment> pageList = new ArrayList<>();
    /**
     * URLs of the navigation items as last applied. The list is empty until the first navigation
     * list arrives, and showPage uses that emptiness to tell that navigation has not loaded yet.
     */
    private final List<String> navUrlList = new ArrayList<>();
    private int currentPosition = 0; //当前导航栏选中位置
    /**
     * Consumed once by refreshBottomNav and null after that.
     */
    private String pendingUrl;       //导航未加载时要显示的页面
    /**
     * Lets onResume skip the city check on the resume that directly follows creation.
     */
    private boolean isFirstResume = true;

    private HNClientFactory clientFactory = new HNClientFactory();

    /**
     * @param url  要显示的导航页地址，"" 为首页
     * @param skin 首页皮肤 (AppConfigModel.getHomeSkin)
     */
    public static void open(Activity activity, String url, String skin) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // 资讯、外卖、商城首页有各自的页面
        if ("article".equals(skin)) {
            NewsHomeActivity.open(activity, "", true);
            return;
        }
        if ("waimai".equals(skin)) {
            TakeoutHomeActivity.open(activity, "", true);
            return;
        }
        if ("shop".equals(skin)) {
            MallHomeActivity.open(activity, "", true);
            return;
        }

        Intent intent = new Intent(activity, HomeActivity.class);
        // With these flags, an existing instance is brought forward and the screens above it are
        // cleared. The new URL then arrives through onNewIntent instead of creating a second
        // instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        bundle.putString(EXTRA_SKIN, skin);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 推送的私信：先回到主页，再打开聊天
     */
    public static void openIMNotification(Activity activity, KMUserInfo sendUser, KMUserInfo replyUser) {
        if (activity == null) {
            return;
        }
        // Home is started first so the chat opens above it, and leaving the chat lands on the home
        // screen.
        open(activity, "", SkinHelper.getSKinConfig(activity.getApplicationContext()));
        KumanChatActivity.open(activity, sendUser, replyUser);
    }

    /**
     * 推送的广告：先回到主页，再打开广告页
     */
    public static void openAd(Activity activity, String url) {
        if (activity == null) {
            return;
        }
        open(activity, "", SkinHelper.getSKinConfig(activity.getApplicationContext()));
        LoadActivity.openAd(activity, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so the subscriber methods below run only
        // during this span.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_home);

        String skin = "";
        String url = "";
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            skin = bundle.getString(EXTRA_SKIN, "");
            url = bundle.getString(EXTRA_URL, "");
        }
        // An empty or missing skin falls back to the saved skin config.
        if (TextUtils.isEmpty(skin)) {
            skin = SkinHelper.getSKinConfig(getApplicationContext());
        }
        // The URL waits until navigation data exists, because tab positions are known only then.
        pendingUrl = url;

        initView(skin);
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle bundle = intent.getExtras();
        // A missing URL shows the home tab.
        showPage(bundle == null ? "" : bundle.getString(EXTRA_URL, ""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSwipeBackLayout().setEnableGesture(false);

        registerStores();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs the home city check on each return to this screen while home is showing, except on
        // the first resume after creation.
        if (!isFirstResume && currentFragment == homeFragment) {
            homeFragment.verifyCityDomain();
        }
        isFirstResume = false;

        // The unread badge is fetched again on every resume.
        refreshUnreadMessage();
    }

    private void initView(String skin) {
        bottomNavBar = getView(R.id.layout_bottom_nav_bar);
        bottomNavBar.setOnClickNavItemListener(this::refreshCurrentPage);

        homeFragment = getHomeFragment(skin);
        // false marks the home fragment as already added, because the transaction below adds it
        // directly.
        pageList.add(new LoadStatusFragment(homeFragment, false));
        currentFragment = homeFragment;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frameLayout_home, currentFragment).show(currentFragment).commit();
    }

    /**
     * 按皮肤得到首页
     */
    private BaseHomeFragment getHomeFragment(String skin) {
        if ("skin2".equals(skin)) {
            return (BaseHomeFragment) HomeBFragment.newInstance();
        } else if ("house".equals(skin)) {
            return HouseHomeFragment.newInstance(true);
        } else if ("job".equals(skin)) {
            return RecruitHomeFragment.newInstance();
        } else if ("info".equals(skin)) {
            return ResoldHomeFragment.newInstance();
        } else if ("tieba".equals(skin)) {
            return PostHomeFragment.newInstance();
        }
        // Any other skin, including an empty one, falls through to HomeAFragment.
        return (BaseHomeFragment) HomeAFragment.newInstance();
    }

    @Override
    protected void initData() {
        // 先显示缓存的导航，再请求最新的
        List<BottomNavigationResp> cachedList = readCachedBottomNav();
        // Cached navigation shows right away. The server list then replaces it and is saved for
        // the next launch. If the server URLs match the cached ones, refreshBottomNav keeps the
        // existing pages.
        if (!cachedList.isEmpty()) {
            refreshBottomNav(cachedList);
        }

        clientFactory.getAllBottomNavigationInfoList(new HNCallback<List<BottomNavigationResp>, HNError>() {
            @Override
            public void onSuccess(List<BottomNavigationResp> navList) {
                saveBottomNav(navList);
                refreshBottomNav(navList);
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", getAllBottomNavigationInfoList failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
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
     * 刷新底部导航；导航地址变化时重建网页标签
     */
    private void refreshBottomNav(List<BottomNavigationResp> navList) {
        List<String> urlList = new ArrayList<>();
        for (BottomNavigationResp nav : navList) {
            // Null page URLs become empty strings so the list can be compared with navUrlList.
            urlList.add(nav.getPageUrl() == null ? "" : nav.getPageUrl());
        }
        bottomNavBar.refreshAllNav(this, navList);

        // Pages are rebuilt only when the URLs differ in content or order. A change in names or
        // icons alone just redraws the bar.
        if (!urlList.equals(navUrlList)) {
            // Switching to home first makes sure the page about to be removed is not the one on
            // screen.
            refreshCurrentPage(0);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 1; i < pageList.size(); i++) {
                LoadStatusFragment page = pageList.get(i);
                // Only pages actually added to the fragment manager are removed; pages never shown
                // were never added.
                if (!page.isFirstLoad()) {
                    transaction.remove(page.getFragment());
                }
            }
            transaction.commitAllowingStateLoss();
            while (pageList.size() > 1) {
                pageList.remove(pageList.size() - 1);
            }
            // Starts at 1 because the first navigation item is the native home page, and its URL
            // is used only for matching in showPage. With three navigation items, pageList ends up
            // as home plus two web pages.
            for (int i = 1; i < urlList.size(); i++) {
                pageList.add(new LoadStatusFragment(PageLoadFragment.newInstance(urlList.get(i)), true));
            }
            navUrlList.clear();
            navUrlList.addAll(urlList);
        }

        // Resets every item, then marks currentPosition, which is 0 if the pages were just
        // rebuilt.
        bottomNavBar.resetAllBottomNavigation();
        bottomNavBar.refreshBottomNavigationSelected(currentPosition);

        // Applies, once, a URL requested before navigation had loaded.
        if (pendingUrl != null) {
            String url = pendingUrl;
            pendingUrl = null;
            showPage(url);
        }
    }

    /**
     * 显示地址为 url 的导航页，找不到时显示首页
     */
    private void showPage(String url) {
        if (TextUtils.isEmpty(url)) {
            refreshCurrentPage(0);
            return;
        }
        if (navUrlList.isEmpty()) {
            pendingUrl = url;
            return;
        }
        // An unknown URL gives -1, which is clamped to the home tab.
        int position = navUrlList.indexOf(url);
        refreshCurrentPage(Math.max(position, 0));
    }

    public void refreshCurrentPage(int position) {
        // Ignores repeat taps on the current tab and positions without a page, such as tabs whose
        // pages are not built yet.
        if (position == currentPosition || position >= pageList.size()) {
            return;
        }

        LoadStatusFragment page = pageList.get(position);
        Fragment fragment = page.getFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // A page's fragment is added the first time it is shown and only hidden or shown after
        // that, so web pages keep their state across tab switches.
        if (page.isFirstLoad()) {
            transaction.add(R.id.frameLayout_home, fragment);
            page.setFirstLoad(false);
        }
        transaction.show(fragment).commitAllowingStateLoss();

        // 离开首页时暂停首页轮播，回到首页时恢复
        if (currentPosition == 0) {
            // currentPosition still holds the previous tab here, so leaving home pauses its
            // carousel and returning to home resumes it.
            homeFragment.pauseRoll();
        }
        if (position == 0) {
            homeFragment.resumeRoll();
        }

        bottomNavBar.refreshBottomNavigationUnSelected(currentPosition);
        bottomNavBar.refreshBottomNavigationSelected(position);
        // Both fields are updated last, because currentPosition is used above as the previous tab.
        currentFragment = fragment;
        currentPosition = position;
    }

    /**
     * 第 4 个导航显示未读消息数
     */
    private void refreshUnreadMessage() {
        HNUserInfo userInfo = AccountUtils.getHNUserInfo();
        // A logged-out user gets a zero badge without any request.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            bottomNavBar.showUnreadMsg(0);
            return;
        }
        int userId;
        try {
            // A non-numeric id leaves the badge as it was.
            userId = Integer.parseInt(userInfo.getUserId());
        } catch (NumberFormatException e) {
            return;
        }
        clientFactory.getUnreadMessageNum(userId, new HNCallback<Integer, HNError>() {
            @Override
            public void onSuccess(Integer unreadNum) {
                // A null count is shown as 0.
                bottomNavBar.showUnreadMsg(unreadNum == null ? 0 : unreadNum);
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", getUnreadMessageNum failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    private List<BottomNavigationResp> readCachedBottomNav() {
        List<BottomNavigationResp> navList = new ArrayList<>();
        Gson gson = new Gson();
        // Rebuilds response objects through JSON using these property names, so the names must
        // match the fields BottomNavigationResp reads.
        for (HomeBottomNav nav : RealmUtils.getInstance().where(HomeBottomNav.class).findAll()) {
            JsonObject object = new JsonObject();
            object.addProperty("name", nav.getName());
            object.addProperty("selectedImageUrl", nav.getSelectedImageUrl());
            object.addProperty("unselectedImageUrl", nav.getUnselectedImageUrl());
            object.addProperty("pageUrl", nav.getPageUrl());
            object.addProperty("code", nav.getCode());
            navList.add(gson.fromJson(object, BottomNavigationResp.class));
        }
        return navList;
    }

    private void saveBottomNav(List<BottomNavigationResp> navList) {
        // The whole cache table is cleared and refilled in one transaction, so it holds exactly
        // the latest server list.
        RealmUtils.getInstance().executeTransaction(realm -> {
            realm.delete(HomeBottomNav.class);
            for (BottomNavigationResp nav : navList) {
                realm.copyToRealm(new HomeBottomNav(nav.getName(), nav.getUnselectedImageUrl(),
                        nav.getSelectedImageUrl(), nav.getPageUrl(), nav.getCode()));
            }
        });
    }

    /**
     * 应用配置更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppConfig(AppEvent event) {
        if (event.appConfig == null) {
            return;
        }
        // appConfig and appInfo are inherited state. The new skin is only saved: it takes effect
        // when open or onCreate next reads it, not on the home fragment already shown.
        appConfig = event.appConfig;
        appInfo.platformUrl = appConfig.getAndroidIndex();
        appInfo.loginInfo = appConfig.getLoginConnect();
        SkinHelper.saveSkinConfig(getApplicationContext(), appConfig.getHomeSkin());
    }

    /**
     * 切换语言：保存语言包后通知页面重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChanged(LanguageAppEvent event) {
        if (event.getLanguageResp() == null) {
            return;
        }
        // The new pack is stored before the reload event is posted, so screens that read it
        // through MultiLanguageUtils, as refreshText does, pick up the new text.
        MultiLanguageUtils.setMultiLanguageText(getApplicationContext(), new Gson().toJson(event.getLanguageResp()));
        EventBus.getDefault().post(new EventOnForcePageReload());
    }
}
