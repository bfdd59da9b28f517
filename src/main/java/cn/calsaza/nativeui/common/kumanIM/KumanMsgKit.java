/*
 * Wraps a static IM client so that screens receive chat events as Android Handler messages.
 * Incoming room and private messages arrive through two listeners, which drop messages not meant
 * for the current room or user and then fan each event out to every registered Handler. Each send
 * method builds a local message object and announces it first. It then hands the payload to the
 * client and reports the result, plus upload progress for image and video, under the same Bundle.
 * Identity, tokens and the current room id are shared static state, and the listeners and send
 * methods read them when they run, so callers must set them first.
 */
package cn.calsaza.nativeui.common.kumanIM;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.helper.VideoCoverHelper;

import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.WebSocket;

import okio.ByteString;

/**
 * Holds only static members; every caller shares one handler list and one set of identity, token
 * and room values.
 */
public class KumanMsgKit {

    private static final String TAG = "KumanMsgKit";
    /**
     * Outcome code sent when a send fails, or when a media send reports success with a null
     * result.
     */
    public static final int MSG_SEND_ERROR = -1;
    public static final int MSG_INIT = 100; // 成功连接上房间

    /**********************收到IM消息****************************/
    public static final int MSG_REPLY_TEXT = 21;
    /**
     * Codes 21 to 28 are dispatched by the private-message listener, one per incoming content
     * type, with the received message object as Message.obj.
     */
    public static final int MSG_REPLY_IMAGE = 22; // 收到消息后
    public static final int MSG_REPLY_VOICE = 23;
    public static final int MSG_REPLY_VIDEO = 24;
    public static final int MSG_REPLY_APPLY = 25;
    public static final int MSG_REPLY_LOCATION = 26;
    public static final int MSG_REPLY_REC_FRIEND = 27;
    public static final int MSG_REPLY_LINK = 28;
    /**********************收到IM消息****************************/


    /**********************发送IM消息****************************/
    public static final int MSG_SEND_TEXT = 11; // 发送文字后
    /**
     * Codes 11 to 18 are dispatched before the network call, carrying the locally built message,
     * so a list can show it at once; image and video reuse their code for progress updates with a
     * null obj.
     */
    public static final int MSG_SEND_IMAGE = 12; // 发送图片后
    public static final int MSG_SEND_VOICE = 13;
    public static final int MSG_SEND_VIDEO = 14;
    public static final int MSG_SEND_APPLY = 15;
    public static final int MSG_SEND_LOCATION = 16;
    public static final int MSG_SEND_REC_FRIEND = 17;
    public static final int MSG_SEND_LINK = 18;
    /**********************发送IM消息****************************/

    public static final int MSG_ROOM_SENT = 1;
    /**
     * Outcome code for a finished send; media sends attach the local message as obj, while text,
     * card and location sends attach null.
     */
    public static final int MSG_SEND_SUCCESS = 0;
    public static final int MSG_ROOM_ARRIVED_TEXT = 30;
    public static final int MSG_ROOM_ARRIVED_IMAGE = 31;
    /**
     * Bundle keys: the position and retry flag let a handler match an outcome event to the row it
     * came from, and the two upload keys are added only by the image and video progress callbacks.
     */
    public static final String NAME_IS_RETRY = "retry";
    public static final String NAME_RELATIVE_POSITION = "relativePosition";
    public static final String NAME_UPLOAD_PROGRESS = "uploadProgress";
    public static final String NAME_UPLOAD_IS_DONE = "uploadIsDone";
    /**
     * Duplicate registration is prevented in addEventHandler, so each Handler gets every event at
     * most once.
     */
    private static ArrayList<Handler> eventHandlerList = new ArrayList<>();
    private static String sendId;
    private static String sendToken;
    private static String targetId;
    private static String targetToken;
    private static KMUserInfo sendUser;
    private static KMUserInfo replyUser;
    /**
     * Set by joinChatRoom or setCurrentRoomId, and compared against every incoming room message,
     * so it must be non-null before room messages arrive.
     */
    private static String currentRoomId;

    /**
     * Only init, text and image room messages are forwarded; audio and video room messages are
     * dropped without any event.
     */
    private static KumanIMClient.OnReceiveLiveMsgListener receiveChatRoomMsgListener = new KumanIMClient.OnReceiveLiveMsgListener() {
        @Override
        public boolean onReceivedInitMsg(KumanMessage kumanMessage) {
            final int what = MSG_INIT;
            handleEvent(what, null);
            return false;
        }

        @Override
        public boolean onReceivedTextMsg(LiveTextMsg textMessage) {
            String roomId = textMessage.getChatRoomId();
            // Messages from any room other than the one last joined are ignored, so a stale room's
            // traffic never reaches the UI.
            if (!currentRoomId.equals(roomId)) {
                return false;
            }
            final int what = MSG_ROOM_ARRIVED_TEXT;
            handleEvent(what, textMessage);
            return false;
        }

        @Override
        public boolean onReceivedImageMsg(LiveImageMsg imageMessage) {
            String roomId = imageMessage.getChatRoomId();
            if (!currentRoomId.equals(roomId)) {
                return false;
            }
            final int what = MSG_ROOM_ARRIVED_IMAGE;
            handleEvent(what, imageMessage);
            return false;
        }

        @Override
        public boolean onReceivedAudioMsg(KumanMessage audioMessage) {
            return false;
        }

        @Override
        public boolean onReceivedVideoMsg(KumanMessage videoMessage) {
            return false;
        }
    };

    /**
     * Each handled type follows the same steps: check the recipient, send a read receipt on the
     * same socket, then dispatch the matching MSG_REPLY_ code.
     */
    private static KumanIMClient.OnReceivePrivateMsgListener receivePrivateMsgListener = new KumanIMClient.OnReceivePrivateMsgListener() {
        @Override
        public boolean onReceivedTextMsg(WebSocket webSocket, PrivateTextMsg textMessage) {
            // This local variable shadows the static targetId; it holds the incoming message's
            // recipient, which is compared against the local user's id.
            String targetId = textMessage.getTargetId();
            if (!sendId.equals(targetId)) {
                return false;
            }
            // The receipt is sent before dispatch, and only for messages that passed the recipient
            // check.
            sendReadReceipt(webSocket, sendToken, targetToken);
            final int what = MSG_REPLY_TEXT;
            handleEvent(what, textMessage);

            return false;
        }

        @Override
        public boolean onReceivedImageMsg(WebSocket webSocket, PrivateImageMsg imageMessage) {
            String targetId = imageMessage.getTargetId();
            if (!sendId.equals(targetId)) {
                return false;
            }
            sendReadReceipt(webSocket, sendToken, targetToken);
            final int what = MSG_REPLY_IMAGE;
            handleEvent(what, imageMessage);
            return false;
        }

        @Override
        public boolean onReceivedAudioMsg(WebSocket webSocket, PrivateAudioMsg audioMessage) {
            String targetId = audioMessage.getTargetId();
            if (!sendId.equals(targetId)) {
                return false;
            }
            sendReadReceipt(webSocket, sendToken, targetToken);
            final int what = MSG_REPLY_VOICE;
            handleEvent(what, audioMessage);
            return false;
        }

        @Override
        public boolean onReceivedVideoMsg(WebSocket webSocket, PrivateVideoMsg videoMessage) {
            String targetId = videoMessage.getTargetId();
            if (!sendId.equals(targetId)) {
                return false;
            }
            sendReadReceipt(webSocket, sendToken, targetToken);
            final int what = MSG_REPLY_VIDEO;
            handleEvent(what, videoMessage);
            return false;
        }

        @Override
        public boolean onReceivedApplyMsg(WebSocket webSocket, PrivateApplyMsg applyMessage) {
            String targetId = applyMessage.getTargetId();
            if (!sendId.equals(targetId)) {
                return false;
            }
            sendReadReceipt(webSocket, sendToken, targetToken);
            final int what = MSG_REPLY_APPLY;
            handleEvent(what, applyMessage);
            return false;
        }

        @Override
        public boolean onReceiveLinkMsg(WebSocket webSocket, PrivateLinkMsg linkMsg) {
            String targetId = linkMsg.getTargetId();
            if (!sendId.equals(targetId)) {
                return false;
            }
            sendReadReceipt(webSocket, sendToken, targetToken);
            final int what = MSG_REPLY_LINK;
            handleEvent(what, linkMsg);
            return false;
        }

        @Override
        public boolean onReceivedLocationMsg(WebSocket webSocket, PrivateLocationMsg locationMessage) {
            String targetId = locationMessage.getTargetId();
            if (!sendId.equals(targetId)) {
                return false;
            }
            sendReadReceipt(webSocket, sendToken, targetToken);
            final int what = MSG_REPLY_LOCATION;
            handleEvent(what, locationMessage);
            return false;
        }

        @Override
        public boolean onReceivedRecFriendMsg(WebSocket webSocket, PrivateRecFriendMsg recFriendMessage) {
            String targetId = recFriendMessage.getTargetId();
            if (!sendId.equals(targetId)) {
                return false;
            }
            sendReadReceipt(webSocket, sendToken, targetToken);
            final int what = MSG_REPLY_REC_FRIEND;
            handleEvent(what, recFriendMessage);
            return false;
        }

        @Override
        public boolean onReceivedInitMsg(KumanMessage kumanMessage) {
            return false;
        }
    };

    /**
     * 获取发送者 id
     * @return
     */
    public static String getSendId() {
        return sendId;
    }

    /**
     * 设置发送者 id
     * @param id
     */
    public static void setSendId(String id) {
        sendId = id;
    }

    /**
     * 设置当前房间 id
     * @param roomId
     */
    public static void setCurrentRoomId(String roomId) {
        currentRoomId = roomId;
    }

    public static String getCurrentRoomId() {
        return currentRoomId;
    }

    /**
     * 设置发送者 token
     * @param token
     */
    public static void setSendToken(String token) {
        sendToken = token;
    }

    /**
     * 获取发送者 token
     * @return
     */
    public static String getSendToken() {
        return sendToken;
    }

    /**
     * 设置接收者 id
     * @param id
     */
    public static void setTargetId(String id) {
        targetId = id;
    }

    /**
     * 获取接收者 id
     * @return
     */
    public static String getTargetId() {
        return targetId;
    }

    /**
     * 设置接收者 token
     * @param token
     */
    public static void setTargetToken(String token) {
        targetToken = token;
    }

    /**
     * 获取接收者 token
     * @return
     */
    public static String getTargetToken() {
        return targetToken;
    }

    /**
     * 添加消息处理器
     * @param handler
     */
    public static void addEventHandler(Handler handler) {
        // The contains check keeps one entry per Handler, so registering twice does not
        // double-deliver events.
        if (!eventHandlerList.contains(handler)) {
            eventHandlerList.add(handler);
        }
    }

    /**
     * 删除消息处理器
     * @param handler
     */
    public static void removeEventHandler(Handler handler) {
        eventHandlerList.remove(handler);
    }

    /**
     * 向所有消息处理器分发事件
     * @param what
     */
    private static void handleEvent(int what, Object message) {
        // A fresh Message is obtained per Handler because one Message instance cannot be queued on
        // two Handlers at once.
        for (Handler handler : eventHandlerList) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = message;
            handler.sendMessage(msg);
        }
    }

    /**
     * 向所有消息处理器分发事件
     * @param what
     * @param msg
     * @param data
     */
    private static void handleEvent(int what, Object msg, Bundle data) {
        for (Handler handler : eventHandlerList) {
            Message message = Message.obtain();
            message.what = what;
            message.obj = msg;
            // Every Handler gets the same Bundle instance, so a handler that mutates it changes
            // what the others see.
            message.setData(data);
            handler.sendMessage(message);
        }
    }

    /**
     * Attaches both listeners to the client, which is how incoming traffic reaches handleEvent.
     */
    public static void init(Context context, String appKey) {
        String address = "";
        KumanIMClient.init(address);
        KumanIMClient.setOnReceiveChatRoomMsgListener(receiveChatRoomMsgListener);
        KumanIMClient.setReceivePrivateMsgListener(receivePrivateMsgListener);
    }

    public static void connect(String sessionId, String token, String userName, KumanIMClient.OnConnectListener listener) {
        // Configuration is applied to the singleton before connect so the connection uses this
        // session, token and name.
        KumanIMClient.getInstance().config(sessionId, token, userName);
        KumanIMClient.getInstance().connect(listener);
    }

    public static void logout() {
        KumanIMClient.getInstance().logout();
    }

    public static void disconnect(KumanIMClient.StatusListener statusListener) {
        KumanIMClient.getInstance().disconnect(statusListener);
    }

    public static void joinChatRoom(String roomId, KumanIMClient.StatusListener statusListener) {
        // The room id is stored before joining, so the room listener's filter, history requests
        // and room sends all use this room.
        currentRoomId = roomId;
        KumanIMClient.getInstance().joinChatRoom(sendToken, sendId, roomId, statusListener);
    }

    public static void quitChatRoom() {
        KumanIMClient.getInstance().quitChatRoom();
    }

    public static void requestRoomMsgList(int count, HNCallback<List<KumanMessage>, HNError> callback) {
        // History is fetched for the room last joined, on behalf of the current sender id.
        KumanIMClient.getInstance().requestRoomHistoryMsg(count, sendId, currentRoomId, callback);
    }

    public static void sendRoomMessage(KumanMessage message) {
        // Success is silent here; only failures are reported to handlers.
        KumanIMClient.getInstance().sendRoomMsg(currentRoomId, message, new KumanIMClient.StatusListener() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onFail(int statusCode, String msg) {
                final int what = MSG_SEND_ERROR;
                // The status code is boxed into Message.obj and no Bundle is attached, unlike
                // private sends.
                handleEvent(what, statusCode);
            }
        });
    }

    /**
     *
     * @param content text content of message
     * @param relativePosition 相对位置
     * @param isRetry yes, 重传
     */
    public static void sendText(String content, final int relativePosition, final boolean isRetry) {
        // Built only for local display; the client call below sends the raw content and ids, not
        // this object.
        PrivateTextMsg textMessage = new PrivateTextMsg();
        textMessage.setContent(content);
        textMessage.setConversationType("member");
        textMessage.setSendId(sendId);
        textMessage.setTargetId(targetId);
        // The timestamp is the current epoch time in milliseconds as a decimal string.
        textMessage.setTime(String.valueOf(System.currentTimeMillis()));
        Bundle bundle = new Bundle();
        bundle.putInt(NAME_RELATIVE_POSITION, relativePosition);
        bundle.putBoolean(NAME_IS_RETRY, isRetry);
        // Announced before sending, so the UI shows the message even if the send later fails; the
        // retry flag lets a handler update an existing row instead of adding one.
        handleEvent(MSG_SEND_TEXT, textMessage, bundle);
        KumanIMClient.getInstance().sendPrivateTextMsg(content, sendId,
                sendToken, targetId, targetToken, new KumanIMClient.StatusListener() {
            @Override
            public void onSuccess(Object o) {
                // The outcome reuses this Bundle, so the handler finds the row through
                // relativePosition.
                handleEvent(MSG_SEND_SUCCESS, null, bundle);
            }

            @Override
            public void onFail(int statusCode, String msg) {
                handleEvent(MSG_SEND_ERROR, null, bundle);
            }
        });
    }

    public static void sendFriendCard(String friendId, String friendName, String friendPic,
                                      final int relativePosition, final boolean isRetry) {
        PrivateRecFriendMsg recFriendMessage = new PrivateRecFriendMsg();
        recFriendMessage.setConversationType("member");
        recFriendMessage.setSendId(sendId);
        recFriendMessage.setTargetId(targetId);
        recFriendMessage.setTime(String.valueOf(System.currentTimeMillis()));
        RecFriendContent recFriendContent = new RecFriendContent();
        recFriendContent.setFriendId(friendId);
        recFriendContent.setFriendName(friendName);
        recFriendContent.setFriendAvatar(friendPic);
        recFriendMessage.setContent(recFriendContent);
        Bundle bundle = new Bundle();
        bundle.putInt(NAME_RELATIVE_POSITION, relativePosition);
        bundle.putBoolean(NAME_IS_RETRY, isRetry);
        handleEvent(MSG_SEND_REC_FRIEND, recFriendMessage, bundle);
        // Friend fields are passed to the client directly, separate from the RecFriendContent
        // built for display.
        KumanIMClient.getInstance().sendFriendCardMsg(sendId, friendId, friendName,
                friendPic, sendToken, targetId, targetToken, new KumanIMClient.StatusListener() {
            @Override
            public void onSuccess(Object o) {
                handleEvent(MSG_SEND_SUCCESS, null, bundle);
            }

            @Override
            public void onFail(int statusCode, String msg) {
                handleEvent(MSG_SEND_ERROR, null, bundle);
            }
        });
    }

    public static void sendLocation(String longitude, String latitude, String mapPic, String locationName, String address,
                                    final int relativePosition, final boolean isRetry) {
        PrivateLocationMsg locationMsg = new PrivateLocationMsg();
        locationMsg.setConversationType("member");
        locationMsg.setSendId(sendId);
        locationMsg.setTargetId(targetId);
        locationMsg.setTime(String.valueOf(System.currentTimeMillis()));
        LocationContent locationContent = new LocationContent();
        locationContent.setLatitude(latitude);
        locationContent.setLongitude(longitude);
        locationContent.setLocationName(locationName);
        locationContent.setLocationAddress(address);
        locationContent.setMapImage(mapPic);
        locationMsg.setContent(locationContent);
        Bundle bundle = new Bundle();
        bundle.putInt(NAME_RELATIVE_POSITION, relativePosition);
        bundle.putBoolean(NAME_IS_RETRY, isRetry);
        // Same announce-then-send order as sendText, with the location content as obj.
        handleEvent(MSG_SEND_LOCATION, locationMsg, bundle);
        KumanIMClient.getInstance().sendLocationMsg(sendId, longitude, latitude,
                mapPic, locationName, address, sendToken, targetId, targetToken,
                new KumanIMClient.StatusListener() {
            @Override
            public void onSuccess(Object o) {
                handleEvent(MSG_SEND_SUCCESS, null, bundle);
            }

            @Override
            public void onFail(int statusCode, String msg) {
                handleEvent(MSG_SEND_ERROR, null, bundle);
            }
        });
    }

    /**
     *
     * @param imagePath
     * @param relativePosition 相对位置
     * @param isRetry yes, 重传
     */
    public static void sendImage(String imagePath, final int relativePosition, final boolean isRetry) {
        PrivateImageMsg imageMessage = new PrivateImageMsg();
        FileContent imageContent = new FileContent();
        imageContent.setTurl(imagePath);
        imageMessage.setContent(imageContent);
        imageMessage.setConversationType("member");
        imageMessage.setSendId(sendId);
        imageMessage.setTargetId(targetId);
        imageMessage.setTime(String.valueOf(System.currentTimeMillis()));
        Bundle bundle = new Bundle();
        bundle.putInt(NAME_RELATIVE_POSITION, relativePosition);
        bundle.putBoolean(NAME_IS_RETRY, isRetry);
        handleEvent(MSG_SEND_IMAGE, imageMessage, bundle);
        KumanIMClient.getInstance().sendPrivateImageMsg(imagePath,
                sendId, sendToken, targetId, targetToken, new KumanIMClient.StatusListener() {
            @Override
            public void onSuccess(Object msg) {
                // A successful callback with a null result is still reported as an error.
                if (msg == null) {
                    handleEvent(MSG_SEND_ERROR, null, bundle);
                    return;
                }
                final int what = MSG_SEND_SUCCESS;
                // On success the local image message is re-sent as obj, so handlers can refresh
                // the row from it.
                handleEvent(what, imageMessage, bundle);
            }

            @Override
            public void onFail(int statusCode, String msg) {
                handleEvent(MSG_SEND_ERROR, null, bundle);
            }
        }, (total, current, isDone) -> {
            // The float cast avoids integer division: with current 512 and total 2048 the result
            // is 0.25 times 100, giving 25, whereas int division would give 0.
            int progress = (int) ((float) current / total * 100);
            // Progress keys are written into the shared Bundle, so a later success or error event
            // for this send also carries the last progress and done values.
            bundle.putInt(NAME_UPLOAD_PROGRESS, progress);
            bundle.putBoolean(NAME_UPLOAD_IS_DONE, isDone);
            // Progress reuses MSG_SEND_IMAGE with a null obj; handlers tell it apart from the
            // first announcement by the null obj and the upload keys.
            handleEvent(MSG_SEND_IMAGE, null, bundle);
        });

    }

    public static void sendVoice(String voicePath, int time, final int relativePosition, final boolean isRetry) {
        PrivateAudioMsg audioMessage = new PrivateAudioMsg();
        // Duration and file path go through the two-argument constructor; the video path below
        // sets the same fields with setters.
        FileContent audioContent = new FileContent(time, voicePath);
        audioMessage.setContent(audioContent);
        audioMessage.setConversationType("member");
        audioMessage.setSendId(sendId);
        audioMessage.setTargetId(targetId);
        audioMessage.setTime(String.valueOf(System.currentTimeMillis()));
        Bundle bundle = new Bundle();
        bundle.putInt(NAME_RELATIVE_POSITION, relativePosition);
        bundle.putBoolean(NAME_IS_RETRY, isRetry);
        handleEvent(MSG_SEND_VOICE, audioMessage, bundle);
        KumanIMClient.getInstance().sendPrivateAudioMsg(voicePath, time,
        sendId, sendToken, targetId, targetToken, new KumanIMClient.StatusListener() {
            @Override
            public void onSuccess(Object object) {
                // A null result is treated as a failure, the same as in sendImage.
                if (object == null) {
                    handleEvent(MSG_SEND_ERROR, null, bundle);
                    return;
                }
                final int what = MSG_SEND_SUCCESS;
                handleEvent(what, audioMessage, bundle);
            }

            @Override
            public void onFail(int statusCode, String msg) {
                handleEvent(MSG_SEND_ERROR, null, bundle);
            }
        });

    }

    /**
     *
     * @param videoPath path of video
     * @param time length of video
     * @param relativePosition 相对位置
     * @param isRetry yes, 重传
     */
    public static void sendVideo(String videoPath, final int time, final int relativePosition, final boolean isRetry) {
        PrivateVideoMsg videoMessage = new PrivateVideoMsg();
        FileContent videoContent = new FileContent();
        videoContent.setAudioTime(time);
        videoContent.setAudioUrl(videoPath);
        // The thumbnail is created from the local file on the calling thread before anything is
        // dispatched, so the first event already carries a cover.
        videoContent.setVideoCoverBitmap(VideoCoverHelper.createVideoThumbnail(videoPath));
        videoMessage.setContent(videoContent);
        videoMessage.setConversationType("member");
        videoMessage.setSendId(sendId);
        videoMessage.setTargetId(targetId);
        videoMessage.setTime(String.valueOf(System.currentTimeMillis()));
        Bundle bundle = new Bundle();
        bundle.putInt(NAME_RELATIVE_POSITION, relativePosition);
        bundle.putBoolean(NAME_IS_RETRY, isRetry);
        handleEvent(MSG_SEND_VIDEO, videoMessage, bundle);
        KumanIMClient.getInstance().sendPrivateVideoMsg(videoPath, time, sendId,
        sendToken, targetId, targetToken, new KumanIMClient.StatusListener() {
            @Override
            public void onSuccess(Object object) {
                if (object == null) {
                    handleEvent(MSG_SEND_ERROR, null, bundle);
                    return;
                }
                final int what = MSG_SEND_SUCCESS;
                handleEvent(what, videoMessage, bundle);
            }

            @Override
            public void onFail(int statusCode, String msg) {
                handleEvent(MSG_SEND_ERROR, null, bundle);
            }
        }, (total, current, isDone) -> {
            // Same percentage calculation as for images; for example, current 3000 of total 4000
            // gives 75.
            int progress = (int) ((float) current / total * 100);
            bundle.putInt(NAME_UPLOAD_PROGRESS, progress);
            bundle.putBoolean(NAME_UPLOAD_IS_DONE, isDone);
            handleEvent(MSG_SEND_VIDEO, null, bundle);
        });
    }

    private static void sendReadReceipt(WebSocket webSocket, String sendToken, String targetToken) {
        // The receipt holds the type "read", both tokens and the current time in milliseconds.
        ReadReceipts readReceipts = new ReadReceipts("read", sendToken, targetToken, String.valueOf(System.currentTimeMillis()));
        // Without a socket nothing is sent and nothing is logged.
        if (webSocket != null) {
            Gson gson = new Gson();
            String json = gson.toJson(readReceipts, ReadReceipts.class);
            // The JSON is wrapped in a ByteString, so OkHttp sends it as a binary frame, not a
            // text frame.
            ByteString byteString = ByteString.of(json.getBytes());
            webSocket.send(byteString);
            // 回执中含有 token，不写入日志
            Logger.i(TAG + ", receipt sent");
        }
    }

    public static void deleteAllPrivateMsg(@NonNull RongIMClient.ResultCallback callback) {
    }

    public static void registerMessageType(Class<? extends MessageContent> messageClass) {
    }
}
