/*
 * Declares the Retrofit endpoints behind a news home screen. These cover headline, recommended,
 * video, atlas, category, topic and short-video article lists, banner and stream ads, self-media
 * lists and categories, and like and follow actions. Every method is a GET whose fixed path and
 * query string get the @Query arguments appended after them. Each returns an unexecuted Call, so
 * nothing goes over the network until a caller runs execute or enqueue, and each Call can be run
 * only once. The two json.php banner endpoints are read as a JsonArray, while the ajax.php ones
 * are read as a JsonObject.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NewsHomeService {

    /**
     * 获取首页头条列表
     */
    @GET("/include/ajax.php?service=article&action=alist&orderby=1&page=1&flag=h&pageSize=2")
    Call<JsonObject> getHomeNewsTopList(@Query("cityid") int cityId);

    /**
     * 获取新闻资讯头条广告（图片集广告）
     */
    @GET("/include/json.php?action=adjs&model=siteConfig&title=新闻资讯_APP_头条幻灯&type=json")
    Call<JsonArray> getTopNewsBanner(@Query("cityid") int cityId);

    /**
     * 获取推荐列表
     */
    @GET("/include/ajax.php?service=article&action=alist&orderby=1&flag=r&pageSize=10")
    Call<JsonObject> getRecommendNewsList(@Query("cityid") int cityId, @Query("page") int page);

    /**
     * 获取新闻资讯普通广告
     */
    @GET("/include/ajax.php?service=siteConfig&action=adv&id=stream&model=all&title=移动端流媒体广告")
    Call<JsonObject> getNewsRandomAds(@Query("cityid") int cityId);

    /**
     * 获取视频新闻列表
     */
    @GET("/include/ajax.php?service=article&action=alist&mold=2&pageSize=5")
    Call<JsonObject> getVideoNewsList(@Query("cityid") int cityId, @Query("page") int page);

    /**
     * 获取图集新闻列表
     */
    @GET("/include/ajax.php?service=article&action=alist&pageSize=10&mold=1")
    Call<JsonObject> getAtlasNewsList(@Query("cityid") int cityId, @Query("page") int page);

    /**
     * 自媒体分类
     */
    @GET("/include/ajax.php?service=article&action=selfmedia_field")
    Call<JsonObject> getMediaCategoryList(@Query("cityid") int cityId);

    /**
     * 点赞
     */
    @GET("/include/ajax.php?service=member&action=getZan&module=article&temp=detail")
    Call<JsonObject> upShortVideo(@Query("uid") String uid, @Query("id") String id);

    /**
     * 根据模块导航和城市id获取列表
     */
    @GET("/include/ajax.php?service=article&action=selfmedia&pageSize=20")
    Call<JsonObject> getClassifiedMediaList(@Query("from") String from, @Query("ac_field") String acField, @Query("cityid") int cityId, @Query("page") int page);

    /**
     * 获取更多推荐的公众号列表
     */
    @GET("/include/ajax.php?service=article&action=selfmedia&page=1&pageSize=5")
    Call<JsonObject> getRecommendMedias(@Query("from") String from, @Query("cityid") int cityId);

    /**
     * 获取新闻更多分类列表
     */
    @GET("/include/ajax.php?service=article&action=type")
    Call<JsonObject> getNewsMoreCategoryList(@Query("cityid") int cityId);

    /**
     *  关注媒体
     */
    @GET("/include/ajax.php?service=member&action=followMember&for=media")
    Call<JsonObject> concernMedia(@Query("from") String from, @Query("id") String id);

    /**
     * 获取其他新闻分类数据
     */
    @GET("/include/ajax.php?service=article&action=alist&orderby=1&pageSize=10&mold=0")
    Call<JsonObject> getOtherCategoryNewsList(@Query("cityid") int cityId, @Query("typeid") String typeId, @Query("page") int page);

    /**
     * 获取专题新闻列表
     */
    @GET("/include/ajax.php?service=article&action=zhuantiList&orderby=time&get_news=1&thumb=1")
    Call<JsonObject> getSpecificList(@Query("cityid") int cityId, @Query("page") int page);

    /**
     * 获取固定专题新闻列表
     */
    @GET("/include/ajax.php?service=article&action=zhuantiList&get_news=1&h=is&thumb=1&page=1&pageSize=1")
    Call<JsonObject> getRecommendNewsSpecificList(@Query("cityid") int cityId);

    /**
     * 获取固定专题新闻幻灯片
     */
    @GET("/include/json.php?action=adjs&model=siteConfig&title=新闻资讯_APP_专题幻灯&type=json")
    Call<JsonArray> getSpecificNewsBanner(@Query("cityid") int cityId);

    /**
     * 获取短视频列表
     */
    @GET("/include/ajax.php?service=article&action=alist&pageSize=10&mold=3&typeid=null&get_zan=1")
    Call<JsonObject> getShortVideoNewsList(@Query("from") String from, @Query("cityid") int cityId, @Query("page") int page);

}
