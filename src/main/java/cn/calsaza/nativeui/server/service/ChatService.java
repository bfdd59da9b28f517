/*
 * Declares the Retrofit requests that the chat features send to the site's ajax endpoint. They
 * cover fetching an IM token, listing, searching and adding friends, joining and messaging a
 * live-stream chat room, and paging chat logs. Each method maps to one request whose service and
 * action are fixed in the path, with its arguments appended as query pairs. Each returns an
 * unexecuted Call of a Gson JsonObject, which the caller must run with execute or enqueue. Only
 * sendChatMsg is a POST, and it takes its fields as a map rather than as named parameters.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ChatService {

    /**
     * 获取聊天token
     */
    @GET("/include/ajax.php?service=siteConfig&action=getImToken")
    Call<JsonObject> requestKumanToken(@Query("userid") int userid);

    /**
     * 获取好友列表
     */
    @GET("/include/ajax.php?service=siteConfig&action=getImFriendList&type=temp")
    Call<JsonObject> getFriendsList(@Query("userid") String tid);

    /**
     * 查找好友
     */
    @GET("/include/ajax.php?service=siteConfig&action=searchMember")
    Call<JsonObject> searchFriend(@Query("keywords") String keywords);

    /**
     * 添加好友
     */
    @GET("/include/ajax.php?service=siteConfig&action=applyFriend&note=test")
    Call<JsonObject> addFriend(@Query("userid") String userid,
                               @Query("tid") String tid);

    /**
     * 验证好友关系
     */
    @GET("/include/ajax.php?service=siteConfig&action=getImToken")
    Call<JsonObject> verifyFriendship(@Query("from") String from,
                                      @Query("userid") String userid);

    /**
     * 动态直播 加入聊天室
     */
    @GET("/include/ajax.php?service=siteConfig&action=joinChatRoom")
    Call<JsonObject> joinChatRoom(@Query("from") String from,
                                  @Query("userid") String userid,
                                  @Query("mark") String mark);

    /**
     * 动态直播 发送聊天室消息
     */
    @GET("/include/ajax.php?service=siteConfig&action=sendImChatRoom")
    Call<JsonObject> sendRoomMsg(@Query("from") String from,
                                 @Query("userid") String userid,
                                 @Query("mark") String mark,
                                 @Query("contentType") String contentType,
                                 @Query("content") String content);

    /**
     * 动态直播 获取聊天室消息列表
     */
    @GET("/include/ajax.php?service=siteConfig&action=getImChatRoomLog&pageSize=10")
    Call<JsonObject> getLiveRoomMsgList(@Query("from") String from,
                                        @Query("userid") String userid,
                                        @Query("mark") String mark,
                                        @Query("time") String time,
                                        @Query("page") int page);

    /**
     * 聊天模块 获取私聊消息列表
     */
    @GET("/include/ajax.php?service=siteConfig&action=getImChatLog&pageSize=20")
    Call<JsonObject> getPrivateChatMsgList(@Query("userid") String userid,
                                           @Query("from") String from,
                                           @Query("to") String to,
                                           @Query("time") String time,
                                           @Query("page") int page);

    /**
     * 聊天模块 发送聊天消息
     */
    @POST("/include/ajax.php?service=siteConfig&action=sendImChat")
    Call<JsonObject> sendChatMsg(@QueryMap Map<String, String> params);

}
