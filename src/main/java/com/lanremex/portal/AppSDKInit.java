/*
 * Starts the app's third-party services in one fixed sequence: image loading and compression,
 * analytics, the local Realm database, cloud push with the vendor channels, a second analytics
 * service, messaging, the short-video libraries, the Baidu map and X5 web SDKs, and finally Bugly
 * crash reporting. Only init is public, and every other method is a private step it calls once. No
 * state is kept between calls. The push callback is the only place whose result flows onward: the
 * device id it receives is posted as an event and stored.
 */
package com.lanremex.portal;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.realm.HNAccountModule;
import cn.calsaza.nativeui.realm.HNCookieModule;
import cn.calsaza.nativeui.realm.HNHomeModule;
import cn.calsaza.nativeui.realm.HNSearchModule;
import cn.calsaza.uikit.common.event.EventOnGetPushToken;
import cn.calsaza.uikit.common.realm.HNRealmMigration;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MeizuRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.aliyun.common.httpfinal.QupaiHttpFinal;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.zxy.tiny.Tiny;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class AppSDKInit {

    /**
     * Runs each step in a fixed order on the calling thread. An exception from any step, such as
     * an UnsatisfiedLinkError from initAliVideo, skips every later step, so Bugly is never set up
     * in that case.
     */
    public static void init(Application application, Context context) {
        // 初始化图片库
        Fresco.initialize(context);

        // 初始化图片压缩/裁切
        Tiny.getInstance().init(application);

        // 初始化UM统计
        initUM(context);

        // 初始化数据库
        initRealm(context);

        // 初始化阿里云推推送
        initCloudPush(application, context);

        // 初始化阿里云统计分析
        initManService(application, context);

        // 初始化IM
        initRong(context);

        // 初始化短视频
        initAliVideo();

        // 加载SDK
        initOthers(context);

        // bugly初始化
        iniBuglyCrash(context);
    }

    private static void initUM(Context context) {
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * Both SDKs start here. X5 tuning is applied through initTbsSettings before initX5Environment
     * starts the web core.
     */
    private static void initOthers(Context context) {
        // 初始化百度SDK
        SDKInitializer.initialize(context);

        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);

        // The callbacks do nothing, so no later code waits on the kernel result.
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {

            public void onCoreInitFinished() {
            }

            /**
             * 内核初始化完成，可能为X5内核，也可能为系统内核
             *
             * @param isX5
             */
            public void onViewInitFinished(boolean isX5) {

            }
        });

    }

    /**
     * System.loadLibrary throws UnsatisfiedLinkError if any library is missing from the APK, which
     * aborts this step and everything after it in init.
     */
    private static void initAliVideo() {
        System.loadLibrary("live-openh264");
        System.loadLibrary("QuCore-ThirdParty");
        System.loadLibrary("QuCore");

        QupaiHttpFinal.getInstance().initOkHttpFinal();
        // A second class with the same simple name exists in another package, so it is written
        // fully qualified next to the imported one.
        com.aliyun.vod.common.httpfinal.QupaiHttpFinal.getInstance().initOkHttpFinal();
    }

    private static void iniBuglyCrash(Context context) {
        Context app = context;
        String packageName = app.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(app);
        // Uploads happen only in the main process, whose name equals the package name, or when the
        // name could not be read. For example, a process named "com.lanremex.portal:push" gets
        // false.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.initCrashReport(app, "YOUR_BUGLY_APP_ID", true, strategy);
    }

    /**
     * Returns null if the cmdline file cannot be opened or read. The Throwable is printed, not
     * rethrown.
     */
    private static String getProcessName(int pid) {
        String processName = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // The cmdline entries are NUL-separated with no newline, so readLine returns the whole
            // content with trailing NULs.
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // String.trim strips characters up to U+0020, which removes NULs. For example,
                // "com.lanremex.portal\0" becomes "com.lanremex.portal".
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return processName;
    }

    /**
     * The notification channel is created before the push SDK is initialised or registered.
     */
    private static void initCloudPush(Application application, Context context) {
        // 创建自定义消息通道
        createNotificationChannel(context);

        // 阿里云推送
        PushServiceFactory.init(context);

        // 消息推送服务
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Registration is asynchronous. Nothing here waits for the callback, and the vendor
        // registrations below start right away.
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.i(" cloud init cloudchannel success, deviceId=" + pushService.getDeviceId());
                // Brings the server-side channel in line with the user's stored push setting each
                // time registration succeeds.
                refreshPushStatus(context, pushService);
                // The event is sticky, so subscribers registered after this point still receive
                // the device id.
                EventBus.getDefault().postSticky(new EventOnGetPushToken(pushService.getDeviceId()));
                AppInfoUtils.generateSpDeviceUniqueValue(context, pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.i(" cloud init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });

        //小米厂商
        //初始化方法
        MiPushRegister.register(context, "小米AppID", "小米AppKey");
        //华为厂商
        //初始化方法
        HuaWeiRegister.register(application);
        //OPPO厂商
        //初始化方法
        OppoRegister.register(context, "OppoAppKey", "OppoAppSecret");
        //魅族厂商
        //初始化方法
        MeizuRegister.register(context, "appId", "appKey");
        VivoRegister.register(context);
    }

    /**
     * Chooses turnOn or turnOff from AccountUtils.getPushStatus. Both callbacks only log, and
     * failures are not retried.
     */
    private static void refreshPushStatus(Context context, CloudPushService service) {
        if (AccountUtils.getPushStatus(context)) {
            service.turnOnPushChannel(new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Logger.i("aliyun turnOnPushChannel success");
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Logger.i("aliyun turnOnPushChannel failed");
                }
            });
        } else {
            service.turnOffPushChannel(new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Logger.i("aliyun push turnOffPushChannel success");
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Logger.i("aliyun push turnOffPushChannel error: " + errorCode);
                }
            });
        }
    }

    /*
     * 创建通知渠道
     */

    private static void createNotificationChannel(Context context) {
        // The manager lookup may return null, which is checked before use.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //Android O及以上版本需要通知渠道
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel id is "huoniao". It is created only on API 26 and above, because
            // NotificationChannel does not exist earlier.
            NotificationChannel channel = new NotificationChannel("huoniao", "notification channel", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            //设置通知出现时提示灯是否亮
            channel.setLightColor(Color.RED);
            //设置通知提示灯颜色
            channel.enableVibration(true);
            //设置通知出现时震动是否开启
            channel.setVibrationPattern(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 });
            //设置通知震动频率

            if (null != manager) {
                manager.createNotificationChannel(channel);
            }
        }

    }

    private static void initManService(Application application, Context context) {
        MANService manService = MANServiceProvider.getService();
        manService.getMANAnalytics().turnOnDebug();
        // Crash capture here is turned off, so crashes are reported through CrashReport set up
        // later in init.
        manService.getMANAnalytics().turnOffCrashReporter();
        manService.getMANAnalytics().init(application, context);
    }

    private static void initRong(Context context) {
        KumanMsgKit.init(context, "");
    }

    /**
     * Realm.init must run before the builder, and setDefaultConfiguration makes later
     * Realm.getDefaultInstance calls open "huoniao.realm" with these modules.
     */
    private static void initRealm(Context context) {
        Realm.init(context);

        Object object1 = new HNHomeModule();
        Object object2 = new HNAccountModule();
        Object object3 = new HNCookieModule();
        Object object4 = new HNSearchModule();

        // When the stored schema version differs from this one, HNRealmMigration is supplied for
        // the upgrade. The default module is listed next to the four extra modules so their
        // classes share the one file.
        RealmConfiguration config = new RealmConfiguration.Builder().name("huoniao.realm")
                .schemaVersion(3186l)
                .migration(new HNRealmMigration())
                .modules(Realm
                .getDefaultModule(), object1, object2, object3, object4)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);
    }
}
