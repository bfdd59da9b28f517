/*
 * Fetches the take-out home page sections (top banners, function navigation, two ad areas and a
 * paged business list) through TakeOutHomeService and delivers typed results to an HNCallback.
 * Each public method enqueues one asynchronous Retrofit call on the service proxy built once in
 * the constructor, and returns before the reply arrives. Every reply is checked in the same order:
 * HTTP success, a non-null body, an integer "state" equal to 100, and a non-null "info". The
 * payload is then read as info.list, as info itself when it is an array, or as the whole info
 * object for the paged business list.
 */
package cn.calsaza.nativeui.server.client;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.NavFuncResp;
import cn.calsaza.nativeui.server.resp.PageTakeOutBusinessResp;
import cn.calsaza.nativeui.server.service.TakeOutHomeService;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TakeOutHomeClientFactory extends BaseServerClient {

    public final String TAG = TakeOutHomeClientFactory.class.getSimpleName();
    /**
     * Created in the constructor and shared by all request methods; it is never reassigned.
     */
    private TakeOutHomeService mService;

    /**
     * createRetrofit() comes from BaseServerClient; the proxy it produces sends every request this
     * class makes.
     */
    public TakeOutHomeClientFactory() {
        mService = createRetrofit().create(TakeOutHomeService.class);
    }

    /**
     * 获取顶部轮播图
     *
     * @param callback 回调
     */
    public void getTopBannerList(HNCallback<List<ImageAdResp>, HNError> callback) {
        // Takes no arguments, unlike the resold variant's banner call, and parses the same way:
        // info.list mapped element by element to ImageAdResp.
        mService.getTopBannerList().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx HTTP status fails with that status code and message, and the body is
                // not read.
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject json = response.body();
                if (json == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                // state 100 is the only success value. Any other state is passed on as the error
                // code, with info read as the message string.
                int state = json.get("state").getAsInt();
                if (state != 100) {
                    String message = json.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, message));
                    return;
                }
                JsonElement infoElement = json.get("info");
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                // For example, {"state":100,"info":{"list":[{..}]}} yields a one-element list; an
                // empty list yields onSuccess with an empty list.
                JsonElement listElement = infoElement.getAsJsonObject().get("list");
                if (listElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "list is null"));
                    return;
                }
                JsonArray jsonArray = listElement.getAsJsonArray();
                List<ImageAdResp> adList = new ArrayList<>();
                for (JsonElement e : jsonArray) {
                    ImageAdResp ad = new Gson().fromJson(e.toString(), ImageAdResp.class);
                    adList.add(ad);
                }
                callback.onSuccess(adList);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network errors, timeouts and body conversion errors end up here wrapped in
                // NoThrowError, so callers only ever see HNError.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取外卖模块首页功能导航
     *
     * @param callback 回调
     */
    public void getFuncNavList(HNCallback<List<NavFuncResp>, HNError> callback) {
        // The navigation entries are sent directly as the info array, with no "list" level, so
        // info is cast straight to a JsonArray.
        mService.getFuncNavList().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject json = response.body();
                if (json == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = json.get("state").getAsInt();
                if (state != 100) {
                    String message = json.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, message));
                    return;
                }
                JsonElement infoElement = json.get("info");
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                // info must be an array here. For example, "info":[{..},{..}] yields two
                // NavFuncResp in server order.
                JsonArray jsonArray = infoElement.getAsJsonArray();
                List<NavFuncResp> navs = new ArrayList<>();
                for (JsonElement e : jsonArray) {
                    NavFuncResp nav = new Gson().fromJson(e.toString(), NavFuncResp.class);
                    navs.add(nav);
                }
                callback.onSuccess(navs);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取外卖模块首页特色专区广告数据
     *
     * @param callback 回调
     */
    public void getSpecialAreaAds(HNCallback<List<ImageAdResp>, HNError> callback) {
        // Same envelope and list shape as getTopBannerList: info.list mapped to ImageAdResp, with
        // JSON null in info or list failing with code -1.
        mService.getSpecialAreaAds().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject json = response.body();
                if (json == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = json.get("state").getAsInt();
                if (state != 100) {
                    String message = json.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, message));
                    return;
                }
                JsonElement infoElement = json.get("info");
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                JsonElement listElement = infoElement.getAsJsonObject().get("list");
                if (listElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "list is null"));
                    return;
                }
                JsonArray jsonArray = listElement.getAsJsonArray();
                List<ImageAdResp> result = new ArrayList<>();
                // Each element is parsed separately with a new Gson, so one ImageAdResp is
                // produced per array element and the order is kept.
                for (JsonElement e : jsonArray) {
                    ImageAdResp adResp = new Gson().fromJson(e.toString(), ImageAdResp.class);
                    result.add(adResp);
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取外卖模块首页好物精选专区广告数据
     *
     * @param callback 回调
     */
    public void getGoodChoiceAds(HNCallback<List<ImageAdResp>, HNError> callback) {
        // Parsing matches getSpecialAreaAds; only the service endpoint is different.
        mService.getGoodChoiceAds().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject json = response.body();
                if (json == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = json.get("state").getAsInt();
                if (state != 100) {
                    String message = json.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, message));
                    return;
                }
                JsonElement infoElement = json.get("info");
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                JsonElement listElement = infoElement.getAsJsonObject().get("list");
                if (listElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "list is null"));
                    return;
                }
                JsonArray jsonArray = listElement.getAsJsonArray();
                List<ImageAdResp> result = new ArrayList<>();
                for (JsonElement e : jsonArray) {
                    ImageAdResp adResp = new Gson().fromJson(e.toString(), ImageAdResp.class);
                    result.add(adResp);
                }
                // An empty info.list still goes to onSuccess, with an empty list.
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取外卖模块首页商家列表
     *
     * @param sortType 排序方式
     * @param region   区域
     * @param page     页码
     * @param callback 回调
     */
    public void getTakeOutBusinessList(int sortType, String region, String page,
                                       HNCallback<PageTakeOutBusinessResp, HNError> callback) {
        // sortType, region and page go to the service as given, with region and page typed as
        // strings. The reply's info object is the page result as a whole.
        mService.getTakeOutBusinessList(sortType, region, page)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (!response.isSuccessful()) {
                            callback.onFail(new NoThrowError(response.code(), response.message()));
                            return;
                        }
                        JsonObject json = response.body();
                        if (json == null) {
                            callback.onFail(new NoThrowError(-1, "body is null"));
                            return;
                        }
                        int state = json.get("state").getAsInt();
                        if (state != 100) {
                            String message = json.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, message));
                            return;
                        }
                        JsonElement infoElement = json.get("info");
                        if (infoElement.isJsonNull()) {
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }
                        // The whole info object is parsed with a new Gson into
                        // PageTakeOutBusinessResp, so no "list" check happens at this level.
                        PageTakeOutBusinessResp businessList = new Gson().fromJson(infoElement.toString(), PageTakeOutBusinessResp.class);
                        callback.onSuccess(businessList);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }
}
