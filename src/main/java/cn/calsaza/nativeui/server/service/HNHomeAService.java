/*
 * Declares the Retrofit requests that fill the city home page. They fetch headline and news
 * articles, job companies, resumes, postings and career news, second-hand items, property lists,
 * business directory entries, short-term jobs and hot search keywords. Each method returns an
 * unexecuted Call of a JsonObject. The service, action, filters and page size are fixed in the
 * path, so callers choose only the city and, for two methods, a few extra values.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The int cityid is appended as a query pair, so getHomeCityTop(3) requests
 * ...&flag=h&pageSize=10&cityid=3. getRecommendBusinessList adds coordinates, which Retrofit
 * writes as Java's default double text, so a lng of 113.25 is sent as lng=113.25.
 * getShortJobInfoList adds a numeric type, and getHotSearchList sends no parameters at all.
 * getEstateHotList and getEstateRecommendList differ only in the filter value, hot or rec.
 */
public interface HNHomeAService {
    /***
     * 获取城市头条列表
     */
    @GET("/include/ajax.php?service=article&action=alist&flag=h&pageSize=10")
    Call<JsonObject> getHomeCityTop(@Query("cityid") int cityid);

    /*****
     * 获取当前新闻类型列表
     */
    @GET("/include/ajax.php?service=article&action=type")
    Call<JsonObject> getLifeNewsTypeList(@Query("cityid") int cityid);

    /***
     * 获取生活分类下的新闻列表
     */
    @GET("/include/ajax.php?service=article&action=alist&pageSize=5&group_img=1")
    Call<JsonObject> getLifeNewsList(@Query("cityid") int cityid);

    /***
     * 获取当前入驻招聘企业列表
     */
    @GET("/include/ajax.php?service=job&action=company&pageSize=5")
    Call<JsonObject> getNewestEnterpriseList(@Query("cityid") int cityid);

    /***
     * 获取最新求职列表
     */
    @GET("/include/ajax.php?service=job&action=resume&pageSize=5")
    Call<JsonObject> getNewestResumeList(@Query("cityid") int cityid);

    /***
     * 获取企业招聘列表
     */
    @GET("/include/ajax.php?service=job&action=post&pageSize=5")
    Call<JsonObject> getEnterpriseRecruitList(@Query("cityid") int cityid);

    /***
     * 获取二手物品列表
     */
    @GET("/include/ajax.php?service=info&action=ilist&pageSize=6")
    Call<JsonObject> getCityResoldItemList(@Query("cityid") int cityid);

    /***
     * 获取招聘动态列表
     */
    @GET("/include/ajax.php?service=job&action=news&pageSize=5")
    Call<JsonObject> getCareerNewsList(@Query("cityid") int cityid);

    /***
     * 获取热门楼盘
     */
    @GET("/include/ajax.php?service=house&action=loupanList&filter=hot&pageSize=4")
    Call<JsonObject> getEstateHotList(@Query("cityid") int cityid);

    /***
     * 获取商家列表
     */
    @GET("/include/ajax.php?service=business&action=blist&pageSize=5")
    Call<JsonObject> getYellowBookList(@Query("cityid") int cityid);

    /***
     * 获取推荐商家列表
     */
    @GET("/include/ajax.php?service=business&action=blist&store=2&pageSize=5")
    Call<JsonObject> getRecommendBusinessList(@Query("cityid") int cityid,
                                              @Query("lng") double lng,
                                              @Query("lat") double lat);

    /***
     * 获取短工信息列表
     */
    @GET("/include/ajax.php?service=job&action=sentence&pageSize=5")
    Call<JsonObject> getShortJobInfoList(@Query("cityid") int cityid,
                                         @Query("type") int type);

    /***
     * 获取推荐楼盘
     */
    @GET("/include/ajax.php?service=house&action=loupanList&filter=rec&pageSize=4")
    Call<JsonObject> getEstateRecommendList(@Query("cityid") int cityid);

    /***
     * 获取租房列表
     */
    @GET("/include/ajax.php?service=house&action=zuList&pageSize=5")
    Call<JsonObject> getEstateRentList(@Query("cityid") int cityid);

    /***
     * 获取二手房列表
     */
    @GET("/include/ajax.php?service=house&action=saleList&pageSize=5")
    Call<JsonObject> getEstateResoldList(@Query("cityid") int cityid);

    /***
     * 获取热门关键字搜索
     */
    @GET("/include/ajax.php?service=siteConfig&module=index&action=hotkeywords")
    Call<JsonObject> getHotSearchList();
}
