/*
 * Wraps the community endpoints of CommunityService. Each public method builds one Retrofit call,
 * enqueues it and reports the result asynchronously through an HNCallback. The server replies with
 * a JsonObject envelope holding a "state" and an "info" field. A state of 100 counts as success;
 * any other state becomes a NoThrowError carrying that state and the info text. On success, "info"
 * is either returned as a plain string or mapped by Gson into a response class. HTTP errors and
 * transport failures also become NoThrowError, except in updateViewCount, which only logs. The
 * only shared state is the service proxy built once in the constructor.
 */
package cn.calsaza.nativeui.server.client;

import androidx.annotation.NonNull;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.CommunityVideoCommentResp;
import cn.calsaza.nativeui.server.resp.PageCommunityVideoCommentResp;
import cn.calsaza.nativeui.server.resp.PageCommunityVideoInfoResp;
import cn.calsaza.nativeui.server.service.CommunityService;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 社区服务接口
 */
public class CommunityClientFactory extends BaseServerClient {

    /**
     * Used only as the prefix of the log lines written by updateViewCount.
     */
    public final String TAG = CommunityClientFactory.class.getSimpleName();

    /**
     * Assigned once in the constructor and never replaced, so every request method goes through
     * the same proxy.
     */
    private CommunityService mService;

    public CommunityClientFactory() {
        // The proxy's methods only create Call<JsonObject> objects; nothing is sent until a method
        // below calls enqueue on one.
        mService = createRetrofit().create(CommunityService.class);
    }

    /**
     * 获取视频列表数据
     *
     * @param type            视频分类
     * @param hnCallback      回调
     */
    public void getCommunityVideoInfoList(String type, int limit, final HNCallback<PageCommunityVideoInfoResp, HNError> hnCallback) {
        // enqueue sends the request in the background and this method returns at once, so callers
        // get data only through hnCallback. The type and limit values are forwarded unchanged.
        mService.getCommunityVideoInfoList(type, limit).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // isSuccessful is true only for HTTP codes 200 to 299; any other code goes to the
                // else branch, which reports the HTTP code and message instead of the envelope.
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();

                    // A 2xx reply with no content, such as 204, gives a null body; it is reported
                    // with code -1 because there is no server state to use.
                    if (jsonObject == null) {
                        hnCallback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    // The state is checked before "info" is read, because on failure "info" is
                    // read as a message string, while on success it must hold the payload object.
                    int state = jsonObject.get("state").getAsInt();
                    if (state != 100) {
                        String info = jsonObject.get("info").getAsString();
                        hnCallback.onFail(new NoThrowError(state, info));
                        return;
                    }

                    JsonElement jsonElement = jsonObject.get("info");
                    // This catches an explicit JSON null: {"state":100,"info":null} ends in
                    // onFail(-1, "info is null") rather than in a null response object.
                    if (jsonElement.isJsonNull()) {
                        hnCallback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }

                    // The element is turned back into text and parsed again. sendVideoComment
                    // instead passes the element straight to Gson, which maps the same tree
                    // without the text round trip.
                    PageCommunityVideoInfoResp resp = new Gson().fromJson(jsonElement.toString(), PageCommunityVideoInfoResp.class);
                    hnCallback.onSuccess(resp);
                }

                else {
                    // For example, an HTTP 404 reply becomes NoThrowError(404, "Not Found"), with
                    // the message taken from the status line.
                    hnCallback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // Retrofit calls onFailure when the request could not be sent, no reply arrived,
                // or the reply could not be converted to a JsonObject; the Throwable is wrapped
                // unchanged.
                hnCallback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 我关注的人 关注或者取消关注
     *
     * @param uid            用户ID
     * @param hnCallback      回调
     */
    public void followOrNot(String uid,final HNCallback<String, HNError> hnCallback) {
        // Only the uid is sent. No follow-or-unfollow direction travels with the request, so the
        // same call serves both actions.
        mService.followOrNot(uid).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    if (jsonObject == null) {
                        hnCallback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    int state = jsonObject.get("state").getAsInt();
                    // Here "info" is read before the state check, unlike the payload methods,
                    // because it is a string in both outcomes: the error text on failure and the
                    // returned text on success.
                    String info = jsonObject.get("info").getAsString();

                    if (state != 100) {
                        hnCallback.onFail(new NoThrowError(state, info));
                        return;
                    }
                    // The success value is the server's "info" string as-is; no object is parsed.
                    hnCallback.onSuccess(info);
                }
                else {
                    hnCallback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                hnCallback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 点赞或者取消点赞
     *
     * @param aid            口袋圈文章ID
     * @param uid            用户ID
     * @param type            点赞类型：add：点赞，del：取消点赞
     * @param hnCallback      回调
     */
    public void upOrNotVideo(String aid,String uid,String type,final HNCallback<String, HNError> hnCallback) {
        // aid, uid and type are forwarded verbatim. Per the doc comment, type is "add" or "del",
        // but nothing here checks it.
        mService.upOrNotVideo(aid, uid, type).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    if (jsonObject == null) {
                        hnCallback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    int state = jsonObject.get("state").getAsInt();
                    String info = jsonObject.get("info").getAsString();

                    if (state != 100) {
                        hnCallback.onFail(new NoThrowError(state, info));
                        return;
                    }
                    hnCallback.onSuccess(info);
                }
                else {
                    hnCallback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                hnCallback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 口袋圈点赞评论或者取消点赞
     *
     * @param cid           口袋圈评论ID
     * @param type          true：点赞，false：取消点赞
     * @param hnCallback    回调
     */
    public void upOrNotComment(String cid,boolean type ,final HNCallback<String, HNError> hnCallback) {

        // The boolean is mapped to the same "add"/"del" strings that upOrNotVideo takes from its
        // caller: true gives "add", false gives "del".
        String buildType = type ? "add" : "del";

        mService.upOrNotComment(cid, buildType).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    if (jsonObject == null) {
                        hnCallback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    int state = jsonObject.get("state").getAsInt();
                    String info = jsonObject.get("info").getAsString();

                    if (state != 100) {
                        hnCallback.onFail(new NoThrowError(state, info));
                        return;
                    }
                    hnCallback.onSuccess(info);
                }
                else {
                    hnCallback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                hnCallback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 发表评论
     *
     * @param aid           口袋圈文章ID
     * @param content       评论内容
     * @param hnCallback    回调
     */
    public void sendVideoComment(String aid,String content ,final HNCallback<CommunityVideoCommentResp, HNError> hnCallback) {

        // Like the listing methods, the new comment is decoded from "info" only after the state
        // equals 100 and "info" is not JSON null.
        mService.sendVideoComment(aid,content).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();

                    if (jsonObject == null) {
                        hnCallback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    int state = jsonObject.get("state").getAsInt();
                    if (state != 100) {
                        String info = jsonObject.get("info").getAsString();
                        hnCallback.onFail(new NoThrowError(state, info));
                        return;
                    }

                    JsonElement jsonElement = jsonObject.get("info");
                    if (jsonElement.isJsonNull()) {
                        hnCallback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }

                    // fromJson(JsonElement, Class) maps the parsed tree directly into
                    // CommunityVideoCommentResp.
                    CommunityVideoCommentResp resp = new Gson().fromJson(jsonElement,CommunityVideoCommentResp.class);
                    hnCallback.onSuccess(resp);
                }

                else {
                    hnCallback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                hnCallback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 回复评论
     *
     * @param cid           口袋圈评论ID
     * @param content       评论内容
     * @param hnCallback    回调
     */
    public void sendCommentReply(String cid,String content ,final HNCallback<CommunityVideoCommentResp, HNError> hnCallback) {

        // The flow is identical to sendVideoComment, except that the cid of the comment being
        // answered replaces the article id, and the result has the same CommunityVideoCommentResp
        // type.
        mService.sendCommentReply(cid, content).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();

                    if (jsonObject == null) {
                        hnCallback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    int state = jsonObject.get("state").getAsInt();
                    if (state != 100) {
                        String info = jsonObject.get("info").getAsString();
                        hnCallback.onFail(new NoThrowError(state, info));
                        return;
                    }

                    JsonElement jsonElement = jsonObject.get("info");
                    if (jsonElement.isJsonNull()) {
                        hnCallback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }

                    CommunityVideoCommentResp resp = new Gson().fromJson(jsonElement,CommunityVideoCommentResp.class);
                    hnCallback.onSuccess(resp);
                }

                else {
                    hnCallback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                hnCallback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取口袋圈文章所有的评论列表
     *
     * @param aid            口袋圈文章ID
     * @param page           页码
     * @param hnCallback     回调
     */
    public void getAllCommentList(String aid, int page, final HNCallback<PageCommunityVideoCommentResp, HNError> hnCallback) {
        // The page number is forwarded unchanged; whether paging starts at 0 or 1 is decided by
        // the server, not here.
        mService.getAllCommentList(aid, page).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();

                    if (jsonObject == null) {
                        hnCallback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    int state = jsonObject.get("state").getAsInt();
                    if (state != 100) {
                        String info = jsonObject.get("info").getAsString();
                        hnCallback.onFail(new NoThrowError(state, info));
                        return;
                    }

                    JsonElement jsonElement = jsonObject.get("info");
                    if (jsonElement.isJsonNull()) {
                        hnCallback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }

                    // The same page type is used for replies in getAllReplyList, so callers can
                    // treat comment pages and reply pages alike.
                    PageCommunityVideoCommentResp resp = new Gson().fromJson(jsonElement.toString(), PageCommunityVideoCommentResp.class);
                    hnCallback.onSuccess(resp);
                }

                else {
                    hnCallback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                hnCallback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取回复列表
     *
     * @param cid            口袋圈评论ID
     * @param page           页码
     * @param hnCallback     回调
     */
    public void getAllReplyList(String cid, int page, final HNCallback<PageCommunityVideoCommentResp, HNError> hnCallback) {
        // Replies to one comment, keyed by cid, are fetched and decoded exactly as article
        // comments are.
        mService.getAllReplyList(cid, page).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();

                    if (jsonObject == null) {
                        hnCallback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    int state = jsonObject.get("state").getAsInt();
                    if (state != 100) {
                        String info = jsonObject.get("info").getAsString();
                        hnCallback.onFail(new NoThrowError(state, info));
                        return;
                    }

                    JsonElement jsonElement = jsonObject.get("info");
                    if (jsonElement.isJsonNull()) {
                        hnCallback.onFail(new NoThrowError(-1, "info is null"));
                        return;
                    }

                    PageCommunityVideoCommentResp resp = new Gson().fromJson(jsonElement.toString(), PageCommunityVideoCommentResp.class);
                    hnCallback.onSuccess(resp);
                }

                else {
                    hnCallback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                hnCallback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 用户举报接口
     *
     * @param aid            该文章的id
     * @param uid            当前用户的id
     * @param type           文章类型
     * @param content        举报内容
     * @param hnCallback     回调
     */
    public void report(String aid, String uid, String type, String content, final HNCallback<String, HNError> hnCallback) {
        // All four strings are forwarded verbatim; the outcome is reported like followOrNot, with
        // the "info" text as the success value.
        mService.report(aid, uid, type,content).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    if (jsonObject == null) {
                        hnCallback.onFail(new NoThrowError(-1, "body is null"));
                        return;
                    }

                    int state = jsonObject.get("state").getAsInt();
                    String info = jsonObject.get("info").getAsString();

                    if (state != 100) {
                        hnCallback.onFail(new NoThrowError(state, info));
                        return;
                    }
                    hnCallback.onSuccess(info);
                }
                else {
                    hnCallback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                hnCallback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 浏览量+1接口
     *
     * @param aid            该文章的id
     */
    public void updateViewCount(@NonNull String aid) {
        // This call is fire-and-forget: there is no callback, so the caller never learns whether
        // the count changed, and problems only reach the log.
        mService.updateViewCount(aid).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // A 2xx reply with a non-null body logs nothing. Its "state" field is never
                // inspected, so a non-100 state passes silently.
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (body == null) {
                        Logger.i(TAG + ", updateViewCount failed, error=body is null");
                    }
                }
                else {
                    // Only the HTTP status message is logged here, not the numeric code.
                    Logger.i(TAG + ", updateViewCount failed, error=" + response.message());
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // getMessage can return null, in which case the log line ends in "error=null".
                Logger.i(TAG + ", updateViewCount failed, error=" + t.getMessage());
            }
        });
    }
}
