/*
 * Loads the content blocks of a recruitment home screen: four ad slots returned as lists, a single
 * bottom banner, a channel domain string and a page of newest positions. Each method enqueues one
 * asynchronous Retrofit call on the service proxy built in the constructor and reports through the
 * caller's HNCallback, which the @NonNull annotations mark as required. Each response must pass
 * the same ordered checks before its method-specific parse: HTTP success, non-null body, state 100
 * and non-null info. A failed check reports NoThrowError with the HTTP code, the server state, or
 * -1 for client-side checks. Transport and conversion errors arrive through onFailure.
 */
package cn.calsaza.nativeui.server.client;

import androidx.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.PageNewestRecruitPositionResp;
import cn.calsaza.nativeui.server.service.RecruitHomeService;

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
 * The only field the request methods share is the proxy, so several loads can run at once. Their
 * results arrive in whatever order the server answers.
 */
public class RecruitHomeClientFactory extends BaseServerClient {
    public final String TAG = RecruitHomeClientFactory.class.getSimpleName();

    /**
     * Proxy for RecruitHomeService, set once in the constructor and used by every request method.
     */
    private RecruitHomeService mService;

    /**
     * Calls the inherited createRetrofit() once and keeps the resulting proxy; no request is sent
     * here.
     */
    public RecruitHomeClientFactory() {
        mService = createRetrofit().create(RecruitHomeService.class);
    }

    /**
     * Result comes from info.list, one ImageAdResp per element in server order. An empty array
     * succeeds with an empty list.
     */
    public void getTopBanner(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        mService.getTopBanner(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx reply stops here with the HTTP status and reason. For example, a 500
                // gives NoThrowError(500, reason) and the body is not read.
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject jsonObject = response.body();
                // The code -1 separates this client-side check from HTTP and server codes. The
                // same value is used below for a null info and a null list.
                if (jsonObject == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                // Only state 100 is success. Any other state becomes the error code, with info
                // read as a string message, so {"state":3,"info":"closed"} fails with
                // NoThrowError(3,"closed").
                int state = jsonObject.get("state").getAsInt();
                if (state != 100) {
                    String message = jsonObject.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, message));
                    return;
                }

                JsonElement infoJson = jsonObject.get("info");
                // isJsonNull catches "info": null. The key must be present, since get returns Java
                // null for a missing key.
                if (infoJson.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }

                // info must be an object that wraps the array under "list". An info of
                // {"list":null} fails with "list is null".
                JsonElement listJson = infoJson.getAsJsonObject().get("list");
                if (listJson.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "list is null"));
                    return;
                }

                JsonArray listArray = listJson.getAsJsonArray();
                List<ImageAdResp> imageAdRespList = new ArrayList<>();
                for (JsonElement element : listArray) {
                    // Each element is re-serialised and parsed by a new Gson instance. JSON keys
                    // with no matching ImageAdResp field are ignored.
                    ImageAdResp imageAdResp = new Gson().fromJson(element.toString(), ImageAdResp.class);
                    imageAdRespList.add(imageAdResp);
                }

                // onSuccess runs only after the loop has parsed every element, so a partly built
                // list is never delivered.
                callback.onSuccess(imageAdRespList);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures come here instead of to onResponse. The Throwable
                // is wrapped in NoThrowError, not rethrown.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Same validation and list parse as getTopBanner, using the service's getSecondAd endpoint.
     */
    public void getSecondAd(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        mService.getSecondAd(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject jsonObject = response.body();
                if (jsonObject == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                int state = jsonObject.get("state").getAsInt();
                if (state != 100) {
                    String message = jsonObject.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, message));
                    return;
                }

                JsonElement infoJson = jsonObject.get("info");
                if (infoJson.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }

                JsonElement listJson = infoJson.getAsJsonObject().get("list");
                if (listJson.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "list is null"));
                    return;
                }

                // An empty list is still a success, so callers receive a zero-length result rather
                // than an error.
                JsonArray listArray = listJson.getAsJsonArray();
                List<ImageAdResp> imageAdRespList = new ArrayList<>();
                for (JsonElement element : listArray) {
                    ImageAdResp imageAdResp = new Gson().fromJson(element.toString(), ImageAdResp.class);
                    imageAdRespList.add(imageAdResp);
                }

                callback.onSuccess(imageAdRespList);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Same flow as getTopBanner through getThirdAd; city is passed to the service as is.
     */
    public void getThirdAd(int city, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        mService.getThirdAd(city).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject jsonObject = response.body();
                if (jsonObject == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                int state = jsonObject.get("state").getAsInt();
                if (state != 100) {
                    String message = jsonObject.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, message));
                    return;
                }

                JsonElement infoJson = jsonObject.get("info");
                if (infoJson.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }

                JsonElement listJson = infoJson.getAsJsonObject().get("list");
                if (listJson.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "list is null"));
                    return;
                }

                JsonArray listArray = listJson.getAsJsonArray();
                List<ImageAdResp> imageAdRespList = new ArrayList<>();
                for (JsonElement element : listArray) {
                    ImageAdResp imageAdResp = new Gson().fromJson(element.toString(), ImageAdResp.class);
                    imageAdRespList.add(imageAdResp);
                }

                callback.onSuccess(imageAdRespList);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Same flow again through getFourthAd, with the same info.list layout and empty-list
     * behaviour.
     */
    public void getFourthAd(int city, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        mService.getFourthAd(city).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject jsonObject = response.body();
                if (jsonObject == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                int state = jsonObject.get("state").getAsInt();
                if (state != 100) {
                    String message = jsonObject.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, message));
                    return;
                }

                JsonElement infoJson = jsonObject.get("info");
                if (infoJson.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }

                JsonElement listJson = infoJson.getAsJsonObject().get("list");
                if (listJson.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "list is null"));
                    return;
                }

                JsonArray listArray = listJson.getAsJsonArray();
                List<ImageAdResp> imageAdRespList = new ArrayList<>();
                for (JsonElement element : listArray) {
                    ImageAdResp imageAdResp = new Gson().fromJson(element.toString(), ImageAdResp.class);
                    imageAdRespList.add(imageAdResp);
                }

                callback.onSuccess(imageAdRespList);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Unlike the four ad slots, the success value is one ImageAdResp mapped from info itself, with
     * no "list" wrapper. That means info must be a JSON object.
     */
    public void getBottomBanner(int cityId, @NonNull HNCallback<ImageAdResp, HNError> callback) {
        mService.getBottomBanner(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject jsonObject = response.body();
                if (jsonObject == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                int state = jsonObject.get("state").getAsInt();
                if (state != 100) {
                    String message = jsonObject.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, message));
                    return;
                }

                JsonElement infoJson = jsonObject.get("info");
                if (infoJson.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }

                JsonObject infoObject = infoJson.getAsJsonObject();

                // Parsed from the text of info. An info of {} yields an ImageAdResp whose fields
                // all stay at their defaults.
                ImageAdResp bottomBannerResp = new Gson().fromJson(infoObject.toString(), ImageAdResp.class);

                callback.onSuccess(bottomBannerResp);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Succeeds with the channelDomain string taken from info rather than a parsed object.
     */
    public void getRecruitModuleUrl(@NonNull HNCallback<String, HNError> callback) {
        mService.getRecruitModuleUrl().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }

                JsonObject jsonObject = response.body();
                if (jsonObject == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }

                int state = jsonObject.get("state").getAsInt();
                if (state != 100) {
                    String message = jsonObject.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, message));
                    return;
                }

                JsonElement infoJson = jsonObject.get("info");
                if (infoJson.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                JsonObject infoJsonObject = infoJson.getAsJsonObject();
                // A JSON null channelDomain becomes an empty string, so
                // {"state":100,"info":{"channelDomain":null}} succeeds with "". The key must still
                // be present, since get returns Java null for a missing key.
                String channelDomain = infoJsonObject.get("channelDomain").isJsonNull() ? "" : infoJsonObject.get("channelDomain").getAsString();

                callback.onSuccess(channelDomain);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * cityId and pageSize go to the service unchanged, with no range check here. On success the
     * whole info object is mapped onto PageNewestRecruitPositionResp.
     */
    public void getNewestRecruitPosition(int cityId, int pageSize, @NonNull HNCallback<PageNewestRecruitPositionResp,HNError> callback){
        mService.getNewestRecruitPosition(cityId,pageSize).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()){
                    callback.onFail(new NoThrowError(response.code(),response.message()));
                    return;
                }

                JsonObject jsonObject=response.body();
                if (jsonObject==null){
                    callback.onFail(new NoThrowError(-1,"body is null"));
                    return;
                }

                int state=jsonObject.get("state").getAsInt();
                if (state!=100){
                    String message=jsonObject.get("info").getAsString();
                    callback.onFail(new NoThrowError(state,message));
                    return;
                }

                JsonElement infoJson=jsonObject.get("info");
                if (infoJson.isJsonNull()){
                    callback.onFail(new NoThrowError(-1,"info is null"));
                    return;
                }

                JsonObject infoJsonObject=infoJson.getAsJsonObject();
                // Gson reads the JsonObject tree directly here instead of re-parsing its string
                // form as the other methods do. The same JSON still yields the same field values.
                PageNewestRecruitPositionResp pageNewestRecruitPositionResp=new Gson().fromJson(infoJsonObject,PageNewestRecruitPositionResp.class);

                callback.onSuccess(pageNewestRecruitPositionResp);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport or conversion errors for the paged request land here and are reported
                // as NoThrowError wrapping the Throwable.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

}
