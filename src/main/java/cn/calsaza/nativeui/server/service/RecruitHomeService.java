/*
 * Retrofit GET endpoints for a recruitment home screen: five ad slots fetched by title, the module
 * configuration and a paged list of the newest positions. Each returns an unexecuted Call read as
 * a JsonObject.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RecruitHomeService {

    /**
     * The five ad methods differ only in the title suffix, which picks the slot, and each is
     * filtered by cityid.
     */
    @GET("/include/ajax.php?service=siteConfig&action=adv&model=job&title=APP_招聘_首页_广告一")
    Call<JsonObject> getTopBanner(@Query("cityid") int cityId);

    @GET("/include/ajax.php?service=siteConfig&action=adv&model=job&title=APP_招聘_首页_广告二")
    Call<JsonObject> getSecondAd(@Query("cityid") int cityId);

    @GET("/include/ajax.php?service=siteConfig&action=adv&model=job&title=APP_招聘_首页_广告三")
    Call<JsonObject> getThirdAd(@Query("cityid") int cityId);

    @GET("/include/ajax.php?service=siteConfig&action=adv&model=job&title=APP_招聘_首页_广告四")
    Call<JsonObject> getFourthAd(@Query("cityid") int cityId);

    @GET("/include/ajax.php?service=siteConfig&action=adv&model=job&title=APP_招聘_首页_广告五")
    Call<JsonObject> getBottomBanner(@Query("cityid") int cityId);

    /**
     * Sends no city parameter, so the config is not scoped by city.
     */
    @GET("/include/ajax.php?service=job&action=config")
    Call<JsonObject> getRecruitModuleUrl();

    @GET("/include/ajax.php?service=job&action=post&pageSize=10")
    Call<JsonObject> getNewestRecruitPosition(@Query("cityid") int cityId, @Query("page") int page);
}
