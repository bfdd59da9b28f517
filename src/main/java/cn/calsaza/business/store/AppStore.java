/*
 * Connects a web page in a WebView to native Android features, driven by AppAction messages.
 * onAction reads the action type and does one of two things: it registers a named JavaScript
 * handler on the inherited webView, so that later calls from the page run native code, or it calls
 * into the page straight away (the navigation-bar, menu, page-back and post-button types).
 * Registered handlers hand page data to a ResultListener taken from the action's data map, post
 * EventBus events, run push, badge and logout commands through the inherited control, or answer
 * the page through the CallBackFunction the page supplied. AppInfoModel.INSTANCE.pushStatus is
 * shared state: login and setPushStatus write it, and getPushStatus reads it. A handler name works
 * only after its action type has passed through onAction.
 */
package cn.calsaza.business.store;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import cn.calsaza.business.actions.AppAction;
import cn.calsaza.business.event.AppEvent;
import cn.calsaza.business.event.LanguageAppEvent;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.model.AppInfoModel;
import cn.calsaza.business.model.CircleAlbumCountModel;
import cn.calsaza.business.model.HNUserInfoModel;
import cn.calsaza.business.model.ImageDataModel;
import cn.calsaza.business.model.LiveInfoModel;
import cn.calsaza.business.model.MapDataModel;
import cn.calsaza.business.model.PrivateChatInfoModel;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.BadgeCommand;
import cn.calsaza.function.command.LogoutCommand;
import cn.calsaza.function.command.PushBindCommand;
import cn.calsaza.function.command.PushOffCommand;
import cn.calsaza.function.command.PushOnCommand;
import cn.calsaza.function.command.PushUnBindCommand;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.BadgeReceiver;
import cn.calsaza.function.receiver.LogoutReceiver;
import cn.calsaza.function.receiver.PushBindReceiver;
import cn.calsaza.function.receiver.PushOffReceiver;
import cn.calsaza.function.receiver.PushOnReceiver;
import cn.calsaza.function.receiver.PushUnBindReceiver;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.CookieRealmHelper;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.LocationUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnLoadHome;
import cn.calsaza.nativeui.common.event.EventOnPageRefresh;
import cn.calsaza.nativeui.map.BaiduMapActivity;
import cn.calsaza.nativeui.map.GaoDeMapActivity;
import cn.calsaza.nativeui.map.GoogleMapActivity;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.ChatClientFactory;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.uiplatform.webview.CallBackFunction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Store for AppAction messages; webView, activity, control and statusListener used below come from
 * the Store base class and are not declared here.
 */
public class AppStore extends Store<AppAction> {
    /**
     * Prefix for every Logger line written by this store.
     */
    private final String TAG = AppStore.class.getSimpleName();

    /**
     * Dispatches one action by its type string; a type that matches no case is ignored, and
     * repeating a type registers its handler name again.
     */
    @Override
    public void onAction(AppAction action) {
        // The base class handles the action first, so whatever it does runs before any handler
        // below is registered or called.
        super.onAction(action);
        // The action data is taken to be a string-keyed map; a payload that is not a Map fails
        // this cast with a ClassCastException even for types that never read it. A null payload
        // passes the cast as null.
        Map<String, Object> transData = (Map<String, Object>) action.getData();
        // Types that need a caller-side listener read it from the "listener" key of this map. They
        // are skipped entirely when the map is null, so their handler is never registered.
        switch (action.getType()) {
            case "type_app_config":
                getAppConfigRequest();
                break;
            case "type_show_navigationbar":
                showNavigationBar();
                break;
            case "type_hide_navigationbar":
                hideNavigationBar();
                break;
            case "type_toggle_app_menu":
                toggleAppMenu();
                break;
            case "type_get_app_info":
                getAppInfo();
                break;
            case "type_app_logout":
                logout();
                break;
            case "type_app_login_finish":
                loginFinish();
                break;
            case "type_update_app_badge_value":
                updateBadge();
                break;
            case "type_get_push_status":
                getPushStatus();
                break;
            case "type_set_push_status":
                setPushStatus();
                break;
            case "type_get_cache_size":
                getCacheSize();
                break;
            case "type_clear_cache":
                clearCache();
                break;
            // The listener receives the page's CallBackFunction rather than data, so the native
            // scanner can answer the page itself.
            case "type_show_qrcode_scan":
                if (transData != null) {
                    showQRCodeScan((ResultListener<CallBackFunction>) transData.get("listener"));
                }
                break;
            case "type_set_drag_refresh":
                if (transData != null) {
                    setDragRefresh((ResultListener<String>) transData.get("listener"));
                }
                break;
            case "type_get_geocoder":
                getGeocoder();
                break;
            case "type_page_reload":
                pageReload();
                break;
            case "type_create_live":
                if (transData != null) {
                    showCreateLive((ResultListener<LiveInfoModel>) transData.get("listener"));
                }
                break;
            case "type_invoke_private_chat":
                if (transData != null) {
                    invokePrivateChat((ResultListener<PrivateChatInfoModel>) transData.get("listener"));
                }
                break;
            case "type_post_tieba":
                if (transData != null) {
                    postTieBa((ResultListener<String>) transData.get("listener"));
                }
                break;
            case "type_check_app_update":
                if (transData != null) {
                    checkAppUpdate((ResultListener<String>) transData.get("listener"));
                }
                break;
            case "type_skip_app_map":
                skipAppMap();
                break;
            case "type_go_back":
                goBack();
                break;
            case "type_invoke_record":
                if (transData != null) {
                    invokeRecord((ResultListener<String>) transData.get("listener"));
                }
                break;
            case "type_invoke_video":
                if (transData != null) {
                    invokeVideo((ResultListener<String>) transData.get("listener"));
                }
                break;
            case "type_invoke_post_date_dynamic":
                if (transData != null) {
                    invokePostDateDynamic((ResultListener<String>) transData.get("listener"));
                }
                break;
            case "type_hide_app_menu":
                if (transData != null) {
                    hideAppMenu((ResultListener<String>) transData.get("listener"));
                }
                break;
            case "type_invoke_city":
                if (transData != null) {
                    invokeCity((ResultListener<String>) transData.get("listener"));
                }
                break;
            case "type_invoke_homepage":
                invokeHomepage();
                break;
            case "type_page_close":
                pageClose();
                break;
            case "type_page_back":
                pageBack();
                break;
            case "type_page_refresh":
                pageRefresh();
                break;
            case "type_change_language":
                changeLanguage();
                break;
            case "type_save_image":
                if (transData != null) {
                    saveImage((ResultListener<ImageDataModel>) transData.get("listener"));
                }
                break;
            case "type_redirect_native":
                if (transData != null) {
                    redirectNative((ResultListener<String>) transData.get("listener"));
                }
                break;
            case "type_toggle_post_circle":
                if (transData != null) {
                    showOrHidePostCircle((ResultListener<Boolean>) transData.get("listener"));
                }
                break;
            case "type_click_post_circle":
                clickPostCircle();
                break;
            case "type_invoke_circle_capture":
                if (transData != null) {
                    invokeCircleCapture((ResultListener<CallBackFunction>) transData.get("listener"));
                }
                break;
            case "type_invoke_circle_choose_album":
                if (transData != null) {
                    invokeCircleChooseAlbum((ResultListener<CircleAlbumCountModel>) transData.get("listener"));
                }
                break;
            case "type_invoke_circle_video":
                if (transData != null) {
                    invokeCircleVideo((ResultListener<String>) transData.get("listener"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Registers "circlePlayVideo"; the page's "id" field is handed on as the video address, with a
     * missing id becoming an empty string.
     */
    private void invokeCircleVideo(ResultListener<String> listener) {
        webView.registerHandler("circlePlayVideo", (data, callbackFunction) -> {
            // JSON.parseObject returns null for null or empty data, which would make the getString
            // calls below throw.
            JSONObject object = JSON.parseObject(data);
            String videoUrl = object.getString("id") == null ? "" : object.getString("id");
            if (listener != null) {
                listener.onResult(videoUrl);
            }
        });
    }

    /**
     * Registers "invokeCircleDynamic" and only forwards the page's callback; the listener owner is
     * expected to reply through it.
     */
    private void invokeCircleCapture(ResultListener<CallBackFunction> listener) {
        webView.registerHandler("invokeCircleDynamic", (data, callbackFunction) -> {
            if (listener != null) {
                listener.onResult(callbackFunction);
            }
        });
    }

    /**
     * Registers "chooseAlbum" and builds a CircleAlbumCountModel from the callback, a count and an
     * image flag.
     */
    private void invokeCircleChooseAlbum(ResultListener<CircleAlbumCountModel> listener) {
        webView.registerHandler("chooseAlbum", (data, callbackFunction) -> {
            JSONObject object = JSON.parseObject(data);
            String count = object.getString("value") == null ? "" : object.getString("value");
            String type = object.getString("filetype") == null ? "" : object.getString("filetype");
            if (listener != null) {
                // Worked example: {"value":"9","filetype":"image"} yields count 9 and flag true;
                // {"filetype":"video"} yields count 0 and flag false. A non-numeric value such as
                // "nine" makes Integer.parseInt throw inside the handler.
                listener.onResult(new CircleAlbumCountModel(callbackFunction, TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count), "image".equals(type) ? true : false));
            }
        });
    }

    /**
     * Registers "toggleFabuCircleBtn"; only the exact string "on" in "value" gives true, so "ON",
     * "off" or a missing value all give false.
     */
    private void showOrHidePostCircle(ResultListener<Boolean> listener) {
        webView.registerHandler("toggleFabuCircleBtn", (data, callbackFunction) -> {
            JSONObject object = JSON.parseObject(data);
            String status = object.getString("value") == null ? "" : object.getString("value");
            if (listener != null) {
                listener.onResult("on".equals(status) ? true : false);
            }
        });
    }

    /**
     * Registers "redirectNative" and passes the raw JSON string through untouched; parsing is left
     * to the listener.
     */
    private void redirectNative(ResultListener<String> listener) {
        webView.registerHandler("redirectNative", (data, callbackFunction) -> {
            if (listener != null) {
                listener.onResult(data);
            }
        });
    }

    /**
     * Registers "saveImage"; the image address comes from "value", and the callback is stored on
     * the model so the receiver can reply later as well.
     */
    private void saveImage(ResultListener<ImageDataModel> listener) {
        webView.registerHandler("saveImage", (data, callbackFunction) -> {
            JSONObject object = JSON.parseObject(data);
            String imageUrl = object.getString("value") == null ? "" : object.getString("value");
            ImageDataModel imageDataModel = new ImageDataModel(imageUrl);
            imageDataModel.setFunction(callbackFunction);
            if (listener != null) {
                listener.onResult(imageDataModel);
            }
            // The page is told "success" as soon as the listener returns, before any saving the
            // listener may start has finished.
            if (callbackFunction != null) {
                callbackFunction.onCallBack("success");
            }
        });
    }

    /**
     * Registers "changeLanguage", which stores the chosen region and then fetches translated texts
     * for it.
     */
    private void changeLanguage() {
        webView.registerHandler("changeLanguage", (data, callbackFunction) -> {
            Logger.i(TAG + ", data=" + data);
            if (data == null) {
                return;
            }
            JSONObject object = JSON.parseObject(data);
            String language = object.getString("region") == null ? "" : object.getString("region");
            // The language is saved before the text request, so a failed request leaves the new
            // language stored without any LanguageAppEvent being posted.
            AccountUtils.updateLanguage(activity, language);
            // On success the downloaded texts are broadcast as a LanguageAppEvent for subscribers
            // to apply; failures are silently dropped.
            new HNClientFactory().getMultiLanguageText(language, new HNCallback<MultiLanguageTextResp, HNError>() {
                @Override
                public void onSuccess(MultiLanguageTextResp data) {
                    LanguageAppEvent languageAppEvent = new LanguageAppEvent();
                    languageAppEvent.setLanguageResp(data);
                    EventBus.getDefault().post(languageAppEvent);
                }

                @Override
                public void onFail(HNError error) {

                }
            });
        });
    }

    /**
     * Registers "pageRefresh"; the page data is ignored and an EventOnPageRefresh is posted for
     * subscribers.
     */
    private void pageRefresh() {
        webView.registerHandler("pageRefresh", (data, callbackFunction) -> EventBus.getDefault().post(new EventOnPageRefresh()));
    }

    /**
     * Registers "pageClose", which finishes the hosting activity when one is attached.
     */
    private void pageClose() {
        webView.registerHandler("pageClose", (data, callbackFunction) -> {
            if (activity != null) {
                activity.finish();
            }
        });
    }

    /**
     * Registers "goToCity"; the raw page data goes to the listener unchanged.
     */
    private void invokeCity(ResultListener<String> listener) {
        webView.registerHandler("goToCity", (data, callbackFunction) -> {
            if (listener != null) {
                listener.onResult(data);
            }
        });
    }

    /**
     * Registers "goToIndex"; an EventOnLoadHome with an empty argument is posted, and the page
     * data is not used.
     */
    private void invokeHomepage() {
        webView.registerHandler("goToIndex", (data, callbackFunction) -> EventBus.getDefault().post(new EventOnLoadHome("")));
    }

    /**
     * Registers "invokePostDateDynamic"; the raw page data goes to the listener unchanged.
     */
    private void invokePostDateDynamic(ResultListener<String> listener) {
        webView.registerHandler("invokePostDateDynamic", (data, callbackFunction) -> {
            if (listener != null) {
                listener.onResult(data);
            }
        });
    }

    /**
     * Registers "invokeVideo"; the raw page data goes to the listener unchanged.
     */
    private void invokeVideo(ResultListener<String> listener) {
        webView.registerHandler("invokeVideo", (data, callbackFunction) -> {
            if (listener != null) {
                listener.onResult(data);
            }
        });
    }

    /**
     * Registers "invokeRecord"; the raw page data goes to the listener unchanged.
     */
    private void invokeRecord(ResultListener<String> listener) {
        webView.registerHandler("invokeRecord", (data, callbackFunction) -> {
            if (listener != null) {
                listener.onResult(data);
            }
        });
    }

    /**
     * Registers "goBack", which routes through onBackPressed so the activity's own back handling
     * applies instead of a plain finish.
     */
    private void goBack() {
        webView.registerHandler("goBack", (data, callbackFunction) -> {
            if (activity != null) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * Registers "skipAppMap", which opens a native map screen at the position sent by the page.
     */
    private void skipAppMap() {
        webView.registerHandler("skipAppMap", (data, callbackFunction) -> {
            if (activity == null) {
                return;
            }
            // When data is null or empty the model is null, and every field is then passed to the
            // map screen as an empty string.
            MapDataModel mapDataModel = JSON.parseObject(data, MapDataModel.class);
            AppConfigModel appConfigs = AppInfoUtils.getAppConfigs(activity);
            // The configured map type chooses the screen, with an empty type treated as "baidu".
            // Example: "google" opens GoogleMapActivity, "amap" opens GaoDeMapActivity, and any
            // other value such as "osm" opens nothing.
            String mapType = TextUtils.isEmpty(appConfigs.getCurrentMapType()) ? "baidu" : appConfigs.getCurrentMapType();
            if ("baidu".equals(mapType)) {
                BaiduMapActivity.open(activity, mapDataModel == null ? "" : mapDataModel.getLatitude(), mapDataModel == null ? "" : mapDataModel.getLongitude(),
                        mapDataModel == null ? "" : mapDataModel.getLocationName(), mapDataModel == null ? "" : mapDataModel.getLocationAddress());
            } else if ("google".equals(mapType)) {
                GoogleMapActivity.open(activity, mapDataModel == null ? "" : mapDataModel.getLatitude(), mapDataModel == null ? "" : mapDataModel.getLongitude(),
                        mapDataModel == null ? "" : mapDataModel.getLocationName(), mapDataModel == null ? "" : mapDataModel.getLocationAddress());
            } else if ("amap".equals(mapType)) {
                GaoDeMapActivity.open(activity, mapDataModel == null ? "" : mapDataModel.getLatitude(), mapDataModel == null ? "" : mapDataModel.getLongitude(),
                        mapDataModel == null ? "" : mapDataModel.getLocationName(), mapDataModel == null ? "" : mapDataModel.getLocationAddress());
            }
        });
    }

    /**
     * Registers "checkAppUpdate"; the raw page data goes to the listener unchanged.
     */
    private void checkAppUpdate(ResultListener<String> listener) {
        webView.registerHandler("checkAppUpdate", (data, callbackFunction) -> {
            if (listener != null) {
                listener.onResult(data);
            }
        });
    }

    /**
     * Registers "postTieba"; the raw page data goes to the listener unchanged.
     */
    private void postTieBa(ResultListener<String> listener) {
        webView.registerHandler("postTieba", (data, callbackFunction) -> {
            if (listener != null) {
                listener.onResult(data);
            }
        });
    }

    /**
     * Registers "hideAppMenu"; the raw page data goes to the listener unchanged.
     */
    private void hideAppMenu(ResultListener<String> listener) {
        webView.registerHandler("hideAppMenu", (data, callbackFunction) -> {
            if (listener != null) {
                listener.onResult(data);
            }
        });
    }

    /**
     * Registers "invokePrivateChat"; a chat request is forwarded only when both a sender id and a
     * target id were parsed.
     */
    private void invokePrivateChat(ResultListener<PrivateChatInfoModel> listener) {
        webView.registerHandler("invokePrivateChat", (data, callbackFunction) -> {
            if (data == null) {
                return;
            }
            PrivateChatInfoModel privateChatInfoModel = JSON.parseObject(data, PrivateChatInfoModel.class);
            // A null model, or a model missing either id, ends the call quietly and the page
            // receives no reply.
            if (privateChatInfoModel == null || privateChatInfoModel.getSendId() == null || privateChatInfoModel.getTargetId() == null) {
                return;
            }
            listener.onResult(privateChatInfoModel);
        });
    }

    /**
     * Registers "createLive"; this handler parses with Gson rather than fastjson and passes the
     * LiveInfoModel on as parsed.
     */
    private void showCreateLive(ResultListener<LiveInfoModel> listener) {
        webView.registerHandler("createLive", (data, callbackFunction) -> {
            if (data == null) {
                return;
            }
            LiveInfoModel liveInfoModel = new Gson().fromJson(data, LiveInfoModel.class);
            if (listener != null) {
                listener.onResult(liveInfoModel);
            }
        });
    }

    /**
     * Registers "pageReload", which posts EventOnForcePageReload 500 ms later. The Handler is
     * bound to the looper of the thread that runs the bridge handler.
     */
    private void pageReload() {
        webView.registerHandler("pageReload", (data, callbackFunction) -> new Handler().postDelayed(() -> EventBus.getDefault().post(new EventOnForcePageReload()), 500));
    }

    /**
     * Registers "getGeocoder" and replies with the last stored location. Example shape:
     * {"point":{"lng":…,"lat":…},"address":…,"name":…,"province":…,"city":…,"district":…}.
     */
    private void getGeocoder() {
        webView.registerHandler("getGeocoder", (data, callbackFunction) -> {
            if (activity == null) {
                return;
            }
            JSONObject object = new JSONObject();
            JSONObject pointObj = new JSONObject();
            pointObj.put("lng", LocationUtils.getCurrentLongitude(activity));
            pointObj.put("lat", LocationUtils.getCurrentLatitude(activity));
            object.put("point", pointObj);
            object.put("address", LocationUtils.getCurrentAddress(activity));
            object.put("name", LocationUtils.getCurrentLocationName(activity));
            object.put("province", LocationUtils.getCurrentProvince(activity));
            object.put("city", LocationUtils.getCurrentCity(activity));
            object.put("district", LocationUtils.getCurrentDistrict(activity));
            callbackFunction.onCallBack(object.toJSONString());
        });
    }

    /**
     * Runs on "type_app_config". It turns push on for the activity, then fetches the app
     * configuration from the server.
     */
    private void getAppConfigRequest() {
        Map<String, Object> transData = new HashMap<>();
        transData.put("cn.calsaza.business.Constant.activity", activity);
        // The push command gets no result callback, so its outcome does not change pushStatus
        // here.
        control.doCommand(new PushOnCommand(new PushOnReceiver()), transData, null);
        new HNClientFactory().getAppConfigInfo(new HNCallback<AppConfigModel, HNError>() {
            @Override
            public void onSuccess(AppConfigModel configModel) {
                // isFreshData marks the event as carrying a server response; the config is stored
                // and its currency saved before the event is posted, so subscribers can read the
                // stored values.
                AppEvent appEvent = new AppEvent();
                appEvent.appConfig = configModel;
                appEvent.isFreshData = true;
                AppInfoUtils.updateAppConfigs(activity, appEvent.appConfig);
                AppInfoUtils.saveConfigCurrency(appEvent.appConfig.getCurrency());
                EventBus.getDefault().post(appEvent);
            }

            // A failed config request posts nothing, so subscribers keep whatever config they
            // already had.
            @Override
            public void onFail(HNError error) {
            }
        });
    }

    /**
     * Registers "getAppInfo" and replies with device details as a JSON string. Version and serial
     * fall back to empty strings when no activity is attached.
     */
    private void getAppInfo() {
        webView.registerHandler("getAppInfo", (data, callbackFunction) -> {
            JSONObject object = new JSONObject();
            object.put("device", "android");
            object.put("version", activity == null ? "" : CommonUtil.getVersionName(activity));
            // The push token is read from the shared AppInfoModel at call time and may still be
            // unset if push registration has not finished.
            object.put("pushToken", AppInfoModel.INSTANCE.pushToken);
            object.put("title", Build.BRAND + " " + Build.PRODUCT);
            object.put("serial", activity != null ? AppInfoUtils.getSpDeviceUniqueValue(activity) : "");
            callbackFunction.onCallBack(object.toJSONString());
        });
    }

    /**
     * Registers "appLogout". If no statusListener is set the call returns without any reply to the
     * page.
     */
    private void logout() {
        webView.registerHandler("appLogout", (data, callbackFunction) -> {
            if (statusListener == null) {
                return;
            }
            // start() is signalled before any logout work begins.
            statusListener.start();
            // This listener is handed to LogoutCommand through transData; its outcome is what
            // reaches the page as "success" or "failed".
            com.umeng.socialize.UMAuthListener umAuthListener = new com.umeng.socialize.UMAuthListener() {
                @Override
                public void onStart(com.umeng.socialize.bean.SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    callbackFunction.onCallBack("success");//回调给前端处理
                    activity.finish();
                }

                @Override
                public void onError(com.umeng.socialize.bean.SHARE_MEDIA share_media, int i, Throwable throwable) {
                    callbackFunction.onCallBack("failed");//回调给前端处理
                }

                @Override
                public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA share_media, int i) {
                    callbackFunction.onCallBack("failed");
                }
            };

            // The same map serves both commands: the activity, the auth listener, and the current
            // user id, or an empty string when no user is stored.
            Map<String, Object> transData = new HashMap<>();
            transData.put("cn.calsaza.business.Constant.activity", activity);
            transData.put("cn.calsaza.business.Constant.umAuthListener", umAuthListener);
            HNUserInfo userInfo = AccountUtils.getHNUserInfo();
            transData.put("cn.calsaza.business.Constant.userId", userInfo != null ? userInfo.getUserId() : "");
            control.doCommand(new LogoutCommand(new LogoutReceiver()), transData, null);
            // Push unbinding is started right after the logout command, using the user id read
            // before the stored user info is cleared on the next line.
            control.doCommand(new PushUnBindCommand(new PushUnBindReceiver()), transData, null);
            // Local user data and both cookie stores are cleared synchronously, so later requests
            // go out without the old session even before the auth listener reports back.
            AccountUtils.clearHNUserInfo();
            if (activity != null) {
                //清除cookie
                CookieRealmHelper.clearUserCookie(activity.getApplicationContext());
                CookieUtils.removeCookie(activity.getApplicationContext());
                activity.finish();
            }
        });
    }

    /**
     * Registers "appLoginFinish", which stores the logged-in user, syncs the cookie, binds push
     * and requests chat tokens.
     */
    private void loginFinish() {
        webView.registerHandler("appLoginFinish", (data, callbackFunction) -> {
            Logger.i(TAG + ", 登录成功 data=" + data);
            if (data == null) {
                return;
            }
            // Missing fields, or a null model from empty data, become empty strings rather than
            // nulls in the stored HNUserInfo.
            HNUserInfoModel userInfoModel = JSON.parseObject(data, HNUserInfoModel.class);
            HNUserInfo userInfo = new HNUserInfo();
            userInfo.setUserId(userInfoModel == null ? "" : userInfoModel.getUserId());
            userInfo.setNickName(userInfoModel == null ? "" : userInfoModel.getNickName());
            userInfo.setUserName(userInfoModel == null ? "" : userInfoModel.getUserName());
            userInfo.setAvatarUrl(userInfoModel == null ? "" : userInfoModel.getAvatarUrl());
            AccountUtils.updateHNUserInfo(userInfo);
            //将cookie同步到realm
            CookieRealmHelper.updateHNCookie(CookieUtils.getCookie(), "");

            Map<String, Object> transData = new HashMap<>();
            transData.put("cn.calsaza.business.Constant.activity", activity);
            transData.put("cn.calsaza.business.Constant.userId", userInfo.getUserId());
            // pushStatus is set to "on" only for a true result; false or null leaves the previous
            // value in place.
            control.doCommand(new PushBindCommand(new PushBindReceiver()), transData, result -> {
                if (result == null) {
                    return;
                }
                if ((boolean) result) {
                    AppInfoModel.INSTANCE.pushStatus = "on";
                }
            });
            // Tokens are requested only for an all-digit dating id. Example: "12345" calls
            // requestThenSaveToken(12345), while "" or "u12" skips it. A digit string beyond int
            // range makes parseInt throw.
            String datingUserId = userInfoModel == null ? "" : userInfoModel.getDatingUserId();
            if (!TextUtils.isEmpty(datingUserId) && TextUtils.isDigitsOnly(datingUserId)) {
                requestThenSaveToken(Integer.parseInt(datingUserId));
            }
        });
    }

    /**
     * Fires two independent token requests for the same numeric user id; neither waits for the
     * other.
     */
    private void requestThenSaveToken(int userId) {
        // Only this token is saved, via AccountUtils.updateRCToken; a failure is logged with the
        // error code and message.
        new HNClientFactory().requestRCToken(userId, "dating", new HNCallback<String, HNError>() {
            @Override
            public void onSuccess(String data) {
                Logger.i(TAG + ", requestRCToken success");
                AccountUtils.updateRCToken(data);
            }

            @Override
            public void onFail(HNError error) {
                Logger.i(TAG + ", requestRCToken failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
        // The response of this second request is only logged and not stored here.
        new ChatClientFactory().requestKumanToken(userId, new HNCallback<HNTokenResp, HNError>() {
            @Override
            public void onSuccess(HNTokenResp data) {
                Logger.i(TAG + ", request kumanToken success");
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    /**
     * Registers "getAppPushStatus" and replies with the current shared pushStatus string without
     * querying the push service.
     */
    private void getPushStatus() {
        webView.registerHandler("getAppPushStatus", (data, callbackFunction) -> {
            if (callbackFunction != null) {
                Logger.i(TAG + ", getPushStatus status=" + AppInfoModel.INSTANCE.pushStatus);
                callbackFunction.onCallBack(AppInfoModel.INSTANCE.pushStatus);
            }
        });
    }

    /**
     * Registers "setAppPushStatus"; the "pushStatus" field and the stored user id, or an empty
     * string, are passed on to refreshPushStatus.
     */
    private void setPushStatus() {
        webView.registerHandler("setAppPushStatus", (data, callbackFunction) -> {
            if (data == null) {
                return;
            }
            JSONObject object = JSON.parseObject(data);
            if (object == null) {
                return;
            }
            String pushStatus = object.getString("pushStatus");
            HNUserInfo userInfo = AccountUtils.getHNUserInfo();
            refreshPushStatus(pushStatus, userInfo == null ? "" : userInfo.getUserId(), callbackFunction);
        });
    }

    /**
     * Switches push on or off through the control and reports the resulting shared status to the
     * page.
     */
    private void refreshPushStatus(String pushStatus, String userId, CallBackFunction function) {
        Map<String, Object> transData = new HashMap<>();
        transData.put("cn.calsaza.business.Constant.activity", activity);
        transData.put("cn.calsaza.business.Constant.userId", userId);
        // Only the exact value "on" enables push; null, "off" or any other string takes the off
        // branch.
        if ("on".equals(pushStatus)) {
            control.doCommand(new PushOnCommand(new PushOnReceiver()), transData, result -> {
                // A null result from the on-command returns before the callback, so the page gets
                // no reply in that case.
                if (result == null) {
                    return;
                }
                // A false result keeps the old status. Example: with status "off", a failed enable
                // replies "off".
                if ((boolean) result) {
                    AppInfoModel.INSTANCE.pushStatus = "on";
                }
                if (function != null) {
                    function.onCallBack(AppInfoModel.INSTANCE.pushStatus);
                }
            });
        } else {
            control.doCommand(new PushOffCommand(new PushOffReceiver()), transData, result -> {
                // The off branch sets "off" whatever the command returns and always replies to the
                // page when a callback exists.
                AppInfoModel.INSTANCE.pushStatus = "off";
                if (function != null) {
                    function.onCallBack(AppInfoModel.INSTANCE.pushStatus);
                }
            });
        }
    }

    /**
     * Registers "updateAPPBadgeValue"; the "badge" value is passed to BadgeCommand as a string,
     * and null is passed when the field is missing.
     */
    private void updateBadge() {
        webView.registerHandler("updateAPPBadgeValue", (data, callbackFunction) -> {
            if (data == null) {
                return;
            }
            JSONObject object = JSON.parseObject(data);
            if (object == null) {
                return;
            }
            String badgeCount = object.getString("badge");
            Map<String, Object> transData = new HashMap<>();
            transData.put("cn.calsaza.business.Constant.activity", activity);
            transData.put("cn.calsaza.business.Constant.badgeCount", badgeCount);
            control.doCommand(new BadgeCommand(new BadgeReceiver()), transData, null);
            // "success" means the badge command was issued, not that the badge changed.
            if (callbackFunction != null) {
                callbackFunction.onCallBack("success");
            }
        });
    }

    /**
     * Registers "updateCacheSize"; the page receives the total cache size as the string CommonUtil
     * formats.
     */
    private void getCacheSize() {
        webView.registerHandler("updateCacheSize", (data, callbackFunction) -> {
            if (activity == null) {
                return;
            }
            String cacheSize = CommonUtil.getTotalCacheSize(activity.getApplicationContext());
            if (callbackFunction != null) {
                callbackFunction.onCallBack(cacheSize);
            }
        });
    }

    /**
     * Registers "cleanCache"; the cache is cleared first, then a fixed completion message is sent
     * back to the page.
     */
    private void clearCache() {
        webView.registerHandler("cleanCache", (data, callbackFunction) -> {
            if (activity == null) {
                return;
            }
            CommonUtil.clearCache(activity);
            if (callbackFunction != null) {
                callbackFunction.onCallBack("缓存清理成功");
            }
        });
    }

    /**
     * Registers "QRCodeScan" and hands the page's callback to the listener so the scan result can
     * be returned to the page directly.
     */
    private void showQRCodeScan(ResultListener<CallBackFunction> listener) {
        webView.registerHandler("QRCodeScan", (data, callbackFunction) -> {
            if (listener != null) {
                listener.onResult(callbackFunction);
            }
        });
    }

    /**
     * Registers "setDragRefresh"; the "value" field goes to the listener, or null when the field
     * is absent.
     */
    private void setDragRefresh(ResultListener<String> listener) {
        webView.registerHandler("setDragRefresh", (data, callbackFunction) -> {
            if (data == null) {
                return;
            }
            JSONObject object = JSON.parseObject(data);
            if (object == null) {
                return;
            }
            String dragRefresh = object.getString("value");
            if (listener != null) {
                listener.onResult(dragRefresh);
            }
        });
    }

    /**
     * native --> html
     */
    private void showNavigationBar() {
        // The page's reply is ignored, as in each native-to-page call below; the empty string is
        // the payload sent.
        webView.callHandler("showNavigationBar", "", s -> {
        });
    }

    private void hideNavigationBar() {
        webView.callHandler("hideNavigationBar", "", s -> {
        });
    }

    /**
     * Asks the page to toggle its menu; the menu state is kept by the page, not by this store.
     */
    private void toggleAppMenu() {
        webView.callHandler("toggleAppMenu", "", s -> {
        });
    }

    /**
     * Asks the page to handle a back step itself, unlike goBack, which the page triggers to go
     * back natively.
     */
    private void pageBack() {
        webView.callHandler("pageBack", "", s -> {
        });
    }

    /**
     * Tells the page that the native post button was clicked; it pairs with the
     * "toggleFabuCircleBtn" handler, which shows or hides that button.
     */
    private void clickPostCircle() {
        webView.callHandler("clickFabuCircleBtn", "", s -> {
        });
    }
}
