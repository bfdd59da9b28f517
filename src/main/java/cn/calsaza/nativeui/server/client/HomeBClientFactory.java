/*
 * Wraps the home-B server endpoints in callback-style methods. Each public method gets a call from
 * the Retrofit-built service, enqueues it and turns the raw JsonObject reply into typed response
 * objects for an HNCallback. Transport errors, non-2xx HTTP codes and empty bodies become
 * NoThrowError failures. All requests except the flash-sale time one then read an envelope whose
 * "state" must equal 100 before "info" is used. List endpoints map each element of info.list
 * through Gson, while the two single-banner endpoints read info as one SingleBannerResp and copy
 * its fields into an ImageAdResp.
 */
package cn.calsaza.nativeui.server.client;

import androidx.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.CityActivityResp;
import cn.calsaza.nativeui.server.resp.DatingResp;
import cn.calsaza.nativeui.server.resp.FlashSaleTimeResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.JobApplyHuntingResp;
import cn.calsaza.nativeui.server.resp.SingleBannerResp;
import cn.calsaza.nativeui.server.service.HNHomeBService;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The only per-instance state is the service proxy built in the constructor, which every request
 * method shares. Results reach the caller only through the callback given to each method, since
 * every request method returns void.
 */
public class HomeBClientFactory extends BaseServerClient {

    // TAG
    public final String TAG = HomeBClientFactory.class.getSimpleName();


    // 首页b 服务service
    private HNHomeBService mHNHomeService;

    /**
     * Builds the service proxy from the Retrofit instance the base class supplies. Every request
     * method uses this field directly and none creates the service lazily, so it must be assigned
     * here.
     */
    public HomeBClientFactory() {
        // 创建首页b 服务service
        mHNHomeService = createRetrofit().create(HNHomeBService.class);
    }


    /**
     * 4图横幅
     * 根据广告位位置,获取广告列表
     *
     * @param adPosition 广告位位置
     * @param callback   返回image ads
     */
    public void getTopFourImgCellAds(int adPosition, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        // enqueue returns at once and performs the request asynchronously, so this method returns
        // before either callback method runs. The caller gets the ads only through the callback,
        // never from this call.
        mHNHomeService.getTopFourImgCellAds(adPosition).enqueue(new Callback<JsonObject>() {
            // Retrofit calls onResponse for any HTTP response that arrived, error status codes
            // included, which is why the status is checked before anything is read.
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // isSuccessful is true only for HTTP codes 200 to 299. For example, a 404 reaches
                // the caller as NoThrowError(404, message) and no JSON is read at all.
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                // Retrofit can hand back a null body even for a 2xx reply, for example a 204 with
                // no content. The -1 code marks this as a failure detected locally rather than a
                // code sent by the server.
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                // The envelope's numeric state field chooses the branch below. It is read as an
                // int, so the reply is expected to always carry it.
                int resultState = body.get("state").getAsInt();
                // Only 100 counts as success. Any other value is passed through unchanged as the
                // error code, so {"state":201,"info":"msg"} becomes NoThrowError(201, "msg").
                if (resultState != 100) {
                    JsonElement resultInfoE = body.get("info");
                    // In the failure branch, info holds the server's message text. When info is
                    // absent or JSON null, a fixed message is used so the caller still gets text
                    // along with the server's state code.
                    String resultInfo = (resultInfoE == null || resultInfoE.isJsonNull()) ? "info is null" : resultInfoE.getAsString();
                    callback.onFail(new NoThrowError(resultState, resultInfo));
                } else {
                    // In the success branch, info is expected to be an object wrapping the payload
                    // rather than a message string.
                    JsonElement infoE = body.get("info");
                    // A JSON null info here is reported with -1 instead of the state, because the
                    // state in this branch is 100 and would look like success to the caller.
                    if (infoE.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }

                    // getAsJsonObject requires info to be a JSON object. The list lives one level
                    // down, at info.list.
                    JsonObject infoObj = infoE.getAsJsonObject();
                    // An explicit JSON null list fails with -1 "list is null", the same pattern as
                    // the info check above.
                    JsonElement listE = infoObj.get("list");
                    if (listE.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "list is null"));
                        return;
                    }

                    // An empty array is not a failure. It produces an empty list that is still
                    // delivered through onSuccess, so callers must handle zero ads.
                    JsonArray list = listE.getAsJsonArray();
                    List<ImageAdResp> imageAdRespList = new ArrayList<>();
                    // Elements are converted in array order, so the delivered list keeps the
                    // server's ordering. Three elements in, three ImageAdResp out, at the same
                    // indexes.
                    for (JsonElement item : list) {
                        // Each element is turned back into JSON text and parsed by a new Gson into
                        // ImageAdResp. Fields missing from an element keep the values a new
                        // ImageAdResp starts with, and extra JSON fields are ignored.
                        ImageAdResp imageAdResp = new Gson().fromJson(item.toString(), ImageAdResp.class);
                        imageAdRespList.add(imageAdResp);
                    }

                    // Worked case: {"state":100,"info":{"list":[{...},{...}]}} passes every check
                    // above and delivers a two-item list here.
                    callback.onSuccess(imageAdRespList);
                }
            }

            // Retrofit calls onFailure when no usable response was produced. Examples are network
            // errors, timeouts, cancellation, or a body the converter could not turn into a
            // JsonObject.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The Throwable is wrapped whole rather than mapped to a numeric code, so the
                // caller can inspect the original cause.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 3图横幅
     * 根据广告位位置,获取广告列表
     *
     * @param adPosition 广告位位置
     * @param callback   返回image ads
     */
    public void getTopThreeImgCellAds(int adPosition, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        // Performs the same HTTP, body, state, info and list checks as getTopFourImgCellAds,
        // against the three-image endpoint. Any change to the envelope handling has to be repeated
        // in each method that copies it.
        mHNHomeService.getTopThreeImgCellAds(adPosition).enqueue(new Callback<JsonObject>() {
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

                // A missing or non-100 state is handled exactly as in the four-image request, with
                // the state value used as the error code.
                int resultState = body.get("state").getAsInt();
                if (resultState != 100) {
                    JsonElement resultInfoE = body.get("info");
                    String resultInfo = (resultInfoE == null || resultInfoE.isJsonNull()) ? "info is null" : resultInfoE.getAsString();
                    callback.onFail(new NoThrowError(resultState, resultInfo));
                } else {
                    JsonElement infoE = body.get("info");
                    if (infoE.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }

                    JsonObject infoObj = infoE.getAsJsonObject();
                    JsonElement listE = infoObj.get("list");
                    if (listE.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "list is null"));
                        return;
                    }

                    // The result type is again ImageAdResp, so the UI can treat the three-image
                    // and four-image banners with the same model.
                    JsonArray list = listE.getAsJsonArray();
                    List<ImageAdResp> imageAdRespList = new ArrayList<>();
                    for (JsonElement item : list) {
                        ImageAdResp imageAdResp = new Gson().fromJson(item.toString(), ImageAdResp.class);
                        imageAdRespList.add(imageAdResp);
                    }

                    // The list may hold any number of items, including zero or more than three. No
                    // count check is made against the three-image layout.
                    callback.onSuccess(imageAdRespList);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 单图 ,请求单图的广告
     *
     * @param adPosition 广告位位置
     * @param callback   返回image ; 连接地址 ImageAdResp.
     */

    public void getShopSingleBanner(int adPosition, @NonNull HNCallback<ImageAdResp, HNError> callback) {
        // Unlike the list requests, this endpoint returns a single banner, and the callback
        // receives one ImageAdResp instead of a list.
        mHNHomeService.getShopSingleBanner(adPosition).enqueue(new Callback<JsonObject>() {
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

                // The HTTP, null-body and state checks match the list requests. Only the handling
                // of a successful info differs below.
                int resultState = body.get("state").getAsInt();
                if (resultState != 100) {
                    JsonElement resultInfoE = body.get("info");
                    String resultInfo = (resultInfoE == null || resultInfoE.isJsonNull()) ? "info is null" : resultInfoE.getAsString();
                    callback.onFail(new NoThrowError(resultState, resultInfo));
                } else {
                    JsonElement infoE = body.get("info");
                    if (infoE.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }

                    // Here info is itself the banner object, not a wrapper around a list, so there
                    // is no list lookup and no "list is null" failure.
                    JsonObject infoObj = infoE.getAsJsonObject();

                    // The whole info object is parsed once into SingleBannerResp, a different
                    // shape from the list items, before being converted.
                    SingleBannerResp singleBannerResp = new Gson().fromJson(infoObj.toString(), SingleBannerResp.class);
                    // Only image URL, link and the three mark values are copied into a new
                    // ImageAdResp, so the caller gets the same type the list endpoints produce.
                    // Any other ImageAdResp field keeps the value a new instance starts with.
                    ImageAdResp imageAdResp = new ImageAdResp();
                    imageAdResp.setImgUrl(singleBannerResp.getImgUrl());
                    imageAdResp.setLink(singleBannerResp.getLink());
                    imageAdResp.setMarkState(singleBannerResp.getMarkState());
                    imageAdResp.setAdvMarkState(singleBannerResp.getAdvMarkState());
                    imageAdResp.setAdvMarkPosition(singleBannerResp.getAdvMarkPosition());

                    // Exactly one object is delivered on this path. It is built even when
                    // SingleBannerResp had none of the copied fields, so those values may be
                    // unset.
                    callback.onSuccess(imageAdResp);
                }
            }

            // Transport-level failures are wrapped the same way as in the list requests.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }
    /**
     * 获取交友单条信息
     *
     * @param position  位置
     * @param callback  返回交友信息列表
     */
    public void getDatingInfo(int position, @NonNull HNCallback<List<DatingResp>, HNError> callback) {

        // The position value is passed straight to the service. This method adds no range check,
        // so any int is forwarded.
        mHNHomeService.getDatingInfo(position).enqueue(new Callback<JsonObject>() {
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

                int resultState = body.get("state").getAsInt();
                if (resultState != 100) {
                    JsonElement resultInfoE = body.get("info");
                    String resultInfo = (resultInfoE == null || resultInfoE.isJsonNull()) ? "info is null" : resultInfoE.getAsString();
                    callback.onFail(new NoThrowError(resultState, resultInfo));
                } else {
                    JsonElement infoE = body.get("info");
                    if (infoE.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }

                    JsonObject infoObj = infoE.getAsJsonObject();
                    // Dating entries sit under info.list, just as the ads do, and a JSON null list
                    // is again reported as -1.
                    JsonElement listE = infoObj.get("list");
                    if (listE.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "list is null"));
                        return;
                    }

                    JsonArray list = listE.getAsJsonArray();
                    // Each array element becomes one DatingResp, and all of them are returned. The
                    // callback receives every entry the server sent, not only the first.
                    List<DatingResp> datingRespList = new ArrayList<>();
                    for (JsonElement item : list) {
                        DatingResp datingResp = new Gson().fromJson(item.toString(), DatingResp.class);
                        datingRespList.add(datingResp);
                    }
                    // An empty server list still ends here as onSuccess with an empty list rather
                    // than as a failure.
                    callback.onSuccess(datingRespList);

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }


    /**
     * 限时特价广告,根据广告位位置,获取广告列表
     *
     * @param adPosition 广告位位置
     * @param callback   返回image ads
     */
    public void getFlashSalesAds(int adPosition, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        // Same envelope and list handling as the banner requests, for the flash-sale ad slot. The
        // items are also mapped to ImageAdResp.
        mHNHomeService.getFlashSalesAds(adPosition).enqueue(new Callback<JsonObject>() {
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

                int resultState = body.get("state").getAsInt();
                if (resultState != 100) {
                    JsonElement resultInfoE = body.get("info");
                    String resultInfo = (resultInfoE == null || resultInfoE.isJsonNull()) ? "info is null" : resultInfoE.getAsString();
                    callback.onFail(new NoThrowError(resultState, resultInfo));
                } else {
                    JsonElement infoE = body.get("info");
                    if (infoE.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }

                    JsonObject infoObj = infoE.getAsJsonObject();
                    JsonElement listE = infoObj.get("list");
                    if (listE.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "list is null"));
                        return;
                    }

                    // Flash-sale items share the ImageAdResp model. Any sale-specific fields in
                    // the JSON that ImageAdResp does not declare are dropped by Gson.
                    JsonArray list = listE.getAsJsonArray();
                    List<ImageAdResp> imageAdRespList = new ArrayList<>();
                    for (JsonElement item : list) {
                        ImageAdResp imageAdResp = new Gson().fromJson(item.toString(), ImageAdResp.class);
                        imageAdRespList.add(imageAdResp);
                    }

                    // The delivered list keeps the server order of info.list, and it may be empty.
                    callback.onSuccess(imageAdRespList);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 招聘
     *
     * @param adPosition 广告位位置
     * @param callback   返回image ads
     */
    public void getJobRecruitAds(int adPosition, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        // The recruitment ad slot uses the identical envelope checks and ImageAdResp mapping as
        // the other list ads. Only the service call differs.
        mHNHomeService.getJobRecruitAds(adPosition).enqueue(new Callback<JsonObject>() {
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

                int resultState = body.get("state").getAsInt();
                if (resultState != 100) {
                    JsonElement resultInfoE = body.get("info");
                    String resultInfo = (resultInfoE == null || resultInfoE.isJsonNull()) ? "info is null" : resultInfoE.getAsString();
                    callback.onFail(new NoThrowError(resultState, resultInfo));
                } else {
                    JsonElement infoE = body.get("info");
                    if (infoE.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }

                    JsonObject infoObj = infoE.getAsJsonObject();
                    JsonElement listE = infoObj.get("list");
                    if (listE.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "list is null"));
                        return;
                    }

                    // Each element is converted on its own with a new Gson, so the result is one
                    // ImageAdResp per array element.
                    JsonArray list = listE.getAsJsonArray();
                    List<ImageAdResp> imageAdRespList = new ArrayList<>();
                    for (JsonElement item : list) {
                        ImageAdResp imageAdResp = new Gson().fromJson(item.toString(), ImageAdResp.class);
                        imageAdRespList.add(imageAdResp);
                    }

                    callback.onSuccess(imageAdRespList);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 单图广告,请求单图的广告
     *
     * @param adPosition 广告位位置
     * @param callback   返回image ; 连接地址 ImageAdResp.
     */

    public void getDecorationSingleBanner(int adPosition, @NonNull HNCallback<ImageAdResp, HNError> callback) {
        // Mirrors getShopSingleBanner step for step for the decoration slot, including the
        // five-field copy into ImageAdResp.
        mHNHomeService.getDecorationSingleBanner(adPosition).enqueue(new Callback<JsonObject>() {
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

                int resultState = body.get("state").getAsInt();
                if (resultState != 100) {
                    JsonElement resultInfoE = body.get("info");
                    String resultInfo = (resultInfoE == null || resultInfoE.isJsonNull()) ? "info is null" : resultInfoE.getAsString();
                    callback.onFail(new NoThrowError(resultState, resultInfo));
                } else {
                    JsonElement infoE = body.get("info");
                    if (infoE.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }

                    JsonObject infoObj = infoE.getAsJsonObject();

                    // info is parsed as one SingleBannerResp, and there is no list check, just as
                    // in the shop banner request.
                    SingleBannerResp singleBannerResp = new Gson().fromJson(infoObj.toString(), SingleBannerResp.class);
                    ImageAdResp imageAdResp = new ImageAdResp();
                    imageAdResp.setImgUrl(singleBannerResp.getImgUrl());
                    imageAdResp.setLink(singleBannerResp.getLink());
                    imageAdResp.setMarkState(singleBannerResp.getMarkState());
                    imageAdResp.setAdvMarkState(singleBannerResp.getAdvMarkState());
                    imageAdResp.setAdvMarkPosition(singleBannerResp.getAdvMarkPosition());

                    // One ImageAdResp is delivered, carrying only the copied URL, link and mark
                    // values.
                    callback.onSuccess(imageAdResp);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 中部横幅,根据广告位 ,获取广告列表
     *
     * @param adPosition 广告位位置
     * @param callback   返回image ads
     */
    public void getMiddleCellAds(int adPosition, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        // The middle banner slot uses the same checks and produces an ImageAdResp list like the
        // top banners.
        mHNHomeService.getMiddleCellAds(adPosition).enqueue(new Callback<JsonObject>() {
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

                int resultState = body.get("state").getAsInt();
                if (resultState != 100) {
                    JsonElement resultInfoE = body.get("info");
                    String resultInfo = (resultInfoE == null || resultInfoE.isJsonNull()) ? "info is null" : resultInfoE.getAsString();
                    callback.onFail(new NoThrowError(resultState, resultInfo));
                } else {
                    JsonElement infoE = body.get("info");
                    if (infoE.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }

                    JsonObject infoObj = infoE.getAsJsonObject();
                    JsonElement listE = infoObj.get("list");
                    if (listE.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "list is null"));
                        return;
                    }

                    // info.list must be a JSON array for getAsJsonArray. An empty array gives an
                    // empty list to onSuccess.
                    JsonArray list = listE.getAsJsonArray();
                    List<ImageAdResp> imageAdRespList = new ArrayList<>();
                    for (JsonElement item : list) {
                        ImageAdResp imageAdResp = new Gson().fromJson(item.toString(), ImageAdResp.class);
                        imageAdRespList.add(imageAdResp);
                    }

                    callback.onSuccess(imageAdRespList);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 同城活动
     * 获取同城活动单条信息
     *
     * @param position 位置
     * @param callback 返回同城活动单条信息列表
     */
    public void getCityActivities(int position, @NonNull HNCallback<List<CityActivityResp>, HNError> callback) {
        // Reads the city-activity entries for the given position through the shared envelope
        // checks and returns them as a list.
        mHNHomeService.getCityActivities(position).enqueue(new Callback<JsonObject>() {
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

                int resultState = body.get("state").getAsInt();
                if (resultState != 100) {
                    JsonElement resultInfoE = body.get("info");
                    String resultInfo = (resultInfoE == null || resultInfoE.isJsonNull()) ? "info is null" : resultInfoE.getAsString();
                    callback.onFail(new NoThrowError(resultState, resultInfo));
                } else {
                    JsonElement infoE = body.get("info");
                    if (infoE.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }

                    JsonObject infoObj = infoE.getAsJsonObject();
                    JsonElement listE = infoObj.get("list");
                    if (listE.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "list is null"));
                        return;
                    }

                    // Elements are mapped one by one into CityActivityResp, keeping array order.
                    // Fields absent from an element stay at their default values.
                    JsonArray list = listE.getAsJsonArray();
                    List<CityActivityResp> cityActivityRespList = new ArrayList<>();
                    for (JsonElement item : list) {
                        CityActivityResp cityActivityResp = new Gson().fromJson(item.toString(), CityActivityResp.class);
                        cityActivityRespList.add(cityActivityResp);
                    }

                    // Every entry of info.list is delivered, so the result may hold zero, one or
                    // many activities.
                    callback.onSuccess(cityActivityRespList);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 查询工作单条信息
     * @param position  位置
     * @param callback  返回工作单条信息列表
     */

    public void getHomeBJobApplyHunting(int position, @NonNull HNCallback<List<JobApplyHuntingResp>, HNError> callback){
        // The job hunting request follows the same HTTP, body, state, info and list sequence as
        // the other list requests.
        mHNHomeService.getHomeBJobApplyHunting(position).enqueue(new Callback<JsonObject>() {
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
                int resultState = body.get("state").getAsInt();
                if (resultState != 100) {
                    JsonElement resultInfoE = body.get("info");
                    String resultInfo = (resultInfoE == null || resultInfoE.isJsonNull()) ? "info is null" : resultInfoE.getAsString();
                    callback.onFail(new NoThrowError(resultState, resultInfo));
                } else {
                    JsonElement infoE = body.get("info");
                    if (infoE.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }

                    JsonObject infoObj = infoE.getAsJsonObject();
                    JsonElement listE = infoObj.get("list");
                    if (listE.isJsonNull()) {
                        callback.onFail(new NoThrowError(-1, "list is null"));
                        return;
                    }
                    // The list under info is converted element by element into
                    // JobApplyHuntingResp, in server order.
                    JsonArray list = listE.getAsJsonArray();
                    List<JobApplyHuntingResp> jobApplyHuntingRespList=new ArrayList<>();
                    for(JsonElement item: list){
                        JobApplyHuntingResp jobApplyHuntingResp=new Gson().fromJson(item.toString(),JobApplyHuntingResp.class);
                        jobApplyHuntingRespList.add(jobApplyHuntingResp);
                    }

                    // The full converted list is handed over, and it is empty when the server's
                    // array is empty.
                    callback.onSuccess(jobApplyHuntingRespList);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });

    }
    /**
     * 查询限时活动-闪购时间
     * @param callback  返回限时活动-闪购时间的信息
     */
    public void getFlashSaleTime( @NonNull HNCallback<FlashSaleTimeResp, HNError> callback) {
        // Takes no position argument and is the only request here that does not read the state or
        // info envelope.
        mHNHomeService.getFlashSaleTime().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                // The HTTP status and null-body checks are the same as in the other requests. They
                // are the only failure paths besides onFailure.
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                // The entire body, state and info included, is parsed by Gson as
                // FlashSaleTimeResp. Interpreting the envelope is therefore up to that class and
                // the caller.
                FlashSaleTimeResp flashSaleTimeResp=new Gson().fromJson(body.toString(),FlashSaleTimeResp.class);
                // onSuccess is reached for any 2xx reply with a body, whatever value its state
                // field holds.
                callback.onSuccess(flashSaleTimeResp);
            }

            // Transport failures are wrapped unchanged, matching every other request in this
            // class.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }
}
