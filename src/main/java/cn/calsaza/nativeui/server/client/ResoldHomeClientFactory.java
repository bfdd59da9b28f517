/*
 * Fetches the resold home page sections (banners, navigation, headlines, grid ads, a single
 * banner, store and item recommendations) through ResoldHomeService and turns each reply into
 * typed objects for an HNCallback. Each public method enqueues one asynchronous Retrofit call and
 * returns at once, so results arrive only through the callback. Every reply passes the same checks
 * in the same order: HTTP success, a non-null body, an integer "state" equal to 100, then a
 * non-null "info". The payload is then read from info in one of three shapes: info.list as an
 * array, info itself as an array, or info as one object. All methods share the single service
 * proxy built in the constructor, and no call order is needed after construction.
 */
package cn.calsaza.nativeui.server.client;

import androidx.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.NavFuncResp;
import cn.calsaza.nativeui.server.resp.PageRecommendResoldInfoResp;
import cn.calsaza.nativeui.server.resp.PageRecommendResoldStoreResp;
import cn.calsaza.nativeui.server.resp.ResoldNewsResp;
import cn.calsaza.nativeui.server.resp.ResoldStoreResp;
import cn.calsaza.nativeui.server.resp.SingleBannerResp;
import cn.calsaza.nativeui.server.service.ResoldHomeService;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResoldHomeClientFactory extends BaseServerClient {

    public final String TAG = ResoldHomeClientFactory.class.getSimpleName();
    /**
     * Built once in the constructor and used by every request method, so it is non-null for the
     * whole life of the object.
     */
    private ResoldHomeService mService;

    /**
     * Builds the Retrofit instance through the inherited createRetrofit() and asks it for a
     * ResoldHomeService proxy; each method below issues its request through that proxy.
     */
    public ResoldHomeClientFactory() {
        mService = createRetrofit().create(ResoldHomeService.class);
    }

    /**
     * 获取顶部轮播图
     *
     * @param bannerType 类型
     * @param callback   回调
     */
    public void getTopBannerList(int bannerType, HNCallback<List<ImageAdResp>, HNError> callback) {
        // The request runs asynchronously and this method returns before any reply; the callback
        // receives the list of ads or an error.
        mService.getTopBannerList(bannerType).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx HTTP reply fails with the HTTP status code and reason phrase, and the
                // body is not read at all.
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject json = response.body();
                // A successful HTTP reply can still carry no converted body, for example an empty
                // response; this is reported with code -1 instead of being parsed.
                if (json == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                // The body is an envelope whose "state" selects the meaning of "info": with 100
                // info holds the payload, and any other state is the error code. For example,
                // state 101 with info "x" produces onFail(101, "x").
                int state = json.get("state").getAsInt();
                if (state != 100) {
                    // On the error path info is read as a plain string and used as the error
                    // message, while on the success path the same key holds an object.
                    String message = json.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, message));
                    return;
                }
                // A JSON null in info on the success path is reported with code -1, because the
                // list lookup below needs an object.
                JsonElement infoElement = json.get("info");
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                // The banners sit in info.list. For example,
                // {"state":100,"info":{"list":[{..},{..}]}} produces two ImageAdResp in the same
                // order.
                JsonElement listElement = infoElement.getAsJsonObject().get("list");
                if (listElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "list is null"));
                    return;
                }
                // An empty array is not an error: the callback gets onSuccess with an empty list.
                JsonArray jsonArray = listElement.getAsJsonArray();
                List<ImageAdResp> adList = new ArrayList<>();
                for (JsonElement e : jsonArray) {
                    // Each array element is turned back into JSON text and mapped onto ImageAdResp
                    // with a new Gson, one object per element.
                    ImageAdResp ad = new Gson().fromJson(e.toString(), ImageAdResp.class);
                    adList.add(ad);
                }
                callback.onSuccess(adList);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport-level failures such as no connection, a timeout or a body that cannot
                // be converted arrive here and are wrapped, Throwable and all, in a NoThrowError.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取二手模块首页功能导航
     *
     * @param callback 回调
     */
    public void getFuncNavList(HNCallback<List<NavFuncResp>, HNError> callback) {
        // Unlike the banner methods, this endpoint puts the navigation entries directly in info as
        // an array, with no "list" wrapper.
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
                // info must itself be a JSON array here. For example,
                // {"state":100,"info":[{..},{..},{..}]} yields three NavFuncResp.
                JsonArray jsonArray = infoElement.getAsJsonArray();
                List<NavFuncResp> navs = new ArrayList<>();
                for (JsonElement e : jsonArray) {
                    NavFuncResp nav = new Gson().fromJson(e.toString(), NavFuncResp.class);
                    navs.add(nav);
                }
                // An empty info array gives onSuccess with an empty list.
                callback.onSuccess(navs);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取二手模块首页头条
     *
     * @param bannerType 类型
     * @param callback   回调
     */
    public void getTopNewsList(int bannerType, HNCallback<List<ResoldNewsResp>, HNError> callback) {
        // bannerType is passed to the service unchanged. The reply is parsed like the top banners,
        // from info.list, but into ResoldNewsResp items.
        mService.getTopNewsList(bannerType).enqueue(new Callback<JsonObject>() {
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
                List<ResoldNewsResp> resoldNewsList = new ArrayList<>();
                for (JsonElement e : jsonArray) {
                    // Each headline element is mapped on its own, so the callback list keeps the
                    // server order.
                    ResoldNewsResp news = new Gson().fromJson(e.toString(), ResoldNewsResp.class);
                    resoldNewsList.add(news);
                }
                callback.onSuccess(resoldNewsList);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取二手模块首页两排动图广告数据
     *
     * @param bannerType 类型
     * @param callback   回调
     */
    public void getTwoCellAds(int bannerType, HNCallback<List<ImageAdResp>, HNError> callback) {
        // Parsing matches getTopBannerList, an info.list array of ImageAdResp; only the service
        // endpoint differs.
        mService.getTwoCellAds(bannerType).enqueue(new Callback<JsonObject>() {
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
                // For example, info.list with two elements delivers a two-item list, and an empty
                // array delivers an empty list through onSuccess.
                JsonArray jsonArray = listElement.getAsJsonArray();
                List<ImageAdResp> result = new ArrayList<>();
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
     * 获取二手模块首页三排动图广告数据
     *
     * @param bannerType 类型
     * @param callback   回调
     */
    public void getThreeCellAds(int bannerType, HNCallback<List<ImageAdResp>, HNError> callback) {
        // Same parsing as getTwoCellAds and getTopBannerList, from info.list to a list of
        // ImageAdResp; only the endpoint differs.
        mService.getThreeCellAds(bannerType).enqueue(new Callback<JsonObject>() {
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
                // Array order is kept, so element i of info.list becomes element i of the result.
                JsonArray jsonArray = listElement.getAsJsonArray();
                List<ImageAdResp> result = new ArrayList<>();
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
     * 获取二手模块首页单独广告banner
     *
     * @param bannerType 类型
     * @param callback   回调
     */
    public void getSingleBanner(int bannerType, HNCallback<ImageAdResp, HNError> callback) {
        // Here info is one banner object rather than a list, and the callback receives a single
        // ImageAdResp instead of a list.
        mService.getSingleBanner(bannerType).enqueue(new Callback<JsonObject>() {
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
                // The whole info object is parsed as SingleBannerResp and not as ImageAdResp, so
                // the server's field layout for this endpoint can differ from the list ads.
                SingleBannerResp banner = new Gson().fromJson(infoElement.toString(), SingleBannerResp.class);
                // The banner is copied into a fresh ImageAdResp so callers can handle it with the
                // same type as the list ads. Only image URL, link, markState, advMarkState and
                // advMarkPosition are copied; any other ImageAdResp field keeps the value the
                // no-arg constructor gives it.
                ImageAdResp ad = new ImageAdResp();
                ad.setImgUrl(banner.getImgUrl());
                ad.setLink(banner.getLink());
                ad.setMarkState(banner.getMarkState());
                ad.setAdvMarkState(banner.getAdvMarkState());
                ad.setAdvMarkPosition(banner.getAdvMarkPosition());
                callback.onSuccess(ad);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取二手模块首页最新街铺推荐
     *
     * @param page     页码
     * @param lat      地理位置纬度
     * @param lng      地理位置经度
     * @param callback 回调
     */
    public void getNewestSettleStoreList(int page, double lat, double lng,
                                         @NonNull HNCallback<List<ResoldStoreResp>, HNError> callback) {
        // page, lat and lng are passed to the service unchanged; the stores are read from
        // info.list.
        mService.getNewestSettleStoreList(page, lat, lng)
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
                        JsonElement listElement = infoElement.getAsJsonObject().get("list");
                        if (listElement.isJsonNull()) {
                            callback.onFail(new NoThrowError(-1, "list is null"));
                            return;
                        }
                        JsonArray jsonArray = listElement.getAsJsonArray();
                        List<ResoldStoreResp> storeList = new ArrayList<>();
                        for (JsonElement e : jsonArray) {
                            // Elements are mapped with the Gson instance from the inherited
                            // getGson() rather than a new Gson, so whatever settings that instance
                            // has apply to ResoldStoreResp.
                            ResoldStoreResp store = getGson().fromJson(e.toString(), ResoldStoreResp.class);
                            storeList.add(store);
                        }
                        // An empty info.list gives onSuccess with an empty list, which is how a
                        // page with no stores is reported.
                        callback.onSuccess(storeList);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onFail(new NoThrowError(t));
                    }
                });
    }

    /**
     * 获取二手模块首页推荐街铺列表
     *
     * @param page     页码
     * @param pageSize 页量
     * @param callback 回调
     */
    public void getRecommendStoreList(int page, int pageSize,
                                      @NonNull HNCallback<PageRecommendResoldStoreResp, HNError> callback) {
        // The page wrapper for recommended stores is the whole info object, so no "list" check is
        // made here.
        mService.getRecommendStoreList(page, pageSize).enqueue(new Callback<JsonObject>() {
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
                // info is parsed in one step into PageRecommendResoldStoreResp with the inherited
                // getGson(), and the callback gets that object as is.
                PageRecommendResoldStoreResp storeResp = getGson().fromJson(infoElement.toString(), PageRecommendResoldStoreResp.class);
                callback.onSuccess(storeResp);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取二手模块首页商品推荐列表
     *
     * @param page     页码
     * @param lat      地理位置纬度
     * @param lng      地理位置经度
     * @param pageSize 页量
     * @param callback 回调
     */
    public void getRecommendInfoList(int page, double lat, double lng, int pageSize,
                                     @NonNull HNCallback<PageRecommendResoldInfoResp, HNError> callback) {
        // page, lat, lng and pageSize are passed to the service unchanged; the result is the whole
        // info object as one page object.
        mService.getRecommendInfoList(page, lat, lng, pageSize).enqueue(new Callback<JsonObject>() {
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
                // Unlike getRecommendStoreList, this parse uses a new Gson and not getGson(), so
                // only default Gson mapping applies to PageRecommendResoldInfoResp.
                PageRecommendResoldInfoResp infoResp = new Gson().fromJson(infoElement.toString(), PageRecommendResoldInfoResp.class);
                callback.onSuccess(infoResp);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }
}
