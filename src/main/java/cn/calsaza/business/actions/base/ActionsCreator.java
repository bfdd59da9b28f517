/*
 * Turns each bridge feature into a typed action with a fixed type string and sends it to the
 * shared dispatcher under a store key, so the stores the page registered do the real work. Methods
 * that take a listener wrap it in a map under "listener", and the store reads it back from there.
 * Before every dispatch the target store is handed this creator's activity, web view and status
 * listener, so it acts on the page that dispatched last. Platform credentials are gathered through
 * the chainable with* setters and only take effect when init_umeng runs afterwards.
 */
package cn.calsaza.business.actions.base;

import android.app.Activity;

import cn.calsaza.business.actions.AlipayAction;
import cn.calsaza.business.actions.AppAction;
import cn.calsaza.business.actions.FacebookAction;
import cn.calsaza.business.actions.QQAction;
import cn.calsaza.business.actions.UMengAction;
import cn.calsaza.business.actions.WechatAction;
import cn.calsaza.business.actions.WeiboAction;
import cn.calsaza.business.dispatcher.HNDispatcher;
import cn.calsaza.business.model.CircleAlbumCountModel;
import cn.calsaza.business.model.ImageDataModel;
import cn.calsaza.business.model.LiveInfoModel;
import cn.calsaza.business.model.PrivateChatInfoModel;
import cn.calsaza.business.model.ShareInfoModel;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.uiplatform.webview.BridgeWebView;
import cn.calsaza.uiplatform.webview.CallBackFunction;

import com.umeng.socialize.PlatformConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建 action 并通过 HNDispatcher 分发给页面注册的 Store，
 * register_xxx 让 Store 在网页上注册对应的 JS 方法，do_xxx 调用网页的 JS 方法
 */
public class ActionsCreator {
    /**
     * These keys must match the names the stores were registered under in the dispatcher. A key
     * with no registered store makes dispatch drop the action without any error.
     */
    private static final String STORE_APP = "store_app_config";
    private static final String STORE_QQ = "store_qq";
    private static final String STORE_WECHAT = "store_wechat";
    private static final String STORE_WEIBO = "store_weibo";
    private static final String STORE_UMENG = "store_umeng";
    private static final String STORE_ALIPAY = "store_alipay";
    private static final String STORE_FACEBOOK = "store_facebook";

    //新浪微博授权回调页
    private static final String WEIBO_REDIRECT_URL = "http://sns.whalecloud.com";

    /**
     * These three references are kept for the creator's lifetime and pushed into every store it
     * dispatches to.
     */
    private final Activity activity;
    private final BridgeWebView webView;
    private final StatusListener statusListener;
    /**
     * This is the shared default dispatcher. The store instances live there, not in this creator.
     */
    private final HNDispatcher dispatcher = HNDispatcher.getDefault();

    /**
     * The credentials start empty and are filled only by the with* setters. init_umeng passes
     * whatever they hold when it is called.
     */
    private String qqAppId = "";
    private String qqAppKey = "";
    private String wechatAppId = "";
    private String wechatSecret = "";
    private String weiboAkey = "";
    private String weiboSkey = "";

    public ActionsCreator(Activity activity, BridgeWebView webView, StatusListener statusListener) {
        this.activity = activity;
        this.webView = webView;
        this.statusListener = statusListener;
    }

    public ActionsCreator withQQAppId(String qqAppId) {
        this.qqAppId = qqAppId;
        return this;
    }

    public ActionsCreator withQQAppKey(String qqAppKey) {
        this.qqAppKey = qqAppKey;
        return this;
    }

    public ActionsCreator withWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
        return this;
    }

    public ActionsCreator withWechatSecret(String wechatSecret) {
        this.wechatSecret = wechatSecret;
        return this;
    }

    public ActionsCreator withWeiboAkey(String weiboAkey) {
        this.weiboAkey = weiboAkey;
        return this;
    }

    public ActionsCreator withWeiboSkey(String weiboSkey) {
        this.weiboSkey = weiboSkey;
        return this;
    }

    /**
     * 设置友盟分享/登录各平台的 key
     */
    public void init_umeng() {
        // This reads the credential fields at call time, so call it after every with* setter.
        // Calling it earlier registers the initial empty values.
        PlatformConfig.setQQZone(qqAppId, qqAppKey);
        PlatformConfig.setWeixin(wechatAppId, wechatSecret);
        PlatformConfig.setSinaWeibo(weiboAkey, weiboSkey, WEIBO_REDIRECT_URL);
    }

    /**
     * 交给 Store 当前页面的 webView/activity/statusListener 后分发 action，页面没有注册该 Store 时忽略
     */
    @SuppressWarnings("unchecked")
    private void dispatch(String storeKey, BaseAction action) {
        // A missing store means the page never registered it. In that case the action is dropped
        // and no store context is changed.
        Store store = dispatcher.getStores().get(storeKey);
        if (store == null) {
            return;
        }
        // Stores are held by the shared dispatcher, so their context is reset to this page's
        // objects before each action. Their page handlers read these fields when they run later.
        store.setWebView(webView);
        store.setActivity(activity);
        store.setStatusListener(statusListener);
        // Routing itself is left to the dispatcher, under the same key that was just checked.
        dispatcher.dispatch(storeKey, action);
    }

    /**
     * The "listener" key is what stores such as UMengStore cast back out. A null listener is
     * stored as null, and UMengStore then ignores calls from the page.
     */
    private static Map<String, Object> listenerData(ResultListener<?> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("listener", listener);
        return data;
    }

    /**
     * App actions without a listener carry null data rather than an empty map.
     */
    private void app(String type) {
        dispatch(STORE_APP, new AppAction(type, null));
    }

    private void app(String type, ResultListener<?> listener) {
        dispatch(STORE_APP, new AppAction(type, listenerData(listener)));
    }

    // ---------- 应用 ----------

    public void register_getAppInfo() {
        // Each type string must match a case in the receiving store's switch. UMengStore, for one,
        // sends unknown types to a default branch that does nothing.
        app("type_get_app_info");
    }

    public void register_updateBadgeValue() {
        app("type_update_app_badge_value");
    }

    public void register_getPushStatus() {
        app("type_get_push_status");
    }

    public void register_setPushStatus() {
        app("type_set_push_status");
    }

    public void register_getCacheSize() {
        app("type_get_cache_size");
    }

    public void register_clearCache() {
        app("type_clear_cache");
    }

    public void register_appLogout() {
        app("type_app_logout");
    }

    public void register_appLoginFinish() {
        app("type_app_login_finish");
    }

    /**
     * Listener-taking registrations all go through the map built by listenerData. The type
     * argument only fixes the listener's type here and is not checked at run time.
     */
    public void register_qr_scan(ResultListener<CallBackFunction> listener) {
        app("type_show_qrcode_scan", listener);
    }

    public void register_setDragRefresh(ResultListener<String> listener) {
        app("type_set_drag_refresh", listener);
    }

    public void register_getGeocoder() {
        app("type_get_geocoder");
    }

    public void register_pageReload() {
        app("type_page_reload");
    }

    public void register_createLive(ResultListener<LiveInfoModel> listener) {
        app("type_create_live", listener);
    }

    public void register_invokePrivateChat(ResultListener<PrivateChatInfoModel> listener) {
        app("type_invoke_private_chat", listener);
    }

    public void register_postTieBa(ResultListener<String> listener) {
        app("type_post_tieba", listener);
    }

    public void register_checkAppUpdate(ResultListener<String> listener) {
        app("type_check_app_update", listener);
    }

    public void register_skipAppMap() {
        app("type_skip_app_map");
    }

    public void register_back() {
        app("type_go_back");
    }

    public void register_invokeRecord(ResultListener<String> listener) {
        app("type_invoke_record", listener);
    }

    public void register_invokeVideo(ResultListener<String> listener) {
        app("type_invoke_video", listener);
    }

    public void register_invokePostDateDynamic(ResultListener<String> listener) {
        app("type_invoke_post_date_dynamic", listener);
    }

    public void register_hideAppMenu(ResultListener<String> listener) {
        app("type_hide_app_menu", listener);
    }

    public void register_invokeCity(ResultListener<String> listener) {
        app("type_invoke_city", listener);
    }

    public void register_invokeHomepage() {
        app("type_invoke_homepage");
    }

    public void register_pageClose() {
        app("type_page_close");
    }

    public void register_pageRefresh() {
        app("type_page_refresh");
    }

    public void register_changeLanguage() {
        app("type_change_language");
    }

    public void register_saveImage(ResultListener<ImageDataModel> listener) {
        app("type_save_image", listener);
    }

    public void register_redirectNative(ResultListener<String> listener) {
        app("type_redirect_native", listener);
    }

    public void register_togglePostCircle(ResultListener<Boolean> listener) {
        app("type_toggle_post_circle", listener);
    }

    public void register_invokeCircleCapture(ResultListener<CallBackFunction> listener) {
        app("type_invoke_circle_capture", listener);
    }

    public void register_invokeCircleChooseAlbum(ResultListener<CircleAlbumCountModel> listener) {
        app("type_invoke_circle_choose_album", listener);
    }

    public void register_invokeCircleVideo(ResultListener<String> listener) {
        app("type_invoke_circle_video", listener);
    }

    // ---------- native --> html ----------

    public void do_showNavigationBar() {
        // The native-to-page calls use the same app store and dispatch path as the registrations;
        // only the type string differs.
        app("type_show_navigationbar");
    }

    public void do_hideNavigationBar() {
        app("type_hide_navigationbar");
    }

    public void do_toggleAppMenu() {
        app("type_toggle_app_menu");
    }

    public void do_pageBack() {
        app("type_page_back");
    }

    public void do_clickPostCircle() {
        app("type_click_post_circle");
    }

    // ---------- 分享 ----------

    public void register_umengShare(ResultListener<ShareInfoModel> listener) {
        // Both share entries reach UMengStore with the same listener map. The store tells them
        // apart only by type, and uses that to pick the page handler name and the image-only flag.
        dispatch(STORE_UMENG, new UMengAction("type_umeng_share", listenerData(listener)));
    }

    public void register_shareImage(ResultListener<ShareInfoModel> listener) {
        dispatch(STORE_UMENG, new UMengAction("type_share_image", listenerData(listener)));
    }

    // ---------- 登录/支付 ----------

    public void register_qqLogin() {
        // Login and pay actions carry no data. WeChatStore, for example, registers a page handler
        // and answers through the bridge callback and the status listener.
        dispatch(STORE_QQ, new QQAction("type_qq_login", null));
    }

    public void register_wechatLogin() {
        dispatch(STORE_WECHAT, new WechatAction("type_wechat_login", null));
    }

    public void register_wechatPay() {
        dispatch(STORE_WECHAT, new WechatAction("type_wechat_pay", null));
    }

    public void register_facebookLogin() {
        dispatch(STORE_FACEBOOK, new FacebookAction("type_facebook_login", null));
    }

    public void register_weiboLogin() {
        dispatch(STORE_WEIBO, new WeiboAction("type_weibo_login", null));
    }

    public void register_aliLogin() {
        dispatch(STORE_ALIPAY, new AlipayAction("type_ali_login", null));
    }

    public void register_alipay() {
        dispatch(STORE_ALIPAY, new AlipayAction("type_alipay_pay", null));
    }
}
