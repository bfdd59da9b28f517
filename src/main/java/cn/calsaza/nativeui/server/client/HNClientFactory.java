/*
 * Wraps each HNService endpoint in an asynchronous method that enqueues a Retrofit call and
 * reports the outcome to an HNCallback, either through onSuccess with an extracted value or
 * through onFail with a NoThrowError. Every onResponse first rejects a non-2xx HTTP status,
 * passing on its code and reason phrase, and then rejects a null body. Many endpoints then treat a
 * JSON state other than 100 as a server-side failure before pulling the payload out. Some replies
 * are bound by Retrofit straight into response classes. Others arrive as Gson JsonObject trees and
 * are read by field name or remapped with Gson or fastjson. The one HNService proxy is the only
 * shared state, and no method here relies on another having run first.
 */
package cn.calsaza.nativeui.server.client;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.business.model.AppVersion;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.AllBottomNavigationResp;
import cn.calsaza.nativeui.server.resp.AllFuncNavigationResp;
import cn.calsaza.nativeui.server.resp.AllSiteCityResp;
import cn.calsaza.nativeui.server.resp.BottomNavigationResp;
import cn.calsaza.nativeui.server.resp.CategoryResp;
import cn.calsaza.nativeui.server.resp.ChatInfoResp;
import cn.calsaza.nativeui.server.resp.ChatResultResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.GiftInfoResp;
import cn.calsaza.nativeui.server.resp.HNUserInfoResp;
import cn.calsaza.nativeui.server.resp.HistoryMsgInfoResp;
import cn.calsaza.nativeui.server.resp.HistoryPrivateMsgListResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.LiveOnlineResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.PostCategoryListResp;
import cn.calsaza.nativeui.server.resp.PostResultResp;
import cn.calsaza.nativeui.server.resp.PostVideoLinkResp;
import cn.calsaza.nativeui.server.resp.RongTokenResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.service.HNService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HNClientFactory extends BaseServerClient {

    /**
     * Holds the simple class name, "HNClientFactory". It is an instance field rather than a static
     * one, so each client carries its own copy.
     */
    public final String TAG = HNClientFactory.class.getSimpleName();

    /**
     * Built once, when the instance is constructed, from the Retrofit instance that the inherited
     * createRetrofit() returns. Retrofit.create returns a proxy that turns each HNService method
     * into a Call, and every request below goes through this one proxy.
     */
    private HNService mHNService = createRetrofit().create(HNService.class);

    /**
     * Resolves a post's video link. It succeeds only when the body carries a non-empty url and a
     * state equal to "success", ignoring case. For example, state "SUCCESS" with a url passes,
     * while state "fail" yields the message "state is fail". The url is checked before the state,
     * so a body where both are wrong reports only the empty url.
     */
    public void getPostVideoUrl(@NonNull String dataId, @NonNull HNCallback<String, HNError> callback) {
        mHNService.getPostVideoUrl(dataId).enqueue(new Callback<PostVideoLinkResp>() {
            @Override
            public void onResponse(Call<PostVideoLinkResp> call, Response<PostVideoLinkResp> response) {
                // A non-2xx status fails with the HTTP code and reason phrase. The checks after
                // this one assume a parsed reply.
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                // Retrofit can report a successful status with a null body, for example on a 204
                // reply, so the body is tested before any getter is called.
                PostVideoLinkResp body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                String url = body.getUrl();
                String state = body.getState();
                if (TextUtils.isEmpty(url)) {
                    callback.onFail(new NoThrowError(-1, "videoUrl is empty"));
                    return;
                }
                // Calling equalsIgnoreCase on the literal tolerates a null state. A missing state
                // just counts as unequal and fails with the message "state is null".
                if (!"success".equalsIgnoreCase(state)) {
                    callback.onFail(new NoThrowError(-1, "state is " + state));
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                callback.onSuccess(url);
            }

            @Override
            public void onFailure(Call<PostVideoLinkResp> call, Throwable t) {
                // Retrofit calls this for network errors, or when building the request or
                // converting the reply throws. The Throwable is wrapped so that callers only ever
                // see an HNError.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Publishes a post. The arguments are packed into one JSON object that is sent as the request
     * payload, and the reply is judged by its state field.
     */
    public void post(int userId, String title, String address, double lng, double lat,
                     int typeId, String cityId, JsonArray images, @NonNull HNCallback<PostResultResp, HNError> callback) {
        // Gson's addProperty stores a null String as JsonNull, so a null title, address or cityId
        // is sent as an explicit JSON null rather than left out. lng and lat go out as JSON
        // numbers.
        JsonObject jsonData = new JsonObject();
        jsonData.addProperty("userid", userId);
        jsonData.addProperty("title", title);
        jsonData.addProperty("address", address);
        jsonData.addProperty("lng", lng);
        jsonData.addProperty("lat", lat);
        jsonData.addProperty("typeid", typeId);
        jsonData.addProperty("cityid", cityId);
        // The image array is stored under the key "body". If the array is null, Gson's add stores
        // JsonNull for it.
        jsonData.add("body", images);

        mHNService.post(jsonData).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                // The reply must carry a numeric state, and 100 is the only success value. Any
                // other state becomes the error code, with info read as a string message, so state
                // 201 with info "x" fails as (201, "x"). On this path info must therefore be a
                // plain string.
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String info = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }
                // On success the whole reply, state included, is bound to PostResultResp with a
                // new Gson instance, rather than only its info member.
                PostResultResp postResultResp = new Gson().fromJson(body, PostResultResp.class);
                callback.onSuccess(postResultResp);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches the top-level post categories. A null or empty list is reported as a failure, so
     * onSuccess always receives at least one entry.
     */
    public void getPostFirstCategoryList(@NonNull HNCallback<List<CategoryResp>, HNError> callback) {
        mHNService.getPostFirstCategoryList().enqueue(new Callback<PostCategoryListResp>() {
            @Override
            public void onResponse(Call<PostCategoryListResp> call, Response<PostCategoryListResp> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                PostCategoryListResp body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                // An empty list is not passed on as a valid empty result. Callers see it as onFail
                // with code -1.
                List<CategoryResp> firstCategoryList = body.getCategoryList();
                if (firstCategoryList == null || firstCategoryList.isEmpty()) {
                    callback.onFail(new NoThrowError(-1,"firstCategoryList is empty"));
                    return;
                }
                callback.onSuccess(firstCategoryList);
            }

            @Override
            public void onFailure(Call<PostCategoryListResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Same flow as the first-level fetch, with the parent typeId forwarded to the service. When a
     * type has no children, the caller gets onFail rather than an empty list.
     */
    public void getPostSecondCategoryList(@NonNull int typeId, @NonNull HNCallback<List<CategoryResp>, HNError> callback) {
        mHNService.getPostSecondCategoryList(typeId).enqueue(new Callback<PostCategoryListResp>() {
            @Override
            public void onResponse(Call<PostCategoryListResp> call, Response<PostCategoryListResp> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                PostCategoryListResp body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                List<CategoryResp> secondCategoryList = body.getCategoryList();
                if (secondCategoryList == null || secondCategoryList.isEmpty()) {
                    callback.onFail(new NoThrowError(-1,"secondCategoryList is empty"));
                    return;
                }
                callback.onSuccess(secondCategoryList);
            }

            @Override
            public void onFailure(Call<PostCategoryListResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the full app configuration. The Gson tree is turned back into JSON text with
     * toString() so that fastjson can bind it to AppConfigModel, because the two libraries do not
     * share object models.
     */
    public void getAppConfigInfo(@NonNull HNCallback<AppConfigModel, HNError> callback) {
        // Math.random() gives a new double in [0, 1) on each call, so consecutive requests almost
        // never send the same argument. getUpdateInfo does the same against the same endpoint.
        double rand = Math.random();
        mHNService.getAppConfigInfo(rand).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                AppConfigModel appConfigModel = JSONObject.parseObject(body.toString(), AppConfigModel.class);
                // A null model is reported as a failure, so onSuccess never receives null from
                // this method.
                if (appConfigModel == null) {
                    callback.onFail(new NoThrowError(-1, "appVersion is null"));
                    return;
                }
                callback.onSuccess(appConfigModel);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Reuses the app-config endpoint but reads only one nested branch, cfg_app_info.android, and
     * binds it to AppVersion with Gson. Each level must be present, non-null and an object. For
     * example, {"cfg_app_info":{"android":""}} fails at the last step with the apk-info message
     * instead of throwing.
     */
    public void getUpdateInfo(@NonNull HNCallback<AppVersion, HNError> callback) {
        double rand = Math.random();
        mHNService.getAppConfigInfo(rand).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null || body.isJsonNull() || !body.isJsonObject()) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                // JsonObject.get returns null for a missing key, which the null test catches.
                // isJsonNull covers a key that is present but holds JSON null, and isJsonObject
                // rejects strings, numbers and arrays.
                JsonElement appConfig = body.get("cfg_app_info");
                if (appConfig == null || appConfig.isJsonNull() || !appConfig.isJsonObject()) {
                    callback.onFail(new NoThrowError(-1, "appConfig is null"));
                    return;
                }
                JsonObject appConfigJsonObject = appConfig.getAsJsonObject();
                JsonElement apkInfo = appConfigJsonObject.get("android");
                if (apkInfo == null || apkInfo.isJsonNull() || !apkInfo.isJsonObject()) {
                    callback.onFail(new NoThrowError(-1, "android portal apk info is null"));
                    return;
                }
                Gson gson = new Gson();
                // Gson binds only the android sub-object. The null test keeps onSuccess from ever
                // receiving null.
                AppVersion appVersion = gson.fromJson(apkInfo, AppVersion.class);
                if (appVersion == null) {
                    callback.onFail(new NoThrowError(-1, "appVersion is null"));
                    return;
                }
                callback.onSuccess(appVersion);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Lists the site cities. Unlike the other state checks in this client, a state other than 100
     * is reported here with code -1 and an empty message, so the server's state value is not
     * passed on.
     */
    public void getAllSiteCity(@NonNull HNCallback<List<SiteCityResp>, HNError> callback) {
        mHNService.getAllSiteCity().enqueue(new Callback<AllSiteCityResp>() {
            @Override
            public void onResponse(Call<AllSiteCityResp> call, Response<AllSiteCityResp> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                AllSiteCityResp body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.getState();
                if (state != 100) {
                    callback.onFail(new NoThrowError(-1, ""));
                    return;
                }
                // A null or empty city list is a failure, so success always carries at least one
                // city.
                List<SiteCityResp> siteCityList = body.getSiteCityList();
                if (siteCityList == null || siteCityList.isEmpty()) {
                    callback.onFail(new NoThrowError(-1, "siteCityList is null"));
                    return;
                }
                callback.onSuccess(siteCityList);
            }

            @Override
            public void onFailure(Call<AllSiteCityResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Sends province, city and area, and returns the raw reply object as it is. No state field is
     * inspected, so a server-side rejection still arrives through onSuccess, and the caller must
     * read state itself.
     */
    public void verifyLocationCity(@NonNull String province, @NonNull String city, @NonNull String area,
                                   @NonNull HNCallback<JsonObject, HNError> callback) {
        mHNService.verifyLocationCity(province, city, area).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                callback.onSuccess(body);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Same raw pass-through as verifyLocationCity, keyed by a domain string. Interpreting the
     * reply is left entirely to the caller.
     */
    public void verifyCityDomain(@NonNull String domain,
                                   @NonNull HNCallback<JsonObject, HNError> callback) {
        mHNService.verifyCityDomain(domain).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                callback.onSuccess(body);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Lists the function entries. A state other than 100 fails with that state as the code and an
     * empty message. After that, a missing or empty list is also a failure, so success always
     * carries entries.
     */
    public void getAllFuncInfoList(@NonNull HNCallback<List<FuncResp>, HNError> callback) {
        mHNService.getAllFuncInfoList().enqueue(new Callback<AllFuncNavigationResp>() {
            @Override
            public void onResponse(Call<AllFuncNavigationResp> call, Response<AllFuncNavigationResp> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                AllFuncNavigationResp body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.getState();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, ""));
                    return;
                }
                List<FuncResp> funcList = body.getFuncRespList();
                if (funcList == null || funcList.isEmpty()) {
                    callback.onFail(new NoThrowError(-1, "funcList is empty"));
                    return;
                }
                callback.onSuccess(funcList);
            }

            @Override
            public void onFailure(Call<AllFuncNavigationResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * The reply is bound directly to a list, so there is no state field to check. A null body and
     * an empty list are folded into one failure with code -1.
     */
    public void getHomeTopBannerList(@NonNull int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        mHNService.getHomeTopBannerList(cityId).enqueue(new Callback<List<ImageAdResp>>() {

            @Override
            public void onResponse(Call<List<ImageAdResp>> call, Response<List<ImageAdResp>> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                List<ImageAdResp> body = response.body();
                if (body == null || body.isEmpty()) {
                    callback.onFail(new NoThrowError(-1, "advList is empty"));
                    return;
                }
                callback.onSuccess(body);
            }

            @Override
            public void onFailure(Call<List<ImageAdResp>> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Same sequence as getAllFuncInfoList: HTTP status, then null body, then state 100, then a
     * non-empty list. onSuccess therefore always receives at least one bottom-navigation item.
     */
    public void getAllBottomNavigationInfoList(@NonNull HNCallback<List<BottomNavigationResp>, HNError> callback) {
        mHNService.getAllBottomNavigationInfoList().enqueue(new Callback<AllBottomNavigationResp>() {
            @Override
            public void onResponse(Call<AllBottomNavigationResp> call, Response<AllBottomNavigationResp> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                AllBottomNavigationResp body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.getState();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, ""));
                    return;
                }
                List<BottomNavigationResp> bottomNavigationList = body.getAllBottomNavigationList();
                if (bottomNavigationList == null || bottomNavigationList.isEmpty()) {
                    callback.onFail(new NoThrowError(-1, "bottomNavigationList is empty"));
                    return;
                }
                callback.onSuccess(bottomNavigationList);
            }

            @Override
            public void onFailure(Call<AllBottomNavigationResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Returns one combined unread count for userId. The value is the sum of two counters held in
     * the reply's info.pageInfo object.
     */
    public void getUnreadMessageNum(int userId, @NonNull HNCallback<Integer, HNError> callback) {
        mHNService.getUnreadMessageNum(userId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    // On a failed state, info is expected to be a plain string message. On success
                    // the same key holds an object, read below.
                    String info = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }
                // Both info.pageInfo.unread and info.pageInfo.im must be present as numbers, and
                // their sum is delivered. For example, unread 3 and im 2 give 5.
                int unreadNum = body.get("info").getAsJsonObject()
                        .get("pageInfo").getAsJsonObject().get("unread").getAsInt();
                int imNum = body.get("info").getAsJsonObject()
                        .get("pageInfo").getAsJsonObject().get("im").getAsInt();

                callback.onSuccess(unreadNum + imNum);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    public void requestLiveOnLineNum(@NonNull String userId, HNCallback<LiveOnlineResp, HNError> callback) {
        mHNService.requestLiveOnLineNum(userId).enqueue(new Callback<LiveOnlineResp>() {
            @Override
            public void onResponse(Call<LiveOnlineResp> call, Response<LiveOnlineResp> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                LiveOnlineResp body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.getState();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, ""));
                    return;
                }
                callback.onSuccess(body);
            }

            @Override
            public void onFailure(Call<LiveOnlineResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Returns the viewer count for userId, taken from the click field of the reply's info.
     */
    public void requestLiveViewersNum(@NonNull String userId, HNCallback<Integer, HNError> callback) {
        mHNService.requestLiveViewersNum(userId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, ""));
                    return;
                }
                // getAsJsonObject("info") casts the member, so on success info must be an object
                // holding a numeric click. For example, {"state":100,"info":{"click":7}} yields 7.
                int click = body.getAsJsonObject("info").get("click").getAsInt();
                callback.onSuccess(click);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Asks for the chat room id that belongs to id and userId. On success the room id is the info
     * member itself.
     */
    public void requestLiveChatRoom(int id, int userId, HNCallback<String, HNError> callback) {
        mHNService.requestLiveChatRoomId(id, userId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String info = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }
                // An explicit JSON null for info is rejected with code -1 before it is read as
                // text.
                JsonElement infoEle = body.get("info");
                if (infoEle.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                // Gson's getAsString also accepts a JSON number, so an info of 42 yields "42".
                String chatRoomId = infoEle.getAsString();
                callback.onSuccess(chatRoomId);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Reports a live-session time. Any non-null reply counts as success and the reply's content,
     * state included, is not read. onSuccess is given null, even though the callback type is
     * JsonObject.
     */
    public void sendLiveTime(int liveId, String userId, String liveTime, HNCallback<JsonObject, HNError> callback) {
        mHNService.sendLiveTime(liveId, userId, liveTime).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Posts a comment to authorId's page. As in sendLiveTime, a non-null body is enough for
     * success, and the Void result is null.
     */
    public void sendComment(@NonNull String userId, @NonNull String authorId, String content,
                            @NonNull String cityName, @NonNull String userPhoto, HNCallback<Void, HNError> callback) {
        mHNService.sendComment(userId, authorId, content, cityName, userPhoto).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches one page of past private messages between userId and targetId, forwarding page and
     * pageSize as given. After the state check, only the nested info part of the reply is
     * delivered.
     */
    public void requestHistoryPrivateMsgList(@NonNull int userId, @NonNull int targetId, int page, int pageSize,
                                             HNCallback<HistoryMsgInfoResp, HNError> callback) {
        mHNService.requestHistoryPrivateMsgList(userId, targetId, page, pageSize).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, ""));
                    return;
                }
                Gson gson = new Gson();
                // Gson binds straight from the JsonObject tree, with no re-parsing of text. The
                // whole reply is mapped, and getInfo picks out the nested part.
                HistoryPrivateMsgListResp historyPrivateMsgListResp = gson.fromJson(body, HistoryPrivateMsgListResp.class);
                HistoryMsgInfoResp historyMsgInfo = historyPrivateMsgListResp.getInfo();
                // A reply without info is a failure, so onSuccess never receives null here.
                if (historyMsgInfo == null) {
                    callback.onFail(new NoThrowError(-1, "historyMsgInfo is empty"));
                    return;
                }
                callback.onSuccess(historyMsgInfo);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Stores one text message from fromId to toId, together with pushMsg. Only a non-null reply
     * body is required for success, and the result is null.
     */
    public void uploadSinglePrivateTextMsg(@NonNull int fromId, @NonNull int toId, @NonNull String textMsg,
                                           String pushMsg, HNCallback<Void, HNError> callback) {
        mHNService.uploadSinglePrivateTextMsg(fromId, toId, textMsg, pushMsg).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Updates the chat flags for memberId. Beyond requiring a non-null body, the reply is not
     * inspected.
     */
    public void setChatStealth(@NonNull int memberId, boolean enableStealth, boolean hideIt, boolean muted,
                               HNCallback<Void, HNError> callback) {
        // Each flag is sent as an int, 1 for true and 0 for false. For example, (true, false,
        // true) goes out as 1, 0, 1.
        mHNService.setChatStealth(memberId, enableStealth ? 1 : 0, hideIt ? 1 : 0, muted ? 1 : 0)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (!response.isSuccessful()) {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                            return;
                        }
                        JsonObject body = response.body();
                        if (body == null) {
                            callback.onFail(new NoThrowError(-1, "body is null"));
                            return;
                        }
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }

    /**
     * Retrofit binds the reply to ChatResultResp. After the state check, getInfo() is passed on as
     * it is, with no further checks.
     */
    public void getChatInfo(@NonNull int userId, @NonNull int touid, @NonNull HNCallback<ChatInfoResp, HNError> callback) {
        mHNService.getChatInfo(userId, touid).enqueue(new Callback<ChatResultResp>() {
            @Override
            public void onResponse(Call<ChatResultResp> call, Response<ChatResultResp> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                ChatResultResp body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.getState();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, ""));
                    return;
                }
                callback.onSuccess(body.getInfo());
            }

            @Override
            public void onFailure(Call<ChatResultResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Asks the server to delete the image identified by the given string. Any non-null reply
     * counts as success, and the state field is not read.
     */
    public void deleteDynamicSingleImage(@NonNull String image, @NonNull HNCallback<Void, HNError> callback) {
        mHNService.deleteDynamicSingleImage(image).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Same as deleteDynamicSingleImage, but for a video identifier.
     */
    public void deleteDynamicSingleVideo(@NonNull String video, @NonNull HNCallback<Void, HNError> callback) {
        mHNService.deleteDynamicSingleVideo(video).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Publishes a post with text and media. The content goes under "title", picUrlType under
     * "type" and the media list under "data". Unlike the delete and send calls, the reply's state
     * must be 100, and any other state fails with that code and an empty message.
     */
    public void postDynamic(@NonNull int userId, String content, int picUrlType, JsonArray picUrls, HNCallback<Void, HNError> callback) {
        JsonObject jsonData = new JsonObject();
        jsonData.addProperty("userid", userId);
        jsonData.addProperty("title", content);
        jsonData.addProperty("type", picUrlType);
        jsonData.add("data", picUrls);
        mHNService.postDynamic(jsonData).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, ""));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Requests a token for userId and nickname. Success needs state 100 and a non-empty token.
     */
    public void requestRCToken(@NonNull int userId, String nickname, @NonNull HNCallback<String, HNError> callback) {
        mHNService.requestRongToken(userId, nickname).enqueue(new Callback<RongTokenResp>() {
            @Override
            public void onResponse(Call<RongTokenResp> call, Response<RongTokenResp> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                RongTokenResp body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.getState();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, ""));
                    return;
                }
                String token = body.getToken();
                // TextUtils.isEmpty treats null and "" alike, so onSuccess never receives a
                // missing or blank token.
                if (TextUtils.isEmpty(token)) {
                    callback.onFail(new NoThrowError(-1, "token is empty"));
                    return;
                }
                callback.onSuccess(token);
            }

            @Override
            public void onFailure(Call<RongTokenResp> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    public void getMultiLanguageText(String languageKey, @NonNull HNCallback<MultiLanguageTextResp, HNError> callback) {
        // A null or empty languageKey falls back to "zh-CN"; any other value is sent unchanged.
        String defLanguage = TextUtils.isEmpty(languageKey) ? "zh-CN" : languageKey;
        mHNService.getMultiLanguageText(defLanguage).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                // The whole reply is bound with Gson and delivered without any state check. Only
                // an HTTP error, a null body or an exception raised while binding keeps onSuccess
                // from running.
                Gson gson = new Gson();
                MultiLanguageTextResp multiLanguage = gson.fromJson(body, MultiLanguageTextResp.class);
                callback.onSuccess(multiLanguage);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches a user's profile for userId. After the state check, the info object is bound to
     * HNUserInfoResp.
     */
    public void getUserInfo(String userId,HNCallback<HNUserInfoResp, HNError> callback){
        mHNService.getUserInfo(userId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    // When the state is not 100, info is expected to be a string message, which is
                    // used as the error text.
                    String info = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }
                JsonElement infoEle = body.get("info");
                if (infoEle.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                // The Gson element is written out as JSON text so that fastjson's binder can read
                // it. This is the same tree-to-text handoff used in getAppConfigInfo.
                HNUserInfoResp userInfoResp = JSON.parseObject(infoEle.toString(), HNUserInfoResp.class);
                callback.onSuccess(userInfoResp);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Same flow as getUserInfo: the gift data for idArea is bound to GiftInfoResp after the state
     * and null-info checks.
     */
    public void getGiftInfo(String idArea, HNCallback<GiftInfoResp, HNError> callback) {
        mHNService.getGiftInfo(idArea).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String info = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, info));
                    return;
                }
                JsonElement infoEle = body.get("info");
                if (infoEle.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                // JSONObject.parseObject is the static method that fastjson's JSONObject inherits
                // from JSON, so this is the same call as the one in getUserInfo.
                GiftInfoResp giftInfoResp = JSONObject.parseObject(infoEle.toString(), GiftInfoResp.class);
                callback.onSuccess(giftInfoResp);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }
}
