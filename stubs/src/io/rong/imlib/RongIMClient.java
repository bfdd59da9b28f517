// Stand-in for Rong IM SDK (not served here): keeps the local setup (app key, listeners, message types); there is no Rong server, so connecting, sending and chat rooms fail through their callbacks.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.HashMap;
import java.util.Map;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();

    private static Context appContext;
    private static String appKey;
    /**
     * Kept but never called in this stub, since no message can arrive without a server connection.
     */
    private static OnReceiveMessageListener receiveMessageListener;
    /**
     * Kept but never called either, as no receipt can arrive here.
     */
    private static ReadReceiptListener readReceiptListener;

    public enum ErrorCode {
        RC_NET_UNAVAILABLE(30002, "Rong IM server is not available in this build");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ReadReceiptListener {
        void onReadReceiptReceived(Message message);

        void onMessageReceiptRequest(Conversation.ConversationType type, String targetId, String messageUId);

        void onMessageReceiptResponse(Conversation.ConversationType type, String targetId, String messageUId,
                                      HashMap<String, Long> respondUserIdList);
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void init(Context context, String key) {
        appContext = context.getApplicationContext();
        appKey = key;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setReadReceiptListener(ReadReceiptListener listener) {
        readReceiptListener = listener;
    }

    public static void registerMessageType(Class<? extends MessageContent> messageClass) throws AnnotationNotFoundException {
        MessageTag tag = messageClass.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException(messageClass.getName() + " has no @MessageTag");
        }
        messageTypes.put(tag.value(), messageClass);
    }

    public static void connect(String token, ConnectCallback callback) {
        if (callback != null) {
            mainHandler.post(() -> callback.onError(ErrorCode.RC_NET_UNAVAILABLE));
        }
    }

    /** 未连接，没有要断开的连接 */
    public void logout() {
    }

    public void disconnect() {
    }

    /** 没有连接就没有本地消息库，删除即完成 */
    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (callback != null) {
            mainHandler.post(() -> callback.onSuccess(true));
        }
    }

    /** 已读回执需发往服务器；未连接时不发送（原 SDK 此重载也没有回调） */
    public void sendReadReceiptMessage(Conversation.ConversationType type, String targetId, long timestamp) {
    }

    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        if (callback != null) {
            mainHandler.post(() -> callback.onError(ErrorCode.RC_NET_UNAVAILABLE));
        }
    }

    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        if (callback != null) {
            mainHandler.post(() -> callback.onError(ErrorCode.RC_NET_UNAVAILABLE));
        }
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (callback != null) {
            // Only onError is called. The Rong SDK first calls onAttached once the message is
            // stored locally, but here it never comes, so code that shows a message on onAttached
            // shows nothing.
            mainHandler.post(() -> callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE));
        }
    }

    public void sendImageMessage(Message message, String pushContent, String pushData, SendImageMessageCallback callback) {
        if (callback != null) {
            // As with sendMessage, onAttached and onProgress are never called here, only onError.
            mainHandler.post(() -> callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE));
        }
    }
}
