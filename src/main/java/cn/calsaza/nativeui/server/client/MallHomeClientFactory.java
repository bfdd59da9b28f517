/*
 * Wraps the mall home page endpoints of MallHomeService: each public method enqueues one Retrofit
 * call and turns the JsonObject body into response model objects for an HNCallback. The only state
 * the methods share is the mService proxy built in the constructor, so they can be called in any
 * order and at the same time. Most handlers run the same envelope checks in order: HTTP success,
 * non-null body, state equal to 100, non-null info, and for list endpoints a non-null info.list
 * array. Each failed check goes to onFail as a NoThrowError. getFlashSaleTime alone skips the
 * state and info checks and maps the whole body.
 */
package cn.calsaza.nativeui.server.client;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.FlashSaleTimeResp;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.MallCategoryResp;
import cn.calsaza.nativeui.server.resp.MallCommodityItemResp;
import cn.calsaza.nativeui.server.resp.MallNewsResp;
import cn.calsaza.nativeui.server.resp.PageInfoResp;
import cn.calsaza.nativeui.server.resp.PageMallCommodityResp;
import cn.calsaza.nativeui.server.resp.RecommendBusinessResp;
import cn.calsaza.nativeui.server.resp.SingleBannerResp;
import cn.calsaza.nativeui.server.service.MallHomeService;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MallHomeClientFactory extends BaseServerClient{
    /**
     * Retrofit proxy for MallHomeService, created once in the constructor and reused by every
     * request method; each method call on it yields a new Call that is enqueued straight away.
     */
    private MallHomeService mService;
    /**
     * Holds the simple class name, "MallHomeClientFactory", as a per-instance string.
     */
    public final String TAG = MallHomeClientFactory.class.getSimpleName();

    public MallHomeClientFactory() {
        super();
        // createRetrofit is inherited from BaseServerClient, so base URL, converters and client
        // settings come from there. Retrofit's create builds the MallHomeService implementation
        // from its annotated methods.
        mService = createRetrofit().create(MallHomeService.class);
    }

    /**
     * Fetches the top banner ads. The body must have state 100 and an info object holding a "list"
     * array, and each array element becomes one ImageAdResp. Example:
     * {"state":100,"info":{"list":[{...},{...}]}} yields a list of two ads, while
     * {"state":100,"info":{"list":[]}} yields an empty list through onSuccess, not onFail.
     */
    public void getTopBanner(@NonNull final HNCallback<List<ImageAdResp>, HNError> callback){
        // enqueue returns at once and runs the request asynchronously, so this method never
        // returns the data itself; the result arrives only through the callback.
        mService.getTopBanner().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // isSuccessful is true only for HTTP codes 200 to 299. Any other code skips all
                // JSON handling and goes to the else branch that reports the HTTP code.
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    // A successful HTTP response can still carry no converted body, for example an
                    // empty 204. This is reported with code -1, the code this class uses for shape
                    // problems it finds in the payload itself.
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        // The server reports its own outcome in "state", separate from the HTTP
                        // code. Only 100 continues to parsing, and every other value is passed
                        // back as the error code.
                        int state = body.get("state").getAsInt();
                        if (state != 100){
                            // On a failed state the same "info" field is read as a text message.
                            // Example: {"state":3,"info":"not found"} ends in
                            // onFail(NoThrowError(3, "not found")).
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                            return;
                        }
                        JsonElement info = body.get("info");
                        // Catches an info given as JSON null, which would otherwise fail at
                        // getAsJsonObject on the next line.
                        if (info.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }
                        // get returns the JsonElement stored under "list"; a JSON null there is
                        // caught below before the array conversion.
                        JsonElement items = info.getAsJsonObject().get("list");
                        if (items.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "list is null"));
                            return;
                        }
                        JsonArray array = items.getAsJsonArray();

                        List<ImageAdResp> result = new ArrayList<>();
                        // Each element is written back to a JSON string and parsed by a new Gson
                        // instance into ImageAdResp, so unknown fields are ignored and absent ones
                        // keep the model's defaults. Items keep the server's order.
                        for (JsonElement element: array ){
                            ImageAdResp adResp = new Gson().fromJson(element.toString(), ImageAdResp.class);
                            result.add(adResp);
                        }

                        // The list is built in full before onSuccess, so the callback receives
                        // every parsed ad at once.
                        callback.onSuccess(result);
                    }
                }else {
                    // Passes the HTTP status code and reason phrase, for example 500 and its
                    // message, as the error without touching any error body.
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached on transport problems such as no connection or a timeout, and on
                // failures Retrofit hits while converting the body. The Throwable is wrapped
                // whole.
                callback.onFail(new NoThrowError(t));
            }
        });

    }

    /**
     * Same envelope and info.list parsing as getTopBanner, aimed at the service's four-ad slot.
     * The number of returned ads is whatever the array holds; no count of four is enforced here.
     */
    public void getTopFourAds(@NonNull final HNCallback<List<ImageAdResp>, HNError> callback){
        mService.getTopFourAds().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        int state = body.get("state").getAsInt();
                        if (state != 100){
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                            return;
                        }
                        JsonElement info = body.get("info");
                        if (info.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }
                        JsonElement items = info.getAsJsonObject().get("list");
                        if (items.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "list is null"));
                            return;
                        }

                        // getAsJsonArray assumes "list" is an array once it is known not to be
                        // JSON null.
                        JsonArray infoArray = items.getAsJsonArray();

                        List<ImageAdResp> result = new ArrayList<>();
                        for (JsonElement element: infoArray ){
                            ImageAdResp homeAd = new Gson().fromJson(element.toString(), ImageAdResp.class);
                            result.add(homeAd);
                        }

                        callback.onSuccess(result);
                    }
                }else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });

    }

    /**
     * Fetches one banner whose info is a single object rather than a list. It is parsed as
     * SingleBannerResp and then copied into an ImageAdResp, so callers can treat it like the list
     * ads above.
     */
    public void getIntegralMallSingleBanner(@NonNull final HNCallback<ImageAdResp, HNError> callback){
        mService.getIntegralMallSingleBanner().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        int state = body.get("state").getAsInt();
                        if (state != 100){
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                            return;
                        }
                        JsonElement info = body.get("info");
                        if (info.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }
                        // Unlike the list endpoints there is no "list" level here; info itself
                        // holds the banner fields.
                        JsonObject object = info.getAsJsonObject();
                        SingleBannerResp singleBannerResp = new Gson().fromJson(object.toString(), SingleBannerResp.class);

                        // Only image URL, link, mark state, ad-mark state and ad-mark position are
                        // copied. Any other ImageAdResp field stays at the value a new ImageAdResp
                        // starts with.
                        ImageAdResp imageAdResp = new ImageAdResp();
                        imageAdResp.setImgUrl(singleBannerResp.getImgUrl());
                        imageAdResp.setLink(singleBannerResp.getLink());
                        imageAdResp.setMarkState(singleBannerResp.getMarkState());
                        imageAdResp.setAdvMarkState(singleBannerResp.getAdvMarkState());
                        imageAdResp.setAdvMarkPosition(singleBannerResp.getAdvMarkPosition());

                        // Delivers a single object, not a one-element list, matching the
                        // HNCallback<ImageAdResp, ...> type.
                        callback.onSuccess(imageAdResp);

                    }
                }else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches the activity ads using the same info.list array path as getTopBanner, producing one
     * ImageAdResp per element.
     */
    public void getOptimizationActivityAds(@NonNull final HNCallback<List<ImageAdResp>, HNError> callback){
        mService.getOptimizationActivityAds().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        int state = body.get("state").getAsInt();
                        if (state != 100){
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                            return;
                        }
                        JsonElement info = body.get("info");
                        if (info.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }
                        JsonElement items = info.getAsJsonObject().get("list");
                        if (items.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "list is null"));
                            return;
                        }
                        // An empty array here still ends in onSuccess with an empty list.
                        JsonArray array = items.getAsJsonArray();

                        List<ImageAdResp> result = new ArrayList<>();
                        for (JsonElement element: array ){
                            ImageAdResp adResp = new Gson().fromJson(element.toString(), ImageAdResp.class);
                            result.add(adResp);
                        }

                        callback.onSuccess(result);
                    }
                }else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Same single-banner flow as getIntegralMallSingleBanner against a different endpoint: info is
     * one object mapped through SingleBannerResp and copied field by field into ImageAdResp.
     */
    public void getMallCategoryCommodityBanner(@NonNull final HNCallback<ImageAdResp, HNError> callback){
        mService.getMallCategoryCommodityBanner().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        int state = body.get("state").getAsInt();
                        if (state != 100){
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                            return;
                        }
                        JsonElement info = body.get("info");
                        if (info.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }
                        JsonObject object = info.getAsJsonObject();
                        SingleBannerResp singleBannerResp = new Gson().fromJson(object.toString(), SingleBannerResp.class);

                        // The same five fields are copied as in getIntegralMallSingleBanner; a
                        // field added to the banner model must be copied in both methods to reach
                        // callers.
                        ImageAdResp imageAdResp = new ImageAdResp();
                        imageAdResp.setImgUrl(singleBannerResp.getImgUrl());
                        imageAdResp.setLink(singleBannerResp.getLink());
                        imageAdResp.setMarkState(singleBannerResp.getMarkState());
                        imageAdResp.setAdvMarkState(singleBannerResp.getAdvMarkState());
                        imageAdResp.setAdvMarkPosition(singleBannerResp.getAdvMarkPosition());

                        callback.onSuccess(imageAdResp);

                    }
                }else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches the hot search keywords. Here info is itself the array, with no "list" wrapper, so a
     * body like {"state":100,"info":[{...}]} is expected.
     */
    public void getHotKeywordList(@NonNull final HNCallback<List<HotSearchResp>, HNError> callback){
        mService.getHotKeywordList().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        int state = body.get("state").getAsInt();
                        if (state != 100){
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                            return;
                        }
                        JsonElement info = body.get("info");
                        if (info.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }
                        // Goes straight from info to an array; the info.list path used by other
                        // methods is not tried here.
                        JsonArray infoArray = info.getAsJsonArray();

                        List<HotSearchResp> result = new ArrayList<>();
                        for (JsonElement element: infoArray ){
                            // Each keyword entry is parsed on its own into HotSearchResp, keeping
                            // server order.
                            HotSearchResp hotSearchResp = new Gson().fromJson(element.toString(), HotSearchResp.class);
                            result.add(hotSearchResp);
                        }

                        callback.onSuccess(result);
                    }
                }else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches the commodity categories. As in getHotKeywordList, info is read directly as an array
     * of category objects.
     */
    public void getCommodityCategoryList(@NonNull final HNCallback<List<MallCategoryResp>, HNError> callback){
        mService.getCommodityCategoryList().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        int state = body.get("state").getAsInt();
                        if (state != 100){
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                            return;
                        }
                        JsonElement info = body.get("info");
                        if (info.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }
                        JsonArray infoArray = info.getAsJsonArray();

                        List<MallCategoryResp> result = new ArrayList<>();
                        for (JsonElement element: infoArray ){
                            // One MallCategoryResp per array element; whatever nesting
                            // MallCategoryResp declares is filled by Gson in the same pass.
                            MallCategoryResp categoryResp = new Gson().fromJson(element.toString(), MallCategoryResp.class);
                            result.add(categoryResp);
                        }

                        callback.onSuccess(result);
                    }
                }else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches the mall news items from info.list, one MallNewsResp per element, using the same
     * checks as getTopBanner.
     */
    public void getMallNewsList(@NonNull final HNCallback<List<MallNewsResp>, HNError> callback){
        mService.getMallNewsList().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        int state = body.get("state").getAsInt();
                        if (state != 100){
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                            return;
                        }
                        JsonElement info = body.get("info");
                        if (info.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }
                        JsonElement items = info.getAsJsonObject().get("list");
                        if (items.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "list is null"));
                            return;
                        }
                        JsonArray array = items.getAsJsonArray();

                        List<MallNewsResp> result = new ArrayList<>();
                        for (JsonElement element: array ){
                            // Items keep the array order, so any ordering comes from the server.
                            MallNewsResp newsResp = new Gson().fromJson(element.toString(), MallNewsResp.class);
                            result.add(newsResp);
                        }

                        callback.onSuccess(result);
                    }
                }else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches the flash sale time data without the state/info envelope checks used elsewhere. The
     * entire body, state field included, is handed to Gson as FlashSaleTimeResp.
     */
    public void getFlashSaleTime(@NonNull final HNCallback<FlashSaleTimeResp, HNError> callback){
        mService.getFlashSaleTime().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        // A body with an unexpected state still reaches onSuccess here; anything
                        // FlashSaleTimeResp does not declare is ignored by Gson.
                        FlashSaleTimeResp flashSaleTimeResp = new Gson().fromJson(body.toString(), FlashSaleTimeResp.class);
                        callback.onSuccess(flashSaleTimeResp);
                    }
                }else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches the flash sale items from info.list, sending the device's current time in
     * milliseconds along with the request.
     */
    public void getFlashSaleCommodityList(@NonNull final HNCallback<List<MallCommodityItemResp>, HNError> callback){
        // Read when this method is called, so each call sends a fresh value and a retry sends a
        // later one.
        long timeStamp = System.currentTimeMillis();
        mService.getFlashSaleCommodityList(timeStamp).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        int state = body.get("state").getAsInt();
                        if (state != 100){
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                            return;
                        }
                        JsonElement info = body.get("info");
                        if (info.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }
                        JsonElement items = info.getAsJsonObject().get("list");
                        if (items.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "list is null"));
                            return;
                        }
                        JsonArray infoArray = items.getAsJsonArray();

                        List<MallCommodityItemResp> result = new ArrayList<>();
                        for (JsonElement element: infoArray ){
                            // One MallCommodityItemResp per element, the same model used by the
                            // seckill and ranking lists below.
                            MallCommodityItemResp mallCommodityItemResp = new Gson().fromJson(element.toString(), MallCommodityItemResp.class);
                            result.add(mallCommodityItemResp);
                        }

                        callback.onSuccess(result);
                    }
                }else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches the seckill items with the same info.list parsing into MallCommodityItemResp as
     * getFlashSaleCommodityList, but with no timestamp argument.
     */
    public void getSecKillCommodityList(@NonNull final HNCallback<List<MallCommodityItemResp>, HNError> callback){
        mService.getSecKillCommodityList().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        int state = body.get("state").getAsInt();
                        if (state != 100){
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                            return;
                        }
                        JsonElement info = body.get("info");
                        if (info.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }
                        JsonElement items = info.getAsJsonObject().get("list");
                        if (items.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "list is null"));
                            return;
                        }
                        JsonArray infoArray = items.getAsJsonArray();

                        List<MallCommodityItemResp> result = new ArrayList<>();
                        for (JsonElement element: infoArray ){
                            MallCommodityItemResp mallCommodityItemResp = new Gson().fromJson(element.toString(), MallCommodityItemResp.class);
                            result.add(mallCommodityItemResp);
                        }

                        callback.onSuccess(result);
                    }
                }else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches the recommended businesses from info.list, one RecommendBusinessResp per element. A
     * business id from these can feed getMallBusinessCommodityList or favoriteBusiness.
     */
    public void getMallRecBusinessList(@NonNull final HNCallback<List<RecommendBusinessResp>, HNError> callback){
        mService.getMallRecBusinessList().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        int state = body.get("state").getAsInt();
                        if (state != 100){
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                            return;
                        }
                        JsonElement info = body.get("info");
                        if (info.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }
                        JsonElement items = info.getAsJsonObject().get("list");
                        if (items.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "list is null"));
                            return;
                        }
                        JsonArray infoArray = items.getAsJsonArray();

                        List<RecommendBusinessResp> result = new ArrayList<>();
                        for (JsonElement element: infoArray ){
                            RecommendBusinessResp recommendBusinessResp = new Gson().fromJson(element.toString(), RecommendBusinessResp.class);
                            result.add(recommendBusinessResp);
                        }

                        callback.onSuccess(result);
                    }
                }else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches one business's commodity page. info is parsed as a PageMallCommodityResp, and the
     * result is a SparseArray with exactly one entry whose key is the total item count and whose
     * value is the item list.
     */
    public void getMallBusinessCommodityList(@NonNull int businessId, @NonNull final HNCallback<SparseArray<List<MallCommodityItemResp>>, HNError> callback){
        mService.getMallBusinessCommodityList(businessId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        int state = body.get("state").getAsInt();
                        if (state != 100){
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                            return;
                        }
                        JsonElement info = body.get("info");
                        if (info.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }

                        // info is parsed as a whole object here, not through a "list" key; the
                        // page object carries both the paging info and the item list.
                        PageMallCommodityResp pageMallCommodityResp = new Gson().fromJson(info.toString(), PageMallCommodityResp.class);
                        if (pageMallCommodityResp != null){
                            PageInfoResp pageInfoResp = pageMallCommodityResp.getPageInfo();
                            // A missing page info gives a count of 0 rather than an error, so the
                            // list is still delivered.
                            int totalCount = pageInfoResp == null ? 0 : pageInfoResp.getTotalCount();

                            List<MallCommodityItemResp> mallCommodityItemRespList = pageMallCommodityResp.getPageCommodityList();

                            // keyed by total count so the caller gets both the count and the page
                            SparseArray<List<MallCommodityItemResp>> sparseArray = new SparseArray<>();
                            // Example: page info with totalCount 37 and a list of 10 items gives
                            // keyAt(0) == 37 and valueAt(0) holding the 10 items; callers must
                            // read by index because the key is not known in advance.
                            sparseArray.put(totalCount, mallCommodityItemRespList);
                            callback.onSuccess(sparseArray);

                        }else {
                            // Reported with code -1 like the other shape problems, and the
                            // SparseArray is not built.
                            callback.onFail(new NoThrowError(-1, "PageMallCommodityResp is null"));
                        }
                    }
                }else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Asks the server to favorite the given business. The reply has no data object, and the "info"
     * text is passed to the callback whether the call succeeded or not.
     */
    public void favoriteBusiness(int businessId, @NonNull final HNCallback<String, HNError> callback){
        mService.favoriteBusiness(businessId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        int state = body.get("state").getAsInt();
                        // info is read as a string before the state check because both outcomes
                        // need it: it becomes the error message on failure and the success value
                        // otherwise.
                        String info = body.get("info").getAsString();
                        if (state != 100){
                            callback.onFail(new NoThrowError(state, info));
                            return;
                        }
                        // Example: {"state":100,"info":"ok"} calls onSuccess("ok"), and
                        // {"state":5,"info":"ok"} calls onFail(NoThrowError(5, "ok")).
                        callback.onSuccess(info);
                    }
                }else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches the sales ranking from info.list as MallCommodityItemResp items, with fields used
     * exactly as parsed.
     */
    public void getSalesRankCommodityList(@NonNull final HNCallback<List<MallCommodityItemResp>, HNError> callback){
        mService.getSalesRankCommodityList().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        int state = body.get("state").getAsInt();
                        if (state != 100){
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                            return;
                        }
                        JsonElement info = body.get("info");
                        if (info.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }
                        JsonElement items = info.getAsJsonObject().get("list");
                        if (items.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "list is null"));
                            return;
                        }
                        JsonArray infoArray = items.getAsJsonArray();

                        List<MallCommodityItemResp> result = new ArrayList<>();
                        for (JsonElement element: infoArray ){
                            MallCommodityItemResp mallCommodityItemResp = new Gson().fromJson(element.toString(), MallCommodityItemResp.class);
                            result.add(mallCommodityItemResp);
                        }

                        callback.onSuccess(result);
                    }
                }else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches the special ranking using the same info.list parsing as getSalesRankCommodityList;
     * only the service endpoint differs.
     */
    public void getSpecialRankCommodityList(@NonNull final HNCallback<List<MallCommodityItemResp>, HNError> callback){
        mService.getSpecialRankCommodityList().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        int state = body.get("state").getAsInt();
                        if (state != 100){
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                            return;
                        }
                        JsonElement info = body.get("info");
                        if (info.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }
                        JsonElement items = info.getAsJsonObject().get("list");
                        if (items.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "list is null"));
                            return;
                        }
                        JsonArray infoArray = items.getAsJsonArray();

                        List<MallCommodityItemResp> result = new ArrayList<>();
                        for (JsonElement element: infoArray ){
                            MallCommodityItemResp mallCommodityItemResp = new Gson().fromJson(element.toString(), MallCommodityItemResp.class);
                            result.add(mallCommodityItemResp);
                        }

                        callback.onSuccess(result);
                    }
                }else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches the hot ranking, again as MallCommodityItemResp items from info.list with no field
     * changes.
     */
    public void getHotRankCommodityList(@NonNull final HNCallback<List<MallCommodityItemResp>, HNError> callback){
        mService.getHotRankCommodityList().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        int state = body.get("state").getAsInt();
                        if (state != 100){
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                            return;
                        }
                        JsonElement info = body.get("info");
                        if (info.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }
                        JsonElement items = info.getAsJsonObject().get("list");
                        if (items.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "list is null"));
                            return;
                        }
                        JsonArray infoArray = items.getAsJsonArray();

                        List<MallCommodityItemResp> result = new ArrayList<>();
                        for (JsonElement element: infoArray ){
                            MallCommodityItemResp mallCommodityItemResp = new Gson().fromJson(element.toString(), MallCommodityItemResp.class);
                            result.add(mallCommodityItemResp);
                        }

                        callback.onSuccess(result);
                    }
                }else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches the popularity ranking from info.list. Unlike the other ranking methods, it changes
     * each item after parsing.
     */
    public void getPopularRankCommodityList(@NonNull final HNCallback<List<MallCommodityItemResp>, HNError> callback){
        mService.getPopularRankCommodityList().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        int state = body.get("state").getAsInt();
                        if (state != 100){
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                            return;
                        }
                        JsonElement info = body.get("info");
                        if (info.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }
                        JsonElement items = info.getAsJsonObject().get("list");
                        if (items.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "list is null"));
                            return;
                        }
                        JsonArray infoArray = items.getAsJsonArray();

                        List<MallCommodityItemResp> result = new ArrayList<>();
                        for (JsonElement element: infoArray ){
                            MallCommodityItemResp mallCommodityItemResp = new Gson().fromJson(element.toString(), MallCommodityItemResp.class);
                            // popularity ranking shows the click count in the sales field
                            mallCommodityItemResp.setSales(mallCommodityItemResp.getClick());

                            // By this point the parsed sales value is gone: an element with click
                            // 250 and sales 12 is added with sales 250, so callers cannot read the
                            // original sales from these items.
                            result.add(mallCommodityItemResp);
                        }

                        callback.onSuccess(result);
                    }
                }else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches one page of the selection items. The whole info object is returned as
     * PageMallCommodityResp, so the caller gets the paging info and the list together and picks
     * the next page number itself.
     */
    public void getSelectionCommodityList(int page, @NonNull final HNCallback<PageMallCommodityResp, HNError> callback){
        mService.getSelectionCommodityList(page).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        int state = body.get("state").getAsInt();
                        if (state != 100){
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                            return;
                        }
                        JsonElement info = body.get("info");
                        if (info.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }

                        // No null check on the parsed page here, unlike
                        // getMallBusinessCommodityList, so the Gson result goes straight to
                        // onSuccess.
                        PageMallCommodityResp pageMallCommodityResp = new Gson().fromJson(info.toString(), PageMallCommodityResp.class);
                        callback.onSuccess(pageMallCommodityResp);
                    }
                }else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Fetches one page of items for a category, sending categoryId and page as given. The result
     * is parsed the same way as in getSelectionCommodityList.
     */
    public void getCategoryCommodityList(String categoryId, int page, @NonNull final HNCallback<PageMallCommodityResp, HNError> callback){
        mService.getCategoryCommodityList(categoryId, page).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject body = response.body();
                    if (body == null){
                        callback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }else {
                        int state = body.get("state").getAsInt();
                        if (state != 100){
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                            return;
                        }
                        JsonElement info = body.get("info");
                        if (info.isJsonNull()){
                            callback.onFail(new NoThrowError(-1, "info is null"));
                            return;
                        }
                        // The whole info object becomes the page result; the caller reads the page
                        // info from it to decide whether another page exists.
                        PageMallCommodityResp pageMallCommodityResp = new Gson().fromJson(info.toString(), PageMallCommodityResp.class);
                        callback.onSuccess(pageMallCommodityResp);
                    }
                }else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

}
