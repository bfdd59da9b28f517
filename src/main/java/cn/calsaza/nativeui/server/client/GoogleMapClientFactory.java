/*
 * Queries Google Maps web endpoints through GoogleMapService and hands the raw JSON body back
 * unchanged. The constructor derives its own Retrofit instance from the shared base configuration,
 * overriding only the base URL, which comes from the "portal.google.api" system property or a
 * built-in Google host. Each method formats latitude and longitude into a "lat,lng" string and
 * enqueues the call. A 2xx reply with a body is reported through onSuccess and anything else
 * through onFail. There is no state envelope as in the community client, so any status fields
 * inside the Google JSON are left for the caller to interpret.
 */
package cn.calsaza.nativeui.server.client;

import androidx.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.service.GoogleMapService;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * google map 查询位置服务接口
 */
public class GoogleMapClientFactory extends BaseServerClient {

    public final String TAG = HNClientFactory.class.getSimpleName();

    /**
     * This proxy is bound to the overridden base URL, not the default server host used by other
     * BaseServerClient subclasses.
     */
    private GoogleMapService mService;

    public GoogleMapClientFactory() {
        // newBuilder copies the base instance's settings, such as its client and converters, so
        // only the host differs. A property value must end with "/", otherwise Retrofit's baseUrl
        // rejects it with an IllegalArgumentException.
        mService = createRetrofit().newBuilder().baseUrl(System.getProperty("portal.google.api", "https://maps.googleapis.com/")).build().create(GoogleMapService.class);
    }

    /**
     * 获取地图位置列表信息
     *
     * @param lat           纬度
     * @param lng           经度
     * @param radius        搜索半径
     * @param key           API Key
     * @param hnCallback    回调
     */
    public void getGoogleLocationList(double lat, double lng, String radius, String key,final HNCallback<JsonObject, HNError> hnCallback) {

        //构造经纬度
        StringBuilder sb = new StringBuilder();
        // append(double) uses Double.toString: lat 22.54 and lng 114.05 give "22.54,114.05", but a
        // tiny value such as 0.0001 prints as "1.0E-4".
        sb.append(lat);
        sb.append(",");
        sb.append(lng);
        final String location = sb.toString();

        // radius and key are passed as strings with no validation. An empty or wrong value only
        // shows up in the reply body or HTTP status.
        mService.getGoogleNearbyLocationList(location, radius, key).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (body == null) {
                        hnCallback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    // The whole body is passed on untouched.
                    hnCallback.onSuccess(body);
                }
                else {
                    hnCallback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                hnCallback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取地图位置搜索信息
     *
     * @param keyWord     搜索关键字
     * @param lat         纬度
     * @param lng         经度
     * @param radius      搜索半径
     * @param language    语言
     * @param hnCallback  回调
     */
    public void getGoogleSearchLocationList(String keyWord, double lat, double lng, String radius, String language, final HNCallback<JsonObject, HNError> hnCallback) {
        //构造经纬度
        StringBuilder sb = new StringBuilder();
        sb.append(lat);
        sb.append(",");
        sb.append(lng);
        final String location = sb.toString();

        // keyWord and language are forwarded verbatim, and the location string is built exactly as
        // in getGoogleLocationList.
        mService.getGoogleSearchLocationList(keyWord, location, radius, language).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (body == null) {
                        hnCallback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    hnCallback.onSuccess(body);
                }
                else {
                    hnCallback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                hnCallback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取反向地理编码数据
     *
     * @param lat           纬度
     * @param lng           经度
     * @param language      语言
     * @param hnCallback    回调
     */
    public void getReverseGeoCodeInfo(double lat, double lng, String language, final HNCallback<JsonObject, HNError> hnCallback) {
        //构造经纬度
        StringBuilder sb = new StringBuilder();
        sb.append(lat);
        sb.append(",");
        sb.append(lng);
        // The same "lat,lng" format is used, here as the coordinate pair to turn into an address.
        final String latlng = sb.toString();

        // Reverse geocoding follows the same outcome rules: a non-null 2xx body goes to onSuccess,
        // and anything else goes to onFail.
        mService.getReverseGeoCodeInfo(latlng, language).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (body == null) {
                        hnCallback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    hnCallback.onSuccess(body);
                }
                else {
                    hnCallback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                hnCallback.onFail(new NoThrowError(t));
            }
        });
    }
}
