/*
 * Retrofit GET endpoints for a food-delivery home screen: three ad slots, shop-type navigation and
 * a paged shop list around a position. None of the methods takes a city id.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TakeOutHomeService {

    @GET("/include/ajax.php?service=siteConfig&action=adv&model=waimai&title=APP_外卖_首页_广告一")
    Call<JsonObject> getTopBannerList();

    @GET("/include/ajax.php?service=waimai&action=shopType")
    Call<JsonObject> getFuncNavList();

    @GET("/include/ajax.php?service=siteConfig&action=adv&model=waimai&title=APP_外卖_首页_广告二")
    Call<JsonObject> getSpecialAreaAds();

    @GET("/include/ajax.php?service=siteConfig&action=adv&model=waimai&title=APP_外卖_首页_广告三")
    Call<JsonObject> getGoodChoiceAds();

    /**
     * Latitude and longitude are passed through unchanged as strings, and a null one is left out
     * of the URL.
     */
    @GET("/include/ajax.php?service=waimai&action=shopList&orderby=1&pageSize=10")
    Call<JsonObject> getTakeOutBusinessList(@Query("page") int page, @Query("lat") String latitude, @Query("lng") String longitude);
}
