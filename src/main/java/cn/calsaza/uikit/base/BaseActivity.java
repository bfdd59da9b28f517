/*
 * Base for the app's activities. It keeps the font scale at its default, makes the status bar
 * transparent for most layouts, adds swipe-back through SwipeBackActivityHelper, and tracks live
 * instances in a static list so that a double back press on HomeActivity can finish them all.
 * Between onResume and onPause, a shared thread pool fires a task every 30 seconds that posts a
 * message to a static main-looper handler, which then calls handleUserStatus. When the server
 * reports the user offline, logout clears account and cookie state and a toast explains why. It
 * also prepares the UMeng share dialog, checks module codes and records the push token from
 * EventBus.
 */
package cn.calsaza.uikit.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.calsaza.business.actions.base.ActionsCreator;
import cn.calsaza.business.dispatcher.HNDispatcher;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.model.AppInfoModel;
import cn.calsaza.business.model.ShareInfoModel;
import cn.calsaza.business.store.UMengStore;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.LogoutCommand;
import cn.calsaza.function.command.PushUnBindCommand;
import cn.calsaza.function.command.base.Control;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.function.receiver.LogoutReceiver;
import cn.calsaza.function.receiver.PushUnBindReceiver;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.CookieRealmHelper;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnPageRefresh;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.HNUserInfoResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.event.EventOnGetPushToken;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.share.ShareDialogFragment;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends FragmentActivity implements SwipeBackActivityBase {

	private final String TAG = BaseActivity.class.getSimpleName();
    private HNDispatcher dispatcher = HNDispatcher.getDefault();
    protected AppInfoModel appInfo = AppInfoModel.INSTANCE;

    private SwipeBackActivityHelper mHelper;

    private ScheduledFuture mCheckUserStatusFuture;

    /**
     * Static list shared by every BaseActivity instance. An activity is added in onCreate and
     * removed in onDestroy, and finishAll empties the list.
     */
    private static List<Activity> activityList = new ArrayList<>();
    /**
     * Time in milliseconds of the last home-screen back press, which exit compares against its
     * two-second window. It is static, so the value carries over between instances.
     */
    private static long lastClickTime = 0;

    public AppConfigModel appConfig = null;

    /**
     * Static, so the static mCheckUserStatusTask can reach it. It is rebuilt in every onResume, so
     * messages go to the handler of the activity that resumed most recently.
     */
    private static BaseHandler mHandler;

    private static final int MSG_CHECK_USER_STATUS = 100;
    /**
     * Runs on a pool thread and only posts a message, which moves the actual check onto the main
     * looper.
     */
    private static final Runnable mCheckUserStatusTask = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_CHECK_USER_STATUS);
        }
    };

    private HNClientFactory clientFactory = new HNClientFactory();

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Calling getResources with a non-default scale resets the resource configuration before
        // the superclass handles the change.
        if(newConfig.fontScale != 1){
            getResources();
        }

        super.onConfigurationChanged(newConfig);
    }

    @NonNull
    @Override
    public Resources getResources()
    {
        Resources res = super.getResources();
        //字体缩放恢复为默认值，不随系统字体设置变化
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Splash and welcome layouts keep the default window. Every other layout hides the soft
        // keyboard on entry and gets the immersive status bar.
        if (R.layout.activity_splash != layoutResID && R.layout.activity_welcome != layoutResID) {
            Window window = getWindow();
            if (null != window) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
            setImmersiveStatusBar(BaseActivity.this);
        }
    }

    /**
     * Looks up the platform status_bar_height dimension and returns it in pixels. If the lookup
     * gives id 0, the method returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = BaseActivity.this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = BaseActivity.this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 设置沉浸式状态栏
     */
    private void setImmersiveStatusBar(@NonNull Activity activity) {
        // 4.4 全透明状态栏
        // 5.0 全透明实现
        // 6.0 全透明实现 将状态栏文字颜色和图标变为深色
        Window window = activity.getWindow();
        if (null == window) {
            return;
        }
        // API 19 and 20 only get the translucent flag. From API 21 the window draws its own
        // transparent bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // From API 21 the translucent flag is cleared, because setStatusBarColor applies
                // only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and the translucent flag is
                // not.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // On API 23 and later this call replaces the flags set in the Lollipop branch.
                // LAYOUT_STABLE is dropped and LIGHT_STATUS_BAR is added, which gives dark status
                // bar icons.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // On API 24 and later, reflection sets the hidden DecorView field
                    // mSemiTransparentStatusBarColor to transparent. Lookup or access failures are
                    // only printed, and the bar stays as set above.
                    Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(window.getDecorView(), Color.TRANSPARENT);  //改为透明
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            } else {
                // Below API 24 the translucent flag is ORed back into the window attributes. On
                // API 21 to 23 this re-adds the flag the Lollipop branch cleared.
                WindowManager.LayoutParams localLayoutParams = window.getAttributes();
                localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
                window.setAttributes(localLayoutParams);
            }
        }
    }

    //关闭所有activity
    private void finishAll() {
        // Finishes each tracked non-null activity and then clears the list; this is how the double
        // back press on the home screen closes the app.
        for (Activity activity : activityList) {
            if (activity != null)
                activity.finish();
        }
        activityList.clear();
    }

    @SuppressWarnings("unchecked")
	protected final <E extends View> E getView(int id) {
		// Unchecked cast whose target type comes from the caller's variable. A mismatched type
		// fails with ClassCastException at the call site, and a missing id returns null.
		return (E) findViewById(id);
	}

    protected void registerStore(String storeKey, Store store) {
        // Registers the store with the shared default dispatcher under storeKey.
        dispatcher.register(storeKey, store);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The helper must exist before onPostCreate, findViewById's fallback and the swipe-back
        // methods, all of which use it.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();

        activityList.add(this);

		// Creates the handler only when none exists yet. onResume replaces it with one bound to
		// this activity.
		if (mHandler == null) {
		    mHandler = new BaseHandler(Looper.getMainLooper(), this);
        }
	}

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on each resume so that status-check messages reach this activity's
        // handleUserStatus.
        mHandler = new BaseHandler(Looper.getMainLooper(), this);

        // First run is immediate (delay 0); later runs start 30 seconds after the previous one
        // ends. The future is kept so onPause can cancel it.
        mCheckUserStatusFuture = ScheduleThreadPoolManager.getInstance()
                .scheduleWithFixedDelay(mCheckUserStatusTask, 0, 30, TimeUnit.SECONDS);
    }

    @Override
    protected void onDestroy() {
        activityList.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Drops queued check messages and cancels this activity's schedule, so no status check
        // runs while it is paused.
        mHandler.removeCallbacksAndMessages(null);
        ScheduleThreadPoolManager.getInstance().cancelTask(mCheckUserStatusFuture);
    }

    @Override
    public void onBackPressed() {
        // Back on HomeActivity goes through the double-press exit. Elsewhere the default back
        // runs, and an IllegalStateException is logged instead of propagating.
        if (this instanceof HomeActivity) {
            exit();
        } else {
            try {
                super.onBackPressed();
            } catch (IllegalStateException e) {
                Log.e(TAG, "onBackPressed exception:" + e);
            }
        }
    }

	protected void initData() {
	}

	protected void registerStores() {
	}

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // Falls back to the swipe-back helper's lookup when the content view has no view with this
        // id. The null check covers calls made before onCreate creates the helper.
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return (T) mHelper.findViewById(id);
        return (T) v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // Makes the window translucent first so the activity beneath shows while this one slides
        // away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * Holds the activity through HNWeakHandler. It handles only MSG_CHECK_USER_STATUS and ignores
     * every other message.
     */
    private static class BaseHandler extends HNWeakHandler<BaseActivity> {

        public BaseHandler(Looper looper, BaseActivity obj) {
            super(looper, obj);
        }

        @Override
        protected void handleMessage(BaseActivity activity, Message msg) {
            switch (msg.what) {
                case MSG_CHECK_USER_STATUS:
                    activity.handleUserStatus();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 检查已登录用户的在线状态，不在线时退出登录
     */
    private void handleUserStatus() {
        // With no stored user nobody is logged in, so no request is sent.
        HNUserInfo userInfo = AccountUtils.getHNUserInfo();
        if (userInfo == null) {
            return;
        }

        String userId = userInfo.getUserId();
        // The server's answer decides logout. A failed request is ignored, and the next scheduled
        // run tries again.
        clientFactory.getUserInfo(userId, new HNCallback<HNUserInfoResp, HNError>() {
            @Override
            public void onSuccess(HNUserInfoResp infoResp) {
                Logger.i(TAG + ", handleUserStatus  online=" + infoResp.isOnline());
                if (!infoResp.isOnline()) {
                    // Account state is cleared before EventOnPageRefresh is posted, so refreshed
                    // pages see the logged-out state. The toast comes last.
                    logout();
                    EventBus.getDefault().post(new EventOnPageRefresh());
                    String json = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
                    // The toast text comes from the site config in the cached multi-language JSON.
                    // It falls back to the bundled string when the JSON or its site config is
                    // missing.
                    MultiLanguageTextResp textResp = new Gson().fromJson(json, MultiLanguageTextResp.class);
                    TextSiteConfigResp configResp = textResp == null ? null : textResp.getSiteConfig();
                    String accountOffline = configResp == null ? getString(R.string.toast_account_offline) : configResp.getTextToastAccountOffline();
                    Toast.makeText(getApplicationContext(), accountOffline, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFail(HNError error) {
            }
        });
    }

    /**
     * 用户注销HuoNiao客户端，退出登录态
     */
    public void logout() {

        // Listener with empty callbacks, passed to the logout command through the data map.
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        };

        // The keys are the strings the commands look up. userId is an empty string when no user is
        // stored.
        Map<String, Object> data = new HashMap<>();
        data.put("cn.calsaza.business.Constant.activity", this);
        data.put("cn.calsaza.business.Constant.umAuthListener", umAuthListener);
        HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
        data.put("cn.calsaza.business.Constant.userId", hnUserInfo != null ? hnUserInfo.getUserId() : "");
        // Logout and push unbind both run through Control with the same data. After them, local
        // user info and the cookies held in Realm and in the cookie store are cleared.
        Control.INSTANCE.doCommand(new LogoutCommand(new LogoutReceiver()), data, null);
        Control.INSTANCE.doCommand(new PushUnBindCommand(new PushUnBindReceiver()), data, null);

        AccountUtils.clearHNUserInfo();
        CookieRealmHelper.clearUserCookie(getApplicationContext());
        CookieUtils.removeCookie(getApplicationContext());
    }

    /**
     * 判断模块的code是否是本源code
     *
     * @param code 模块code
     */
    public boolean isOriginModuleCode(String code) {
        // Returns true for exactly seven fixed codes. Any other value, including null, gives
        // false.
        if ("house".equals(code)) {//房产
            return true;
        } else if ("job".equals(code)) {//招聘
            return true;
        } else if ("info".equals(code)) {//信息
            return true;
        } else if ("waimai".equals(code)) {//外卖
            return true;
        } else if ("article".equals(code)) {//资讯
            return true;
        } else if ("shop".equals(code)) {//商城
            return true;
        } else if ("tieba".equals(code)) {
            return true;
        }
        return false;
    }

    public boolean isHomeNavCode(String code) {
        // True only for "index" and "member"; null gives false.
        if ("index".equals(code)) {//首页
            return true;
        } else if ("member".equals(code)) {//会员
            return true;
        }
        return false;
    }

    public String getSatisfiedFuncUrl(List<FuncResp> funcs, String code) {
        String url = "";
        // Returns the URL of the first FuncResp whose code equals code, or an empty string if none
        // matches. funcs and code must be non-null.
        for (FuncResp resp : funcs) {
            if (code.equals(resp.getCode())) {
                url = resp.getUrl();
                break;
            }
        }
        return url;
    }

    /**
     * 点击两次退出app
     */
    protected void exit() {
        long currentTime = System.currentTimeMillis();
        // Example: lastClickTime 0, press at 10000 shows the toast and stores 10000. A press at
        // 11500 differs by 1500, which is not over 2000, so finishAll runs. A press at 12500
        // instead differs by 2500 and shows the toast again.
        if (currentTime - lastClickTime > 2000) {
            lastClickTime = currentTime;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            finishAll();
        }
    }

    public void openShare(String title, String content, String url, String picUrl) {
        // The UMeng store is registered under "store_umeng" before ActionsCreator initialises
        // UMeng.
        registerStore("store_umeng", new UMengStore());

        StatusListener statusListener = new StatusListener() {
            @Override
            public void start() {

            }

            @Override
            public void end() {

            }
        };
        // Each platform key is parsed from the JSON string stored in loginInfo for that platform.
        // When loginInfo is null, every key is an empty string.
        new ActionsCreator(this, null, statusListener)
                .withQQAppId(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getQQ()).getString("appid") : "")
                .withQQAppKey(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getQQ()).getString("appkey") : "")
                .withWechatAppId(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getWechat()).getString("appid") : "")
                .withWechatSecret(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getWechat()).getString("appsecret") : "")
                .withWeiboAkey(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getSina()).getString("akey") : "")
                .withWeiboSkey(appInfo.loginInfo != null ? JSON.parseObject(appInfo.loginInfo.getSina()).getString("skey") : "")
                .init_umeng();

        // Uses the app icon resource as the share model's image resource. The dialog is shown with
        // an empty tag.
        ShareInfoModel shareInfoModel = new ShareInfoModel(title, content, url, picUrl, R.mipmap.icon);
        ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(shareInfoModel,url);
        shareDialogFragment.show(getSupportFragmentManager(), "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so that third-party share and login flows can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sticky, so a subscriber that registers after the token was posted still gets the last event.
     * It runs on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetPushToken(EventOnGetPushToken token) {
        appInfo.pushToken = token.getPushToken();
        // pushStatus becomes "on" or "off" based on the saved push setting.
        if (AccountUtils.getPushStatus(getApplicationContext())) {
            appInfo.pushStatus = "on";
        } else {
            appInfo.pushStatus = "off";
        }
    }

}
