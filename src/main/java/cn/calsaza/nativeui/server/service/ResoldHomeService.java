/*
 * Retrofit GET endpoints for a classified-info home screen. They fetch slide, single, two-cell and
 * three-cell ads picked by title, the category navigation, recommended and top info lists, and the
 * newest and recommended shop lists. Each returns an unexecuted Call read as a JsonObject.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ResoldHomeService {

    @GET("/include/ajax.php?service=siteConfig&action=adv&model=info&title=APP_分类信息_幻灯")
    Call<JsonObject> getTopBannerList(@Query("cityid") int cityId);

    @GET("/include/ajax.php?service=info&action=type")
    Call<JsonObject> getFuncNavList();

    /**
     * lat2 and lng2 are sent as the decimal text of the doubles, so 30.5 becomes lat2=30.5. None
     * of the parameters is nullable, so all four are always sent.
     */
    @GET("/include/ajax.php?service=info&action=ilist_v2&rec=1&pageSize=10")
    Call<JsonObject> getRecommendInfoList(@Query("cityid") int cityId, @Query("lat2") double lat2, @Query("lng2") double lng2, @Query("page") int page);

    @GET("/include/ajax.php?service=siteConfig&action=adv&model=info&title=APP_分类信息_发布入驻")
    Call<JsonObject> getTwoCellAds(@Query("cityid") int cityId);

    @GET("/include/ajax.php?service=info&action=ilist_v2&pageSize=6")
    Call<JsonObject> getTopNewsList(@Query("cityid") int cityId);

    @GET("/include/ajax.php?service=siteConfig&action=adv&model=info&title=APP_分类信息_最新入驻下方")
    Call<JsonObject> getSingleBanner(@Query("cityid") int cityId);

    @GET("/include/ajax.php?service=info&action=shopList&orderby=1&pagesize=5")
    Call<JsonObject> getNewestSettleStoreList(@Query("cityid") int cityId, @Query("lat2") double lat2, @Query("lng2") double lng2);

    /**
     * Unlike the newest-store call, this one sends no coordinates and pages ten shops at a time.
     */
    @GET("/include/ajax.php?service=info&action=shopList&orderby=2&pagesize=10")
    Call<JsonObject> getRecommendStoreList(@Query("cityid") int cityId,@Query("page") int page);

    @GET("/include/ajax.php?service=siteConfig&action=adv&model=info&title=APP_分类信息_三图")
    Call<JsonObject> getThreeCellAds(@Query("cityid") int cityId);
}
