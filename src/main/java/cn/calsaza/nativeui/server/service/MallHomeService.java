/*
 * Declares the Retrofit requests for the online mall home page. They fetch ad slots chosen by a
 * fixed title, hot keywords, four ranking lists, categories and their goods, flash-sale and
 * seckill goods, and the server time. They also fetch featured stores and their goods, curated
 * goods and mall news, and can add a store to favourites. Each returns an unexecuted Call of a
 * JsonObject. Most calls need no argument because their filters are fixed in the path.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The four ranking methods share the slist action with pageSize 3 and differ only in one fixed
 * pair: orderby=1, orderby=6, flag=2 or flag=1. Changing one ranking therefore means editing just
 * that pair. getFlashSaleCommodityList sends its long time as decimal text.
 * getMallBusinessCommodityList takes a store id and asks for two goods for it. getFlashSaleTime
 * uses the same getSysTime action as the second home template. favoriteBusiness is a GET to the
 * member collect action with type=add and the store id.
 */
public interface MallHomeService {

    /*****
     * 获取优选活动广告
     */
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=shop&title=在线商城_APP_优选活动")
    Call<JsonObject> getOptimizationActivityAds();


    /*****
     * 获取分类商品文案
     */
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=shop&title=在线商城_APP_分类固定链接")
    Call<JsonObject> getTopFourAds();

    /**
     * 在线商城 获取热门关键字列表
     */
    @GET("/include/ajax.php?service=siteConfig&action=hotkeywords&module=shop")
    Call<JsonObject> getHotKeywordList();


    /*****
     * 获取销量排行--文案
     */
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=shop&title=在线商城_APP_销量榜下方广告")
    Call<JsonObject> getMallCategoryCommodityBanner();

    /*****
     * 销量排行--销量榜
     */
    @GET("/include/ajax.php?service=shop&action=slist&orderby=1&pageSize=3")
    Call<JsonObject> getSalesRankCommodityList();

    /*****
     * 销量排行--人气榜
     */
    @GET("/include/ajax.php?service=shop&action=slist&orderby=6&pageSize=3")
    Call<JsonObject> getPopularRankCommodityList();

    /***
     * 销量排行--热销榜
     */
    @GET("/include/ajax.php?service=shop&action=slist&flag=2&pageSize=3")
    Call<JsonObject> getHotRankCommodityList();

    /***
     * 销量排行--特惠榜
     */
    @GET("/include/ajax.php?service=shop&action=slist&flag=1&pageSize=3")
    Call<JsonObject> getSpecialRankCommodityList();

    /***
     * 获取商品分类列表
     */
    @GET("/include/ajax.php?service=shop&action=type")
    Call<JsonObject> getCommodityCategoryList();

    /**
     * 获取分类详细商品列表
     */
    @GET("/include/ajax.php?service=shop&action=slist&page=1&pageSize=10")
    Call<JsonObject> getCategoryCommodityList(@Query("typeid") String typeid,
                                              @Query("page") int page);

    /***
     * 获取商城上方轮播广告
     */
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=shop&title=在线商城_APP_幻灯广告")
    Call<JsonObject> getTopBanner();

    /**
     * 获取商城快讯下方通栏广告
     */
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=shop&title=在线商城_APP_快讯下方通栏广告")
    Call<JsonObject> getIntegralMallSingleBanner();


    /**
     * 获取首页限时抢购商品列表
     */
    @GET("/include/ajax.php?service=shop&action=slist&limited=4&pageSize=10")
    Call<JsonObject> getFlashSaleCommodityList(@Query("time") long time);

    /**
     * 获取限时秒杀商品列表
     */
    @GET("/include/ajax.php?service=shop&action=slist&limited=5&pageSize=3")
    Call<JsonObject> getSecKillCommodityList();

    /***
     * 获取限时抢购时间
     */
    @GET("/include/ajax.php?service=system&action=getSysTime")
    Call<JsonObject> getFlashSaleTime();

    /**
     * 获取首页商家商品列表
     */
    @GET("/include/ajax.php?service=shop&action=slist&pageSize=2")
    Call<JsonObject> getMallBusinessCommodityList(@Query("store") int store);

    /**
     * 获取首页商城推荐商家
     */
    @GET("/include/ajax.php?service=shop&action=store&rec=1&pageSize=3")
    Call<JsonObject> getMallRecBusinessList();

    /**
     * 获取甄选好货商品列表
     */
    @GET("/include/ajax.php?service=shop&action=slist&flag=0&page=1&pageSize=10")
    Call<JsonObject> getSelectionCommodityList(@Query("page") int page);

    /**
     * 获取商城快讯列表
     */
    @GET("/include/ajax.php?service=shop&action=news")
    Call<JsonObject> getMallNewsList();

    /**
     * 收藏商家
     */
    @GET("/include/ajax.php?service=member&action=collect&module=shop&temp=store-detail&type=add")
    Call<JsonObject> favoriteBusiness(@Query("id") int id);

}
