/*
 * Wraps the RongIMClient SDK as static helpers for one chat room and one private conversation with
 * a single reply user. Callers set the sending and reply users, and join or name a room, before
 * sending. Each send method builds a Message addressed to currentRoomId or to the reply user's id.
 * The private sends also attach JSON push data naming both users. SDK callbacks and incoming
 * messages, after the receive listener filters them, are forwarded to every registered Handler;
 * all of this state is static and shared by every caller.
 */
package cn.calsaza.nativeui.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;

import cn.calsaza.function.util.Logger;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class RongMsgKit {
    private static final String TAG = RongMsgKit.class.getSimpleName();

    /**
     * These constants travel to handlers as android.os.Message.what. The tens digit groups room
     * events (0x), own sends (1x) and replies (2x); in the last two groups the ones digit 1, 2 or
     * 3 means text, image or voice.
     */
    public static final int MSG_ROOM_ARRIVED = 0; // 收到聊天室消息
    public static final int MSG_ROOM_SENT = 1; // 发送聊天室消息

    /**
     * For this code msg.obj carries the SDK error message string, not a MessageContent.
     */
    public static final int MSG_SEND_ERROR = -1;
    public static final int MSG_SEND_TEXT = 11;
    public static final int MSG_SEND_IMAGE = 12;
    public static final int MSG_SEND_VOICE = 13;

    public static final int MSG_REPLY_TEXT = 21;
    public static final int MSG_REPLY_IMAGE = 22;
    public static final int MSG_REPLY_VOICE = 23;


    /**
     * sendUser is the local user attached to outgoing content and pushed as sender; every send
     * method throws if it is unset. replyUser is the private peer: its id is the target of private
     * sends and the filter for incoming private messages. currentRoomId is the target for room
     * sends and the filter for incoming room messages.
     */
    private static UserInfo sendUser;
    private static UserInfo replyUser;
    private static String currentRoomId;

    /**
     * Each registered handler gets its own Message per event, in registration order.
     */
    private static ArrayList<Handler> eventHandlerList = new ArrayList<>();


    //初始化sdk
    public static void init(Context context, String rongAppKey) {
        RongIMClient.init(context, rongAppKey);
        // Listeners are installed right after SDK initialization, so incoming messages and read
        // receipts are routed through this class from then on.
        RongIMClient.setOnReceiveMessageListener(onReceiveMessageListener);
        RongIMClient.setReadReceiptListener(readReceiptListener);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void logout() {
        RongIMClient.getInstance().logout();
    }

    public static void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public static void deleteAllPrivateMsg(@NonNull RongIMClient.ResultCallback callback) {
        // Deletes the stored messages of the private conversation with the current replyUser, so
        // replyUser must be set before calling.
        RongIMClient.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, replyUser.getUserId(), callback);
    }

    public static void registerMessageType(Class<? extends MessageContent> messageClass) {
        try {
            // The class must carry the SDK's message tag annotation; if it does not, the exception
            // is only printed and the type stays unregistered.
            RongIMClient.registerMessageType(messageClass);
        } catch (AnnotationNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void joinChatRoom(String targetId, int messageCount, RongIMClient.OperationCallback callback) {
        // The room id is stored before joining, so room sends and the receive filter use it even
        // while the join result is still pending in the callback.
        currentRoomId = targetId;
        RongIMClient.getInstance().joinChatRoom(currentRoomId, messageCount, callback);
    }

    public static void quitChatRoom(RongIMClient.OperationCallback callback) {
        // Leaves whichever room id was last stored; currentRoomId is not cleared afterwards.
        RongIMClient.getInstance().quitChatRoom(currentRoomId, callback);
    }

    public static void sendRoomMessage(final MessageContent msgContent) {
        if (sendUser == null) {
            throw new RuntimeException("currentUser should not be null.");
        }
        // The sender's UserInfo rides inside the content so receivers can see who spoke.
        msgContent.setUserInfo(sendUser);
        final io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(currentRoomId, Conversation.ConversationType.CHATROOM, msgContent);
        // Push content and push data are both null for room messages.
        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(io.rong.imlib.model.Message message, int i) {
                Logger.i(TAG + ", sendRoomMessage onProgress");
            }

            @Override
            public void onCanceled(io.rong.imlib.model.Message message) {
                Logger.i(TAG + ", sendRoomMessage onCanceled");
            }

            @Override
            public void onAttached(io.rong.imlib.model.Message message) {
                Logger.i(TAG + ", sendRoomMessage onAttached");
            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                Logger.i(TAG + ", 发送聊天室消息：" + msgContent.toString());
                // Handlers receive the original msgContent object as msg.obj.
                handleEvent(MSG_ROOM_SENT, msgContent);
            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                Logger.i(TAG + ", 聊天室发送失败，errMsg=" + errorCode.getMessage() +
                        "  errCode=" + errorCode.getValue());
                // Handlers receive only the error text; the code value is logged above.
                handleEvent(MSG_SEND_ERROR, errorCode.getMessage());
            }
        });

    }

    public static void sendText(String msg) {
        if (sendUser == null) {
            throw new RuntimeException("mSendUser should not be null.");
        }

        // The sendUser check matters here because getPushData reads sendUser's fields.
        final TextMessage textMessage = TextMessage.obtain(msg);
        // A private message targets replyUser's id, so replyUser must be set too.
        final io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(replyUser.getUserId(), Conversation.ConversationType.PRIVATE, textMessage);
        RongIMClient.getInstance().sendMessage(message, null, getPushData(), new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {
                Logger.i(TAG + ", onAttach");
            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                handleEvent(MSG_SEND_TEXT, textMessage);
                Logger.i(TAG + ", onSuccess");
            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                Logger.i(TAG + "，文字消息发送失败 errCode=" + errorCode.getValue() + "  errMsg=" + errorCode.getMessage());
                handleEvent(MSG_SEND_ERROR, errorCode.getMessage());
            }
        });


    }

    public static void sendImage(String path, String thumbPath) {
        if (sendUser == null) {
            throw new RuntimeException("mSendUser should not be null.");
        }

        ImageMessage imageMessage = ImageMessage.obtain(Uri.parse("file://" + thumbPath), Uri.parse("file://" + path), false);
        imageMessage.setUserInfo(sendUser);

        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(replyUser.getUserId(), Conversation.ConversationType.PRIVATE, imageMessage);
        // Image sends use the SDK's image-specific call, which reports onProgress. On success,
        // handlers get the content taken from the callback's message, not the local imageMessage
        // object.
        RongIMClient.getInstance().sendImageMessage(message, null, getPushData(), new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {
                Logger.i(TAG + "img onAttached");
            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                Logger.i(TAG + ", img onError  errCode=" + errorCode.getValue() + "  errMsg=" + errorCode.getMessage());
                handleEvent(MSG_SEND_ERROR, errorCode.getMessage());
            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                Logger.i(TAG + "onSuccess");
                handleEvent(MSG_SEND_IMAGE, message.getContent());
            }

            @Override
            public void onProgress(io.rong.imlib.model.Message message, int i) {
                Logger.i(TAG + ", onProgress");
            }
        });

    }

    public static void sendVoice(String path, int duration) {
        if (sendUser == null) {
            throw new RuntimeException("mSendUser should not be null.");
        }


        // Uri.fromFile builds the file URI from path directly; duration is passed through
        // unchanged.
        final VoiceMessage voiceMessage = VoiceMessage.obtain(Uri.fromFile(new File(path)), duration);
        voiceMessage.setUserInfo(sendUser);

        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(replyUser.getUserId(), Conversation.ConversationType.PRIVATE, voiceMessage);
        // Voice goes through plain sendMessage with the same push data. Results reach handlers
        // without being logged.
        RongIMClient.getInstance().sendMessage(message, null, getPushData(), new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {
            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                handleEvent(MSG_SEND_VOICE, voiceMessage);
            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                handleEvent(MSG_SEND_ERROR, errorCode.getMessage());
            }
        });
    }

    public static void setSendUser(UserInfo info) {
        // The current sendUser is attached to content and read by getPushData at each send.
        sendUser = info;
    }

    public static void setReplyUser(UserInfo info) {
        // Replacing replyUser also changes which incoming private messages pass the receive filter
        // and which conversation deleteAllPrivateMsg clears.
        replyUser = info;
    }

    public static void setCurrentRoomId(String roomId) {
        currentRoomId = roomId;
    }

    public static UserInfo getSendUser() {
        return sendUser;
    }

    public static UserInfo getReplyUser() {
        return replyUser;
    }

    public static String getCurrentRoomId() {
        return currentRoomId;
    }



    public static void addEventHandler(Handler handler) {
        // The contains check makes registration idempotent: adding the same handler twice still
        // delivers one message per event.
        if (!eventHandlerList.contains(handler)) {
            eventHandlerList.add(handler);
        }
    }

    public static void removeEventHandler(Handler handler) {
        // Removing a handler that was never added does nothing.
        eventHandlerList.remove(handler);
    }

    private static void handleEvent(int msgWhat, Object obj) {
        for (Handler handler : eventHandlerList) {
            // A fresh Message is obtained for each handler because an android.os.Message can be
            // queued only once. Each handler then processes it on its own Looper's thread.
            android.os.Message msg = android.os.Message.obtain();
            msg.what = msgWhat;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * Builds, for example,
     * {"sendUser":{"id":"u1","name":"n1","portraitUrl":""},"replyUser":{"id":"u2","name":"n2","portraitUrl":"..."}}.
     * A null portrait URI becomes "", so the portraitUrl key is always present. Both users must be
     * set.
     */
    private static String getPushData() {
        JSONObject sendUserObj = new JSONObject();
        sendUserObj.put("id", sendUser.getUserId());
        sendUserObj.put("name", sendUser.getName());
        sendUserObj.put("portraitUrl", sendUser.getPortraitUri() == null ? "" : sendUser.getPortraitUri().toString());

        JSONObject replyUserObj = new JSONObject();
        replyUserObj.put("id", replyUser.getUserId());
        replyUserObj.put("name", replyUser.getName());
        replyUserObj.put("portraitUrl", replyUser.getPortraitUri() == null ? "" : replyUser.getPortraitUri().toString());

        JSONObject sendDataObj = new JSONObject();
        sendDataObj.put("sendUser", sendUserObj);
        sendDataObj.put("replyUser", replyUserObj);

        return sendDataObj.toJSONString();
    }

    private static RongIMClient.OnReceiveMessageListener onReceiveMessageListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(io.rong.imlib.model.Message message, int i) {
            // Room messages pass only when their target equals currentRoomId. Private messages
            // pass only when their target equals replyUser's id. Other conversation types are
            // ignored.
            String recvTargetId = message.getTargetId();
            Conversation.ConversationType type = message.getConversationType();
            MessageContent content = message.getContent();
            if (Conversation.ConversationType.CHATROOM.equals(type)) {
                if (currentRoomId.equals(recvTargetId)) {
                    handleEvent(MSG_ROOM_ARRIVED, content);
                }
            } else if (Conversation.ConversationType.PRIVATE.equals(type)) {
                // Private messages from anyone other than the reply user are dropped here. So is
                // every private message when no reply user is set.
                if (replyUser == null || !replyUser.getUserId().equals(recvTargetId)) {
                    return false;
                }

                Logger.i(TAG + ", 收到单聊消息：" + message.getContent() + "  targetId=" + recvTargetId + "  replyUserId=" + replyUser.getUserId());
                // Only text, image and voice content are mapped to reply events; other content
                // types are logged but not forwarded.
                if (content instanceof TextMessage) {
                    handleEvent(MSG_REPLY_TEXT, content);
                } else if (content instanceof ImageMessage) {
                    handleEvent(MSG_REPLY_IMAGE, content);
                } else if (content instanceof VoiceMessage) {
                    handleEvent(MSG_REPLY_VOICE, content);
                }
            }
            // The listener returns false on every path.
            return false;
        }
    };


    /**
     * The read receipt callbacks are empty, so receipts arrive through the listener installed in
     * init but are ignored.
     */
    private static RongIMClient.ReadReceiptListener readReceiptListener = new RongIMClient.ReadReceiptListener() {
        @Override
        public void onReadReceiptReceived(io.rong.imlib.model.Message message) {

        }

        @Override
        public void onMessageReceiptRequest(Conversation.ConversationType conversationType, String s, String s1) {

        }

        @Override
        public void onMessageReceiptResponse(Conversation.ConversationType conversationType, String s, String s1, HashMap<String, Long> hashMap) {

        }
    };
}
