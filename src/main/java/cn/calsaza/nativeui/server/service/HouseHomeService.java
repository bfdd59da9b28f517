/*
 * Declares the Retrofit requests behind the property home page. They fetch its two ad slots, the
 * channel, module and menu lists, and the new-house, viewing-group, agent, agency and news lists.
 * They also fetch the price, room-type and area filter options. Each returns an unexecuted Call of
 * a JsonObject whose service, action and paging are fixed in the path.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Three methods send no parameters, getAreaList filters by a numeric type instead of a city, and
 * the rest take only the city id. getEstateNewsList and getHouseTopNewsList call the same news
 * action and differ only in pageSize, 5 versus 6, so changing one list's size leaves the other
 * untouched. getEstateIntermediaryList also fixes addrid=0 in its path.
 */
public interface HouseHomeService {

    /**
     * 获取房产首页顶部广告
     */
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=house&title=APP_房产_首页_广告一")
    Call<JsonObject> getTopBanner(@Query("cityid") int cityid);

    /**
     * 获取房产首页广告二
     */
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=house&title=APP_房产_首页_广告二")
    Call<JsonObject> getFourAds(@Query("cityid") int cityid);

    /**
     * 获取房产频道列表
     */
    @GET("/include/ajax.php?service=siteConfig&action=touchAllBlock")
    Call<JsonObject> getMoreModuleList();

    /**
     * 获取房产模块列表
     */
    @GET("/include/ajax.php?service=house&action=touchHomePageNav")
    Call<JsonObject> getHouseModuleList();

    /**
     * 获取房产分类列表
     */
    @GET("/include/ajax.php?service=house&action=touchHomePageMenu")
    Call<JsonObject> getHouseMenuList();

    /**
     * 获取新房列表
     */
    @GET("/include/ajax.php?service=house&action=loupanList&pageSize=4")
    Call<JsonObject> getNewHouseList(@Query("cityid") int cityid);

    /**
     * 获取看房团活动列表
     */
    @GET("/include/ajax.php?service=house&action=tuantotal&pageSize=4")
    Call<JsonObject> getHouseActivityList(@Query("cityid") int cityid);

    /**
     * 获取价格范围列表
     */
    @GET("/include/ajax.php?service=house&action=touchLoupanPrice")
    Call<JsonObject> getPriceRangeList(@Query("cityid") int cityid);

    /**
     * 获取经纪人列表
     */
    @GET("/include/ajax.php?service=house&action=zjUserList&page=1&pageSize=10")
    Call<JsonObject> getManagerList(@Query("cityid") int cityid);

    /**
     * 获取房产资讯
     */
    @GET("/include/ajax.php?service=house&action=news&page=1&pageSize=5")
    Call<JsonObject> getEstateNewsList(@Query("cityid") int cityid);


    /**
     * 获取中介推荐
     */
    @GET("/include/ajax.php?service=house&action=zjComList&addrid=0&page=1&pageSize=4")
    Call<JsonObject> getEstateIntermediaryList(@Query("cityid") int cityid);

    /**
     * 获取房产顶部的资讯
     */
    @GET("/include/ajax.php?service=house&action=news&page=1&pageSize=6")
    Call<JsonObject> getHouseTopNewsList(@Query("cityid") int cityid);

    /**
     * 获取户型列表
     */
    @GET("/include/ajax.php?service=house&action=touchHouseRoom")
    Call<JsonObject> getHouseRoomList(@Query("cityid") int cityid);

    /**
     * 获取区域列表
     */
    @GET("/include/ajax.php?service=house&action=touchArea")
    Call<JsonObject> getAreaList(@Query("type") int type);

}
