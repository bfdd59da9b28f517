/*
 * Base activity that adds swipe-back-to-finish, a transparent immersive status bar, a fixed system
 * font scale and a periodic online check for the signed-in user. While the activity is resumed, a
 * static task posts a message every 30 seconds to a static handler bound to the current activity,
 * which asks the server for the stored user's status. If the server reports the user offline,
 * logout runs the logout and push-unbind commands and clears the stored account and cookies; a
 * page refresh event is then posted and a toast shown. onResume starts this cycle and onPause
 * stops it.
 */
package cn.calsaza.nativeui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentActivity;

import cn.calsaza.R;
import cn.calsaza.business.model.AppInfoModel;
import cn.calsaza.function.command.LogoutCommand;
import cn.calsaza.function.command.PushUnBindCommand;
import cn.calsaza.function.command.base.Control;
import cn.calsaza.function.helper.KeyboardHelper;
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
import cn.calsaza.nativeui.server.resp.HNUserInfoResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

import org.greenrobot.eventbus.EventBus;

public abstract class HNBaseActivity extends FragmentActivity implements SwipeBackActivityBase {
    private final String TAG = HNBaseActivity.class.getSimpleName();

    private static final int MSG_CHECK_USER_STATUS = 100;
    /**
     * Static, so it is shared by every subclass instance; onResume replaces it so the scheduled
     * task posts to the handler of the most recently resumed activity.
     */
    private static BaseHandler mHandler;
    private SwipeBackActivityHelper mHelper;
    private AppInfoModel appInfo = AppInfoModel.INSTANCE;
    protected Map<String, Object> infos = appInfo.infos;

    private HNClientFactory clientFactory = new HNClientFactory();

    /**
     * Runs on the scheduler's thread and only posts a message, so handleUserStatus runs on the
     * main looper. It relies on mHandler having been set, which onCreate and onResume ensure.
     */
    private static final Runnable mCheckUserStatusTask = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_CHECK_USER_STATUS);
        }
    };
    /**
     * Held so that onPause can cancel the schedule this instance started in onResume.
     */
    private ScheduledFuture mCheckUserStatusFuture;


    private static class BaseHandler extends HNWeakHandler<HNBaseActivity> {
        public BaseHandler(Looper looper, HNBaseActivity activity) {
            super(looper, activity);
        }

        @Override
        protected void handleMessage(HNBaseActivity activity, Message msg) {
            // Only MSG_CHECK_USER_STATUS is handled; any other message code is ignored.
            if (MSG_CHECK_USER_STATUS == msg.what) {
                activity.handleUserStatus();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();

        // Creates a handler only when none exists yet, so an earlier activity's handler is kept
        // until onResume swaps it.
        if (mHandler == null) {
            mHandler = new BaseHandler(Looper.getMainLooper(), this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler = new BaseHandler(Looper.getMainLooper(), this);
        // The arguments 0 and 30 seconds start the first check right after resuming and space
        // later ones 30 seconds apart.
        mCheckUserStatusFuture= ScheduleThreadPoolManager.getInstance()
                .scheduleWithFixedDelay(mCheckUserStatusTask, 0, 30, TimeUnit.SECONDS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any check messages still queued so none reach the activity after it pauses; the
        // shared handler stays in place until the next onResume replaces it.
        mHandler.removeCallbacksAndMessages(null);
        ScheduleThreadPoolManager.getInstance().cancelTask(mCheckUserStatusFuture);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View v = super.findViewById(id);
        // Views not found in the content hierarchy are looked up through the swipe-back helper;
        // the mHelper check covers calls made before onCreate sets it.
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
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * 检测到字体放大缩小时，设置resources的字体为系统默认大小
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here resets the scale to 1 before the change is handled, so text
        // does not follow the system font size.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 设置resources的字体为系统默认大小
     *
     * @return
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any scale other than 1 triggers a reset: with a system setting of 1.3, the configuration
        // is replaced with defaults, whose fontScale is 1. This runs on every getResources call,
        // so layouts inflated later also see the default scale.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        setImmersiveStatusBar(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Closes the soft keyboard once a swipe is released and settling, so the keyboard does not
        // stay open over a page that is sliding away.
        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                if (state == SwipeBackLayout.STATE_SETTLING) {
                    KeyboardHelper.closeSoftKeyboard(HNBaseActivity.this);
                }
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }

            @Override
            public void onScrollOverThreshold() {

            }
        });
    }


    /**
     * 获取状态栏高度
     *
     * @return status bar height；0 if not found
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Reads the platform's status_bar_height dimension; getIdentifier returns 0 when the
        // resource is missing, and the method then returns 0.
        int resourceId = getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 沉浸式状态栏 :view避让
     *
     * @param activity
     */
    public void setImmersiveStatusBar(Activity activity) {
        // Below KitKat no flags are changed and the window keeps its default status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //修改状态栏覆盖,页面头部避让
            int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            getWindow().addFlags(flagTranslucentStatus);

            //SDK >= 21 且支持状态栏改色
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();

                View decorView = window.getDecorView();
                int UI_FLAG_LAYOUT_STABLE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                int UI_FLAG_LAYOUT_FULLSCREEN = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

                // 状态栏全透明
                decorView.setSystemUiVisibility(UI_FLAG_LAYOUT_FULLSCREEN | UI_FLAG_LAYOUT_STABLE);
                int FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
                int FLAG_TRANSLUCENT_STATUS = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                // Letting the window draw the system bar background, and clearing the translucent
                // flag added above, is what lets the transparent status bar color show.
                window.addFlags(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }

            //SDK>=23适配修改通知栏字体颜色//
            //设置状态栏字体颜色为黑色//
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                View decorView = activity.getWindow().getDecorView();
                // This replaces the visibility flags set above rather than adding to them. On API
                // 23 and later, LAYOUT_STABLE is dropped while content still lays out under the
                // status bar, now with dark status icons.
                int flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(flag);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 去掉 DecorView 默认的半透明状态栏底色
                Window window = getWindow();
                try {
                    // Uses reflection on a hidden framework field; when the class or field is
                    // absent or access is denied, the exception is printed and the bar keeps its
                    // default tint.
                    Field semiTransparentField = Class.forName("com.android.internal.policy.DecorView")
                            .getDeclaredField("mSemiTransparentStatusBarColor");
                    semiTransparentField.setAccessible(true);
                    semiTransparentField.setInt(window.getDecorView(), 0);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            } else {
                // 为 Window 设置一个标记FLAG_TRANSLUCENT_STATUS
                Window window = activity.getWindow();
                // On API levels below 24 this adds FLAG_TRANSLUCENT_STATUS back through the window
                // attributes, including on 21 to 23 where the branch above cleared it.
                WindowManager.LayoutParams params = window.getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(params);
            }


        }
    }

    private void handleUserStatus() {
        // With no stored user there is nothing to check, so no request is sent.
        HNUserInfo userInfo = AccountUtils.getHNUserInfo();
        if (userInfo == null) {
            return;
        }
        String userId = userInfo.getUserId();
        clientFactory.getUserInfo(userId, new HNCallback<HNUserInfoResp, HNError>() {
            @Override
            public void onSuccess(HNUserInfoResp resp) {
                Logger.i(TAG + ", handleUserStatus  online=" + resp.isOnline());
                // Only an offline result acts: local logout first, then a refresh event for
                // listening pages, then the toast.
                if (!resp.isOnline()) {
                    logout();
                    EventBus.getDefault().post(new EventOnPageRefresh());
                    String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
                    Gson gson = new Gson();
                    MultiLanguageTextResp multiLanguageResp = gson.fromJson(multiLanguageJson, MultiLanguageTextResp.class);
                    // The toast text comes from the cached multi-language config; when that JSON
                    // yields no object or no site config, the bundled string resource is used
                    // instead.
                    TextSiteConfigResp siteConfig = multiLanguageResp == null ? null : multiLanguageResp.getSiteConfig();
                    Toast.makeText(getApplicationContext(), siteConfig == null ? getString(R.string.toast_account_offline) : siteConfig.getTextToastAccountOffline(), Toast.LENGTH_LONG).show();
                }
            }

            // Failures are ignored; the next scheduled check tries again.
            @Override
            public void onFail(HNError error) {
            }
        });
    }

    /**
     * 登出
     */
    public void logout() {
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
        // The same map, keyed by these constant names, is handed to both commands, so each one
        // gets this activity, the auth listener and the user id.
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("cn.calsaza.business.Constant.activity", this);
        objectMap.put("cn.calsaza.business.Constant.umAuthListener", umAuthListener);
        HNUserInfo userInfo = AccountUtils.getHNUserInfo();
        // When no user is stored, the commands receive an empty user id rather than null.
        String userId = userInfo == null ? "" : userInfo.getUserId();
        objectMap.put("cn.calsaza.business.Constant.userId", userId);
        Control.INSTANCE.doCommand(new LogoutCommand(new LogoutReceiver()), objectMap, null);
        Control.INSTANCE.doCommand(new PushUnBindCommand(new PushUnBindReceiver()), objectMap, null);
        // Local account data and cookies are cleared after both commands have been handed to
        // Control.
        AccountUtils.clearHNUserInfo();
        CookieRealmHelper.clearUserCookie(this.getApplicationContext());
        CookieUtils.removeCookie(this.getApplicationContext());
    }


    /**
     * 针对友盟分享回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the Umeng share SDK so it can complete its share and
        // login flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
