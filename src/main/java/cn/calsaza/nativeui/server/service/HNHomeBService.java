/*
 * Declares the Retrofit requests for the second home page template. They fetch ad slots chosen by
 * a fixed title in the path, the server time, dating members, city activities and part-time job
 * posts. Each returns an unexecuted Call of a JsonObject, and every method except getFlashSaleTime
 * takes the city id as its only parameter.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The ad methods all call the same adv action and differ only in the title value. The Chinese
 * titles are written as-is in the path, and the URL builder percent-encodes them when the request
 * is made. Changing that text therefore changes which slot is requested, and the other query pairs
 * stay the same.
 */
public interface HNHomeBService {
    /**
     * 获取APP首页_模板二_广告六
     */
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=APP_首页_模板二_广告六")
    Call<JsonObject> getFlashSalesAds(@Query("cityid") int cityid);

    /****
     * 获取闪卖时间区间
     */
    @GET("/include/ajax.php?service=system&action=getSysTime")
    Call<JsonObject> getFlashSaleTime();

    /***
     * 获取APP首页_模板二_广告四
     */
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=APP_首页_模板二_广告四")
    Call<JsonObject> getShopSingleBanner(@Query("cityid") int cityid);

    /**
     * 获取APP首页_模板二_广告二
     */
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=APP_首页_模板二_广告二")
    Call<JsonObject> getTopThreeImgCellAds(@Query("cityid") int cityid);

    /***
     * 获取APP首页_模板二_广告八
     */
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=APP_首页_模板二_广告八")
    Call<JsonObject> getDecorationSingleBanner(@Query("cityid") int cityid);

    /***
     * 获取APP首页_模板二_栏目下方四个按钮
     */
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=APP_首页_模板二_栏目下方四个按钮")
    Call<JsonObject> getTopFourImgCellAds(@Query("cityid") int cityid);

    /***
     * 获取APP首页_模板二_广告九
     */
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=APP_首页_模板二_广告九")
    Call<JsonObject> getMiddleCellAds(@Query("cityid") int cityid);

    /***
     * 获取APP首页_模板二_广告七
     */
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=siteConfig&title=APP_首页_模板二_广告七")
    Call<JsonObject> getJobRecruitAds(@Query("cityid") int cityid);

    /**
     * 找人
     */
    @GET("/include/ajax.php?service=dating&action=memberList&pageSize=3")
    Call<JsonObject> getDatingInfo(@Query("cityid") int cityid);

    /**
     * 同城活动
     */
    @GET("/include/ajax.php?service=huodong&action=hlist&page=1&pageSize=4")
    Call<JsonObject> getCityActivities(@Query("cityid") int cityid);

    /**
     * 指尖兼职
     */
    @GET("/include/ajax.php?service=job&action=post&pageSize=10")
    Call<JsonObject> getHomeBJobApplyHunting(@Query("cityid") int cityid);
}
