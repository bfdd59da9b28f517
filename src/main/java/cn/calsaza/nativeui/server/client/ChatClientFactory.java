/*
 * Wraps the chat server's Retrofit endpoints (IM token, chat rooms, private messages, friends) in
 * asynchronous methods that report through an HNCallback. The constructor builds one ChatService
 * proxy, and every public method enqueues one call on it. Each response then passes through the
 * same envelope checks in the same order: HTTP success, a non-null body, a "state" field equal to
 * 100, and, where a payload is expected, a non-null "info" field. Only after all of these does the
 * method bind data and call onSuccess. The private-message senders each build a flat string map of
 * content fields plus routing fields taken from KMMsgContentReq, and all of them hand that map to
 * sendPrivateMsg.
 */
package cn.calsaza.nativeui.server.client;

import androidx.annotation.NonNull;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.common.kumanIM.KumanMessage;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.req.KMMsgContentReq;
import cn.calsaza.nativeui.server.resp.ChatFriendInfoResp;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.nativeui.server.resp.PageKMHistoryPrivateMsgResp;
import cn.calsaza.nativeui.server.resp.UploadResp;
import cn.calsaza.nativeui.server.service.ChatService;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Use:chat模块 retrofit client
 */
public class ChatClientFactory extends BaseServerClient {
    /**
     * Prefix for the Logger lines written by sendRoomMsg, sendPrivateAudioMsg and
     * sendPrivateVideoMsg.
     */
    public final String TAG = ChatClientFactory.class.getSimpleName();
    /**
     * Retrofit proxy for ChatService, assigned once in the constructor and shared by every request
     * method in this class.
     */
    private ChatService mService;

    public ChatClientFactory() {
        // createRetrofit comes from BaseServerClient and is called on each construction, so every
        // ChatClientFactory instance holds its own proxy rather than sharing one across instances.
        mService = createRetrofit().create(ChatService.class);
    }

    /**
     * 获取IM token
     */
    public void requestKumanToken(@NonNull int isAnchor, @NonNull HNCallback<HNTokenResp, HNError> callback) {
        // The isAnchor flag is forwarded unchanged to the endpoint. On success the whole "info"
        // object is bound to HNTokenResp with Gson and handed to the callback.
        mService.requestKumanToken(isAnchor).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An HTTP-level failure is reported with the HTTP status code and reason phrase
                // before the body is read at all. For example, a 500 response yields onFail(500,
                // reason phrase).
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    // The value -1 marks errors detected locally in the envelope, as opposed to
                    // codes that came from the server or from HTTP.
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                // The server reports its own result in "state", and only 100 means success. Any
                // other value, such as 3, is passed to onFail together with "info" read as text,
                // so on failure "info" carries the message and on success it carries the payload.
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String msg = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, msg));
                    return;
                }
                JsonElement infoEle = body.get("info");
                // isJsonNull catches an explicit JSON null in "info", which would otherwise bind
                // to nothing useful.
                if (infoEle.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                // A new Gson is created per response; the info element is serialised back to text
                // and then bound to the response type.
                HNTokenResp hnTokenResp = new Gson().fromJson(infoEle.toString(), HNTokenResp.class);
                callback.onSuccess(hnTokenResp);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures, such as no connection, a timeout or a body that cannot be
                // converted, arrive here instead of onResponse and are wrapped with the Throwable
                // itself.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 进入聊天室
     */
    public void joinChatRoom(String userId, String roomId, String kmToken, @NonNull HNCallback<Void, HNError> callback) {
        // Joining a room returns no payload. Success is signalled by onSuccess(null), which
        // matches the Void type parameter.
        mService.joinChatRoom(userId, roomId, kmToken).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.get("state").getAsInt();
                // Here "info" is read as text before the state check, unlike the token request, so
                // the server's info is expected to be a string in both outcomes. On success the
                // text is simply not used.
                String msg = body.get("info").getAsString();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, msg));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取直播间消息列表
     */
    public void getLiveRoomMsgList(String userId, String roomId, String kmToken, int page, @NonNull HNCallback<List<KumanMessage>, HNError> callback) {
        // The current time in milliseconds since the epoch is sent as a decimal string with each
        // request, so two calls for the same page still differ in their parameters.
        String timestamp = String.valueOf(System.currentTimeMillis());
        mService.getLiveRoomMsgList(userId, roomId, kmToken, timestamp, page).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String msg = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, msg));
                    return;
                }
                JsonElement infoEle = body.get("info");
                if (infoEle.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }

                // For room messages, "info" must be an object whose "list" field holds the
                // messages; a null list is reported as a local -1 error rather than as an empty
                // result.
                JsonElement listEle = infoEle.getAsJsonObject().get("list");
                if (listEle.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "list is null"));
                    return;
                }
                JsonArray jsonArray = listEle.getAsJsonArray();
                List<KumanMessage> infoList = new ArrayList<>();
                for (JsonElement element : jsonArray) {
                    // Each element is turned back into JSON text and bound to KumanMessage with
                    // fastjson, not Gson, so KumanMessage's fastjson mapping governs the field
                    // names. Server order is kept, and an empty array yields onSuccess with an
                    // empty list.
                    infoList.add(JSON.parseObject(element.toString(), KumanMessage.class));
                }
                callback.onSuccess(infoList);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 发送房间文字消息
     */
    public void sendRoomMsg(String userId, String roomId, String kmToken, String content, String type, @NonNull HNCallback<Void, HNError> callback) {
        mService.sendRoomMsg(userId, roomId, kmToken, content, type).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The whole Retrofit Response, including its status line, is logged before any
                // checks, so failed sends are also recorded.
                Logger.i(TAG + ", sendRoomMsg response=" + response.toString());
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.get("state").getAsInt();
                // As in joinChatRoom, "info" is read as text before the state check and is ignored
                // on success.
                String msg = body.get("info").getAsString();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, msg));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 发送私信
     */
    private void sendPrivateMsg(Map<String, String> map, @NonNull HNCallback<Void, HNError> callback) {
        // This is the single sink for all private-message variants. It posts the prepared map
        // through ChatService.sendChatMsg and applies the same envelope checks as the room calls,
        // calling onSuccess(null) when state is 100.
        mService.sendChatMsg(map).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.get("state").getAsInt();
                String msg = body.get("info").getAsString();
                if (state != 100) {
                    callback.onFail(new NoThrowError(state, msg));
                    return;
                }
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 发送文字消息
     */
    public void sendPrivateTextMsg(String userId, KMMsgContentReq kmMsgContentReq, String content, @NonNull HNCallback<Void, HNError> callback) {
        // A text message puts its body under the plain "content" key. The remaining keys are the
        // routing fields every variant copies from kmMsgContentReq: sender and target tokens
        // ("from", "to"), sender and target ids ("fid", "tid"), "type", "contentType" and "time".
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("content", content);
        map.put("contentType", kmMsgContentReq.getContentType());
        map.put("from", kmMsgContentReq.getSendToken());
        map.put("fid", kmMsgContentReq.getSendId());
        map.put("to", kmMsgContentReq.getTargetToken());
        map.put("tid", kmMsgContentReq.getTargetId());
        map.put("type", kmMsgContentReq.getType());
        map.put("time", kmMsgContentReq.getTimeMillis());
        sendPrivateMsg(map, callback);
    }

    /**
     * 发送用户名片
     */
    public void sendFriendCardMsg(String userId, KMMsgContentReq kmMsgContentReq, String f_id, String f_name, String f_photo, @NonNull HNCallback<Void, HNError> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        // The bracketed keys encode the fields of a nested content object inside a flat string
        // map. For example, a card for id 42 sends content[f_id]=42 alongside the name and photo.
        map.put("content[f_id]", f_id);
        map.put("content[f_name]", f_name);
        map.put("content[f_photo]", f_photo);
        map.put("contentType", kmMsgContentReq.getContentType());
        map.put("from", kmMsgContentReq.getSendToken());
        map.put("fid", kmMsgContentReq.getSendId());
        map.put("to", kmMsgContentReq.getTargetToken());
        map.put("tid", kmMsgContentReq.getTargetId());
        map.put("type", kmMsgContentReq.getType());
        map.put("time", kmMsgContentReq.getTimeMillis());
        sendPrivateMsg(map, callback);
    }

    /**
     * 发送位置信息
     */
    public void sendLocationMsg(String userId, KMMsgContentReq kmMsgContentReq, String lng, String lat, String mapimg, String name, String address, @NonNull HNCallback<Void, HNError> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        // Coordinates, map image, place name and address all travel as strings exactly as given.
        // No parsing or range check happens here.
        map.put("content[lng]", lng);
        map.put("content[lat]", lat);
        map.put("content[mapimg]", mapimg);
        map.put("content[name]", name);
        map.put("content[address]", address);
        map.put("contentType", kmMsgContentReq.getContentType());
        map.put("from", kmMsgContentReq.getSendToken());
        map.put("fid", kmMsgContentReq.getSendId());
        map.put("to", kmMsgContentReq.getTargetToken());
        map.put("tid", kmMsgContentReq.getTargetId());
        map.put("type", kmMsgContentReq.getType());
        map.put("time", kmMsgContentReq.getTimeMillis());
        sendPrivateMsg(map, callback);
    }

    /**
     * 私信发送图片
     */
    public void sendPrivateImageMsg(String userId, KMMsgContentReq kmMsgContentReq, UploadResp imgUpResp, @NonNull HNCallback<Void, HNError> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        // All eleven upload-result fields are copied from the UploadResp under content[...] names,
        // so the server receives the stored file's metadata as returned by the upload step.
        map.put("content[url]", imgUpResp.getUrl());
        map.put("content[turl]", imgUpResp.getTurl());
        map.put("content[fileType]", imgUpResp.getFileType());
        map.put("content[fileSize]", imgUpResp.getFileSize());
        map.put("content[original]", imgUpResp.getOriginal());
        map.put("content[name]", imgUpResp.getName());
        map.put("content[state]", imgUpResp.getState());
        map.put("content[type]", imgUpResp.getType());
        map.put("content[poster]", imgUpResp.getPoster());
        map.put("content[width]", imgUpResp.getWidth());
        map.put("content[height]", imgUpResp.getHeight());
        map.put("contentType", kmMsgContentReq.getContentType());

        map.put("from", kmMsgContentReq.getSendToken());
        map.put("fid", kmMsgContentReq.getSendId());
        map.put("to", kmMsgContentReq.getTargetToken());
        map.put("tid", kmMsgContentReq.getTargetId());
        map.put("type", kmMsgContentReq.getType());
        map.put("time", kmMsgContentReq.getTimeMillis());
        sendPrivateMsg(map, callback);
    }

    /**
     * 语音消息
     */
    public void sendPrivateAudioMsg(String userId, long fileTime, KMMsgContentReq kmMsgContentReq, UploadResp imgUpResp, @NonNull HNCallback<Void, HNError> callback) {
        Map<String, String> map = new HashMap<>();

        map.put("userid", userId);
        map.put("content[url]", imgUpResp.getUrl());
        map.put("content[turl]", imgUpResp.getTurl());
        map.put("content[fileType]", imgUpResp.getFileType());
        map.put("content[fileSize]", imgUpResp.getFileSize());
        map.put("content[original]", imgUpResp.getOriginal());
        map.put("content[name]", imgUpResp.getName());
        map.put("content[state]", imgUpResp.getState());
        map.put("content[type]", imgUpResp.getType());
        map.put("content[poster]", imgUpResp.getPoster());
        map.put("content[width]", imgUpResp.getWidth());
        map.put("content[height]", imgUpResp.getHeight());
        // The audio length is sent as the decimal text of fileTime. For example, fileTime 15 gives
        // content[audioTime]=15, in whatever unit the caller used.
        map.put("content[audioTime]", String.valueOf(fileTime));
        // audioUrl repeats the upload's turl value, not its url value.
        map.put("content[audioUrl]", imgUpResp.getTurl());
        map.put("contentType", kmMsgContentReq.getContentType());

        map.put("from", kmMsgContentReq.getSendToken());
        map.put("fid", kmMsgContentReq.getSendId());
        map.put("to", kmMsgContentReq.getTargetToken());
        map.put("tid", kmMsgContentReq.getTargetId());
        map.put("type", kmMsgContentReq.getType());
        map.put("time", kmMsgContentReq.getTimeMillis());

        // The map is copied before the two token keys are removed. Removing them from the original
        // map would strip "from" and "to" from the request actually sent in sendPrivateMsg.
        Gson gson = new Gson();
        // tokens are left out of the log
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("from");
        logMap.remove("to");
        JsonElement jsonElement = gson.toJsonTree(logMap);
        // The log holds the Gson JSON tree of the remaining keys, for example userid, tid, fid and
        // the content fields.
        Logger.i(TAG + ", sendPrivateAudioMsg map=" + jsonElement);

        sendPrivateMsg(map, callback);
    }

    /**
     * A video message sends the same field set as the audio message. This includes
     * content[audioTime] filled from fileTime and content[audioUrl] filled from the upload's turl,
     * with contentType and type coming from kmMsgContentReq.
     */
    public void sendPrivateVideoMsg(String userId, long fileTime, KMMsgContentReq kmMsgContentReq, UploadResp videoUpResp, @NonNull HNCallback<Void, HNError> callback) {
        Map<String, String> map = new HashMap<>();

        map.put("userid", userId);
        map.put("content[url]", videoUpResp.getUrl());
        map.put("content[turl]", videoUpResp.getTurl());
        map.put("content[fileType]", videoUpResp.getFileType());
        map.put("content[fileSize]", videoUpResp.getFileSize());
        map.put("content[original]", videoUpResp.getOriginal());
        map.put("content[name]", videoUpResp.getName());
        map.put("content[state]", videoUpResp.getState());
        map.put("content[type]", videoUpResp.getType());
        map.put("content[poster]", videoUpResp.getPoster());
        map.put("content[width]", videoUpResp.getWidth());
        map.put("content[height]", videoUpResp.getHeight());
        map.put("content[audioTime]", String.valueOf(fileTime));
        map.put("content[audioUrl]", videoUpResp.getTurl());
        map.put("contentType", kmMsgContentReq.getContentType());

        map.put("from", kmMsgContentReq.getSendToken());
        map.put("fid", kmMsgContentReq.getSendId());
        map.put("to", kmMsgContentReq.getTargetToken());
        map.put("tid", kmMsgContentReq.getTargetId());
        map.put("type", kmMsgContentReq.getType());
        map.put("time", kmMsgContentReq.getTimeMillis());

        // The same copy-then-remove order as the audio variant keeps both tokens in the sent map
        // while leaving them out of this log line.
        Gson gson = new Gson();
        // tokens are left out of the log
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("from");
        logMap.remove("to");
        JsonElement jsonElement = gson.toJsonTree(logMap);
        Logger.i(TAG + ", sendPrivateVideoMsg map=" + jsonElement);
        sendPrivateMsg(map, callback);
    }

    /**
     * 获取私聊内容列表
     */
    public void getPrivateChatMsgList(String userId, String toId, String token, int page, @NonNull HNCallback<PageKMHistoryPrivateMsgResp, HNError> callback) {
        // Works like the room message list, sending a fresh millisecond timestamp and the page
        // number. The difference is that the whole "info" object, not an inner list, is bound by
        // fastjson to PageKMHistoryPrivateMsgResp.
        String timestamp = String.valueOf(System.currentTimeMillis());
        mService.getPrivateChatMsgList(userId, toId, token, timestamp, page).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String msg = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, msg));
                    return;
                }
                JsonElement infoEle = body.get("info");
                if (infoEle.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                PageKMHistoryPrivateMsgResp resp = JSON.parseObject(infoEle.toString(), PageKMHistoryPrivateMsgResp.class);
                callback.onSuccess(resp);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 判断好友关系
     */
    public void verifyFriendship(String id, String toId, HNCallback<Boolean, HNError> callback) {
        // Friendship is read from the same HNTokenResp type used for the IM token. Only its
        // isFriend flag reaches the callback, as a Boolean.
        mService.verifyFriendship(id, toId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String msg = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, msg));
                    return;
                }
                JsonElement infoEle = body.get("info");
                if (infoEle.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                HNTokenResp hnTokenResp = new Gson().fromJson(infoEle.toString(), HNTokenResp.class);
                // Gson can return null when there is nothing to bind, so that case is reported as
                // a local -1 error instead of reaching isFriend.
                if (hnTokenResp == null) {
                    callback.onFail(new NoThrowError(-1, "hnTokenResp is null"));
                    return;
                }
                boolean isFriend = hnTokenResp.isFriend();
                callback.onSuccess(isFriend);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 添加好友
     */
    public void addFriend(String userId, String friendId, HNCallback<Boolean, HNError> callback) {
        // Adding a friend returns no payload that the client uses. A state of 100 alone produces
        // onSuccess(true), and any other state goes to onFail with the server's info text.
        mService.addFriend(userId, friendId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String msg = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, msg));
                    return;
                }
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 获取好友列表
     */
    public void getFriendsList(String userId, HNCallback<List<ChatFriendInfoResp>, HNError> callback) {
        mService.getFriendsList(userId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String msg = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, msg));
                    return;
                }
                JsonElement infoElement = body.get("info");
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                // For the friend list, "info" must be an array, and each element must be an object
                // holding a nested "userinfo" object.
                JsonArray infoEle = infoElement.getAsJsonArray();
                List<ChatFriendInfoResp> list = new ArrayList<>();
                for (JsonElement jsonElement : infoEle) {
                    JsonObject infoObj = jsonElement.getAsJsonObject();
                    if (infoObj == null) {
                        callback.onFail(new NoThrowError(-1, "userinfo is null"));
                        return;
                    }
                    // Only the nested "userinfo" object is bound to ChatFriendInfoResp with Gson;
                    // any sibling fields of an element are ignored.
                    ChatFriendInfoResp infoResp = new Gson().fromJson(infoObj.get("userinfo").toString(), ChatFriendInfoResp.class);
                    list.add(infoResp);
                }
                // Friends are delivered in server order, and an empty array yields an empty list
                // through onSuccess.
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * 关键词搜索 好友
     */
    public void searchFriend(String keyword, HNCallback<List<ChatFriendInfoResp>, HNError> callback) {
        // The search keyword is sent as given. Unlike the friend list, the result elements here
        // are flat user objects with no "userinfo" wrapper.
        mService.searchFriend(keyword).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                    return;
                }
                int state = body.get("state").getAsInt();
                if (state != 100) {
                    String msg = body.get("info").getAsString();
                    callback.onFail(new NoThrowError(state, msg));
                    return;
                }

                JsonElement infoElement = body.get("info");
                if (infoElement.isJsonNull()) {
                    callback.onFail(new NoThrowError(-1, "info is null"));
                    return;
                }
                JsonArray infoEle = infoElement.getAsJsonArray();
                List<ChatFriendInfoResp> list = new ArrayList<>();
                for (JsonElement jsonElement : infoEle) {
                    JsonObject infoObj = jsonElement.getAsJsonObject();
                    if (infoObj == null) {
                        callback.onFail(new NoThrowError(-1, "friend info is null"));
                        return;
                    }
                    ChatFriendInfoResp infoResp = new ChatFriendInfoResp();
                    // Each field is read by hand, and a key absent from the element becomes an
                    // empty string. For example, an element with only "userid" and "nickname"
                    // yields an avatar of "".
                    String userid = infoObj.get("userid") == null ? "" : infoObj.get("userid").getAsString();
                    infoResp.setUserId(userid);
                    String photo = infoObj.get("photo") == null ? "" : infoObj.get("photo").getAsString();
                    infoResp.setAvatar(photo);
                    String nickname = infoObj.get("nickname") == null ? "" : infoObj.get("nickname").getAsString();
                    infoResp.setName(nickname);
                    list.add(infoResp);
                }
                // Results keep server order, and an empty "info" array produces onSuccess with an
                // empty list.
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

}
