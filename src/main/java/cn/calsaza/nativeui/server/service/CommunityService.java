/*
 * Declares Retrofit requests for the short-video community. They page through videos, count a
 * view, like a video, read and post comments and replies, like comments, follow a member and send
 * a report. Each call targets the ajax endpoint with the service and action fixed in the path and
 * returns an unexecuted Call of a JsonObject. The list methods take a page number, while the page
 * size of 10 is set in the path.
 */
package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Posting a comment and replying are GET requests, so the comment content travels URL-encoded in
 * the query string rather than in a body. getAllReplyList takes a Java parameter named id but
 * sends it under the key pid, so the query key differs from the argument name.
 * getCommunityVideoInfoList sends its dynamicid alongside the page, and upOrNotVideo needs three
 * ids.
 */
public interface CommunityService {
    /**
     * 短视频---获取短视频列表
     * orderby:getviedo
     */
    @GET("/include/ajax.php?service=circle&action=tlist&pageSize=10&orderby=getviedo")
    Call<JsonObject> getCommunityVideoInfoList(@Query("dynamicid") String dynamicid, @Query("page") int page);

    /**
     * 短视频---短视频观看量
     * action：动态浏览量增加
     */
    @GET("/include/ajax.php?service=circle&action=dynamicbrowse")
    Call<JsonObject> updateViewCount(@Query("id") String id);

    /**
     * 短视频---视频点赞/取消点赞
     */
    @GET("/include/ajax.php?service=circle&action=Fabulous")
    Call<JsonObject> upOrNotVideo(@Query("did") String did, @Query("fbuid") String fbuid,
                                  @Query("dzuid") String dzuid);

    /***
     * 获取评论列表
     */
    @GET("/include/ajax.php?service=member&action=getComment&type=circle-dynamic&son=1&pageSize=10")
    Call<JsonObject> getAllCommentList(@Query("aid") String aid, @Query("page") int page);

    /**
     * 发表短视频评论
     * action=sendComment&check=1
     */
    @GET("/include/ajax.php?service=member&action=sendComment&check=1&type=circle-dynamic")
    Call<JsonObject> sendVideoComment(@Query("aid") String aid, @Query("content") String content);

    /***
     * 回复一条主评论
     * action=replyComment&check=1
     */
    @GET("/include/ajax.php?service=member&action=replyComment&check=1")
    Call<JsonObject> sendCommentReply(@Query("id") String id, @Query("content") String content);

    /**
     * 获取所有回复列表
     */
    @GET("/include/ajax.php?service=member&action=getChildComment&pageSize=10")
    Call<JsonObject> getAllReplyList(@Query("pid") String id, @Query("page") int page);

    /**
     * 评论点赞
     */
    @GET("/include/ajax.php?service=member&action=dingComment&id=10904")
    Call<JsonObject> upOrNotComment(@Query("id") String id, @Query("type") String type);

    /***
     * 关注/取消关注
     */
    @GET("/include/ajax.php?service=circle&action=followMember")
    Call<JsonObject> followOrNot(@Query("id") String id);

    /***
     * 提交举报资料
     */
    @GET("/include/ajax.php?service=member&template=complain&module=circle&dopost=detail")
    Call<JsonObject> report(@Query("aid") String aid, @Query("type") String type,
                            @Query("desc") String desc, @Query("phone") String phone);
}
