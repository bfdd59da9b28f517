/*
 * Retrofit GET endpoints for a forum home screen: post lists filtered by media type or ordered by
 * publish date, the slide banner, category navigation, post counts and the sign-in link. Each
 * returns an unexecuted Call read as a JsonObject.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PostHomeService {

    /**
     * cityid and page are appended after the fixed pageSize=10, so page n asks for the n-th block
     * of ten posts.
     */
    @GET("/include/ajax.php?service=tieba&action=tlist&pageSize=10")
    Call<JsonObject> getRecommendTopList(@Query("cityid") int cityId, @Query("page") int page);

    @GET("/include/ajax.php?service=siteConfig&action=adv&model=tieba&title=APP_贴吧_幻灯")
    Call<JsonObject> getTopBannerList(@Query("cityid") int cityId);

    /**
     * Takes no arguments, so the category list is not scoped by city.
     */
    @GET("/include/ajax.php?service=tieba&action=type")
    Call<JsonObject> getFuncNavList();

    @GET("/include/ajax.php?service=tieba&action=tlist&ispic=2&page=1&pageSize=10")
    Call<JsonObject> getVideoPostList(@Query("cityid") int cityId, @Query("page") int page);

    @GET("/include/ajax.php?service=tieba&action=tlist&ispic=1&page=1&pageSize=10")
    Call<JsonObject> getImagePostList(@Query("cityid") int cityId, @Query("page") int page);

    @GET("/include/ajax.php?service=tieba&action=tlist&orderby=pubdate&page=1&pageSize=10")
    Call<JsonObject> getNewestPostList(@Query("cityid") int cityId, @Query("page") int page);

    @GET("/include/ajax.php?service=tieba&action=getFormat")
    Call<JsonObject> getPostCountInfo(@Query("cityid") int cityId);

    @GET("/include/ajax.php?service=member&action=qiandaoUrl")
    Call<JsonObject> getSignInUrl();
}
