/*
 * Declares Retrofit requests to the Google Maps Places nearby search, the Places text search and
 * the Geocoding reverse lookup. Each is fixed to Chinese result language and returns an unexecuted
 * Call of the raw JsonObject response.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * These paths have no leading slash, so they resolve under the base URL's own path. location and
 * latlng take the API's "latitude,longitude" text, radius is in metres, and the caller supplies
 * the API key on every call.
 */
public interface GoogleMapService {

    /**
     * 获取附近位置信息
     */
    @GET("maps/api/place/nearbysearch/json?language=zh-CN")
    Call<JsonObject> getGoogleNearbyLocationList(@Query("location") String location,
                                                 @Query("radius") String radius,
                                                 @Query("key") String key);

    /**
     * 关键字搜索位置信息
     */
    @GET("maps/api/place/textsearch/json?language=zh-CN")
    Call<JsonObject> getGoogleSearchLocationList(@Query("query") String query,
                                                 @Query("location") String location,
                                                 @Query("radius") String radius,
                                                 @Query("key") String key);

    /**
     * 逆向解析经纬度
     */
    @GET("maps/api/geocode/json?language=zh-CN")
    Call<JsonObject> getReverseGeoCodeInfo(@Query("latlng") String latlng,
                                           @Query("key") String key);
}
