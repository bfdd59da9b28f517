/*
 * Declares the HTTP endpoints the app calls on its backend as a Retrofit service interface. A
 * Retrofit instance builds the implementation, and each method only returns a Call, so no request
 * goes out until the caller runs execute or enqueue on it. Most methods reach one PHP gateway
 * whose fixed service and action pairs sit in the annotation, while the method arguments are
 * appended as extra query parameters. Responses are decoded into the typed resp classes or kept as
 * a raw Gson JsonObject for the caller to read fields from. Both forum category methods hit the
 * same endpoint, and the second adds only the parent type.
 */
package cn.calsaza.nativeui.server.service;

import cn.calsaza.nativeui.server.resp.AllBottomNavigationResp;
import cn.calsaza.nativeui.server.resp.AllFuncNavigationResp;
import cn.calsaza.nativeui.server.resp.AllSiteCityResp;
import cn.calsaza.nativeui.server.resp.ChatResultResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.LiveOnlineResp;
import cn.calsaza.nativeui.server.resp.PostCategoryListResp;
import cn.calsaza.nativeui.server.resp.PostVideoLinkResp;
import cn.calsaza.nativeui.server.resp.RongTokenResp;

import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface HNService {

    /**
     * 获取全部底部导航信息
     */
    @GET("/include/ajax.php?service=siteConfig&action=touchHomePageFooter&version=2.0")
    Call<AllBottomNavigationResp> getAllBottomNavigationInfoList();

    /**
     * 获取全部功能分类导航
     */
    @GET("/include/ajax.php?service=siteConfig&action=siteModule&page=touchHome")
    Call<AllFuncNavigationResp> getAllFuncInfoList();

    /**
     * 获取首页顶部广告图列表
     */
    @GET("/include/json.php?action=adjs&model=siteConfig&title=appHomeAdv&type=json")
    Call<List<ImageAdResp>> getHomeTopBannerList(@Query("cityid") int cityid);

    /**
     * 获取App对应语言文字
     */
    @GET("/include/json.php?action=lang&type=app")
    Call<JsonObject> getMultiLanguageText(@Query("region") String region);

    /**
     * 核对城市域名
     */
    @GET("/include/ajax.php?service=siteConfig&action=verifyCityDomain")
    Call<JsonObject> verifyCityDomain(@Query("domain") String domain);

    /**
     * 核对转换城市信息
     */
    @GET("/include/ajax.php?service=siteConfig&action=verifyCity")
    Call<JsonObject> verifyLocationCity(@Query("region") String region, @Query("city") String city,
                                        @Query("district") String district);

    /**
     * 获取城市站点列表
     */
    @GET("/include/ajax.php?service=siteConfig&action=siteCity")
    Call<AllSiteCityResp> getAllSiteCity();

    /**
     * 获取App配置信息
     */
    @GET("/api/appConfig.json")
    Call<JsonObject> getAppConfigInfo(@Query("v") double v);

    /**
     * 处理非会员聊天身份认证
     */
    @GET("/include/ajax.php?service=dating&action=getChatUserInfo")
    Call<ChatResultResp> getChatInfo(@Query("from") int from, @Query("to") int to);

    /**
     * 获取融云聊天Token
     */
    @GET("/include/ajax.php?service=siteConfig&action=getRongCloudToken")
    Call<RongTokenResp> requestRongToken(@Query("id") int id, @Query("type") String type);

    /**
     * 获取未读消息数
     */
    @GET("/include/ajax.php?service=member&action=message&type=tongji&im=1")
    Call<JsonObject> getUnreadMessageNum(@Query("userid") int userid);

    /**
     * 直播获取直播间用户数
     */
    @GET("/include/ajax.php?service=live&action=getLiveNum")
    Call<JsonObject> requestLiveViewersNum(@Query("Streamname") String streamname);

    /**
     * 获取直播间在线人数
     */
    @GET("/include/ajax.php?service=live&action=describeLiveStreamOnlineUserNum")
    Call<LiveOnlineResp> requestLiveOnLineNum(@Query("StreamName") String streamName);

    /**
     * 获取会员信息
     */
    @GET("/include/ajax.php?service=member&action=detail")
    Call<JsonObject> getUserInfo(@Query("id") String userid);

    /**
     * 更新房间时长
     */
    @GET("/include/ajax.php?service=live&action=updateTime")
    Call<JsonObject> sendLiveTime(@Query("id") int id, @Query("time") String time,
                                  @Query("livetime") String livetime);

    /**
     * 获取直播间房间号
     */
    @GET("/include/ajax.php?service=live&action=createRoom")
    Call<JsonObject> requestLiveChatRoomId(@Query("userid") int userid,
                                           @Query("id") int id);

    /**
     * 下载apk
     */
    @GET
    @Streaming
    Call<ResponseBody> downloadNewerApk(@Url String url);

    /**
     * 获取论坛一级版块列表
     */
    @GET("/include/ajax.php?service=tieba&action=type")
    Call<PostCategoryListResp> getPostFirstCategoryList();

    /**
     * 根据父级id获取帖子下一级分类
     */
    @GET("/include/ajax.php?service=tieba&action=type")
    Call<PostCategoryListResp> getPostSecondCategoryList(@Query("type") int typeid);

    /**
     * 获取帖子视频地址
     */
    @GET("/include/videoUrl.php")
    Call<PostVideoLinkResp> getPostVideoUrl(@Query("url") String url);

    /**
     * 删除动态图片
     */
    @POST("/include/upload.inc.php?mod=dating&type=delatlas")
    Call<JsonObject> deleteDynamicSingleImage(@Query("picpath") String picpath);

    /**
     * 删除动态视频
     */
    @POST("/include/upload.inc.php?mod=dating&type=delVideo")
    Call<JsonObject> deleteDynamicSingleVideo(@Query("picpath") String picpath);

    /**
     * 论坛发布
     */
    @POST("/include/ajax.php?service=tieba&action=sendPublish&app=1")
    Call<JsonObject> post(@Body JsonObject params);

    /**
     * 发表动态
     */
    @POST("/include/ajax.php?service=dating&action=putCircle&app=1")
    Call<JsonObject> postDynamic(@Body JsonObject params);

    /**
     * 聊天，设置隐身
     */
    @POST("/include/ajax.php?service=dating&action=visitOper&type=stealth")
    Call<JsonObject> setChatStealth(@Query("id") int id, @Query("type10") int type10,
                                    @Query("type11") int type11, @Query("type12") int type12);


    /**
     * 获取单聊天历史
     */
    @GET("/include/ajax.php?service=siteConfig&action=getChatTalk&mod=dating&app=1")
    Call<JsonObject> requestHistoryPrivateMsgList(@Query("userid1") int userid1, @Query("userid2") int userid2,
                                           @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * 发送单聊文字消息
     */
    @GET("/include/ajax.php?service=siteConfig&action=sendChatTalk&mod=dating")
    Call<JsonObject> uploadSinglePrivateTextMsg(@Query("from") int from, @Query("to") int to,
                                                @Query("msg") String msg, @Query("date") String date);

    /**
     * 获取直播间评论列表
     */
    @GET("/include/ajax.php?service=live&action=getChatDetail&type=1")
    Call<JsonObject> getGiftInfo(@Query("h_id") String h_id);

    /**
     * 直播间 发送评论
     */
    @GET("/include/ajax.php?service=live&action=chatTalk")
    Call<JsonObject> sendComment(@Query("chatid") String chatid, @Query("userid") String userid,
                                 @Query("username") String username, @Query("userphoto") String userphoto,
                                 @Query("content") String content);

}
