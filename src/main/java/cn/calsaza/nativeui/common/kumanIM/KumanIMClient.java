/*
 * A singleton chat client keeps one OkHttp WebSocket open for incoming messages and sends outgoing
 * room and private messages through HTTP calls on ChatClientFactory. config() stores the server
 * URL, token and access id, and connect() reads them, so config() must come first. The static
 * receive listeners are read only when connect() builds the socket listener. Media sends run in a
 * chain: the image is compressed (images only), the file is uploaded, and then a message pointing
 * to the upload result is sent. Each step reports back through a StatusListener.
 */
package cn.calsaza.nativeui.common.kumanIM;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;
import androidx.annotation.StringDef;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.server.body.OnProgressListener;
import cn.calsaza.nativeui.server.client.ChatClientFactory;
import cn.calsaza.nativeui.server.client.UploadFileClientFactory;
import cn.calsaza.nativeui.server.req.KMMsgContentReq;
import cn.calsaza.nativeui.server.resp.UploadResp;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.zxy.tiny.Tiny;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

/**
 * @description: 昆蔓IM核心
 * <p>
 */
public class KumanIMClient {
    private final String TAG = KumanIMClient.class.getSimpleName();
    /**
     * Static, but assigned only in the private constructor, which the singleton holder calls once;
     * every socket opened by connect() shares this client's timeouts and ping settings.
     */
    protected static OkHttpClient mClient;
    /**
     * The server URL, token and access id are set together by config() and stay null until it
     * runs. Java string concatenation in connect() would then put the literal text "null" into the
     * URL.
     */
    private String mServerUrl;
    private String mAccessId;
    private String mToken;

    /**
     * Message type strings passed as the msgType of KMMsgContentReq and compared against
     * message.getMsgType() in sendRoomMsg; the MessageType annotation below lists only five of
     * them.
     */
    public static final String MSG_TYPE_INIT = "init";
    public static final String MSG_TYPE_TEXT = "text";
    public static final String MSG_TYPE_IMAGE = "image";
    public static final String MSG_TYPE_VIDEO = "video";
    public static final String MSG_TYPE_REC_FRIEND = "recfriend";
    public static final String MSG_TYPE_MAP_SHARE = "mapshare";
    public static final String MSG_TYPE_AUDIO = "audio";

    public static final String MSG_TYPE_LINK = "link";

    public static final String MSG_TYPE_APPLY = "apply";

    /**
     * Conversation kinds used with the ConversationType annotation; CONVERSATION_TYPE_NONE is the
     * empty string.
     */
    public static final String CONVERSATION_TYPE_CHATROOM = "chat";
    public static final String CONVERSATION_TYPE_PRIVATE = "member";
    public static final String CONVERSATION_TYPE_NONE = "";
    /**
     * At most one socket at a time: connect() cancels any existing one before opening a new one,
     * and logout() resets this to null.
     */
    private WebSocket mWebSocket;

    /**
     * Static, so they outlive the connection. Their values at the moment connect() runs are passed
     * into KMWebSocketListener, so a listener set afterwards takes effect only on the next
     * connect().
     */
    private static OnReceiveLiveMsgListener receiveChatRoomMsgListener;
    private static OnReceivePrivateMsgListener receivePrivateMsgListener;
    /**
     * 聊天室接口
     */
    ChatClientFactory chatClientFactory = new ChatClientFactory();

    private UploadFileClientFactory uploadFileClientFactory = new UploadFileClientFactory();

    /**
     * Callbacks for chat-room traffic; text and image arrive as parsed LiveTextMsg/LiveImageMsg,
     * while init, audio and video arrive as the raw KumanMessage.
     */
    public interface OnReceiveLiveMsgListener {

        boolean onReceivedInitMsg(KumanMessage msg);

        boolean onReceivedTextMsg(LiveTextMsg msg);

        boolean onReceivedAudioMsg(KumanMessage msg);

        boolean onReceivedImageMsg(LiveImageMsg msg);

        boolean onReceivedVideoMsg(KumanMessage msg);
    }

    /**
     * Callbacks for private messages; each typed callback also receives the WebSocket the message
     * arrived on.
     */
    public interface OnReceivePrivateMsgListener {

        boolean onReceivedInitMsg(KumanMessage msg);

        boolean onReceivedTextMsg(WebSocket webSocket, PrivateTextMsg privateTextMsg);

        boolean onReceivedImageMsg(WebSocket webSocket, PrivateImageMsg privateImageMsg);

        boolean onReceivedVideoMsg(WebSocket webSocket, PrivateVideoMsg privateVideoMsg);

        boolean onReceivedAudioMsg(WebSocket webSocket, PrivateAudioMsg privateAudioMsg);

        boolean onReceivedRecFriendMsg(WebSocket webSocket, PrivateRecFriendMsg privateRecFriendMsg);

        boolean onReceivedLocationMsg(WebSocket webSocket, PrivateLocationMsg privateLocationMsg);

        boolean onReceiveLinkMsg(WebSocket webSocket, PrivateLinkMsg privateLinkMsg);

        boolean onReceivedApplyMsg(WebSocket webSocket, PrivateApplyMsg privateApplyMsg);

    }


    /**
     * Lazy holder idiom: SingletonHolder is initialized, and the single instance built, only on
     * the first call, and the JVM's class initialization makes that happen once even across
     * threads.
     */
    protected static KumanIMClient getInstance() {
        return SingletonHolder.sInstance;
    }

    private static class SingletonHolder {

        static KumanIMClient sInstance = new KumanIMClient();
    }

    /**
     * Builds the shared OkHttp client with a 60 s connect timeout, 5 s read and write timeouts,
     * WebSocket pings every 10 s and retry on connection failure.
     */
    private KumanIMClient() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS) // 设置连接超时时间
                .readTimeout(5, TimeUnit.SECONDS) // 设置读取超时时间
                .writeTimeout(5, TimeUnit.SECONDS) // 设置写入超时时间
                .pingInterval(10, TimeUnit.SECONDS) // 设置ping间隔
                .retryOnConnectionFailure(true) // 设置是否重试连接失败
                .build();
    }

    protected static void init(String key) {

    }

    protected void config(String serverUrl, String token, String accessId) {
        this.mServerUrl = serverUrl;
        this.mToken = token;
        this.mAccessId = accessId;
    }

    /**
     * A compile-time-only constraint: SOURCE retention means lint checks the allowed values and
     * nothing survives to run time.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @StringDef({CONVERSATION_TYPE_CHATROOM, CONVERSATION_TYPE_PRIVATE, CONVERSATION_TYPE_NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConversationType {

    }

    /**
     * Covers only init, text, image, video and audio, so lint does not accept recfriend, mapshare,
     * link or apply as MessageType arguments.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @StringDef({MSG_TYPE_INIT, MSG_TYPE_TEXT, MSG_TYPE_IMAGE,MSG_TYPE_VIDEO, MSG_TYPE_AUDIO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageType {

    }

    /**
     * Passed into KMWebSocketListener at connect(), which receives it as its first constructor
     * argument.
     */
    public interface OnConnectListener {
        /**
         * 连接成功
         *
         */
        void onConnected();

        /**
         * 断开连接
         */
        void onDisconnect();
    }

    /**
     * The onSuccess payload differs by call: null for joins, room sends and text, card and
     * location messages; the upload's turl for image and audio; the whole UploadResp for video;
     * the push response string for disconnect(). onFail uses the HNError code, or -1 for local
     * failures.
     */
    public interface StatusListener {
        void onSuccess(Object o);

        void onFail(int errorCode, String desc);
    }




    /**
     * 连接 WebSocket 服务器
     *
     */
    protected void connect(OnConnectListener connectListener) {
        // Cancels the previous socket first so two connections never run side by side with
        // different listeners.
        if (mWebSocket != null) {
            logout();
        }
        // For example, server URL S, access id A and token T give
        // S?type=chat&AccessKeyID=A&token=T; nothing is URL-encoded.
        String url = mServerUrl + "?type=chat&AccessKeyID=" + mAccessId + "&token=" + mToken;

        // 初始化 WebSocket 连接
        Request request = new Request.Builder().url(url).build();
        KMWebSocketListener socketListener = new KMWebSocketListener(connectListener, receiveChatRoomMsgListener, receivePrivateMsgListener);
        // newWebSocket returns at once and connects asynchronously, so success or failure reaches
        // connectListener through socketListener, not through this method.
        mWebSocket = mClient.newWebSocket(request, socketListener);
    }


    /**
     * 断开 WebSocket 连接
     */
    protected void disconnect(StatusListener statusListener) {
        // The socket is cancelled without waiting, and then the Aliyun push channel is turned back
        // on. statusListener reports only the outcome of the push call.
        logout();
        PushServiceFactory.getCloudPushService().turnOnPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Logger.i("aliyun turnOnPushChannel success");
                if (statusListener != null) {
                    statusListener.onSuccess(s);
                }
            }

            @Override
            public void onFailed(String s, String s1) {
                Logger.i("aliyun turnOnPushChannel failed");
                if (statusListener != null) {
                    statusListener.onFail(-1, "aliyun turnOnPushChannel failed");
                }
            }
        });
    }

    protected void logout() {
        if (mWebSocket == null) {
            return;
        }
        // OkHttp's cancel() releases the connection at once and discards any queued outgoing
        // frames; the reset to null makes repeated logout() calls harmless.
        mWebSocket.cancel();
        mWebSocket = null;
    }

    protected void quitChatRoom() {
        //TODO:退出聊天室接口
    }

    protected void joinChatRoom(String liveUid, String uid, String accessToken, StatusListener statusListener) {
        // A failure with a null HNError is dropped, and the listener hears nothing; the same guard
        // appears in every callback below.
        chatClientFactory.joinChatRoom(liveUid, uid, accessToken, new HNCallback<Void, HNError>() {
            @Override
            public void onFail(HNError data) {
                if (statusListener != null && data != null)
                    statusListener.onFail(data.code(), data.msg());
            }

            @Override
            public void onSuccess(Void data) {
                if (statusListener != null) {
                    statusListener.onSuccess(null);
                }
            }
        });
    }

    /**
     * Only text messages are sent. If liveUid is empty, the message or its content is null, or the
     * type is not text, the method returns without calling statusListener. The content is a JSON
     * string parsed into LiveTextMsg to get the sender id and text. The token comes from config(),
     * not from a parameter.
     */
    protected void sendRoomMsg(String liveUid, KumanMessage message, StatusListener statusListener) {
        //目前围绕文本消息设计发送接口
        if (!TextUtils.isEmpty(liveUid) && message != null && message.getContent() != null && MSG_TYPE_TEXT.equals(message.getMsgType())) {
            LiveTextMsg msg = JSON.parseObject(message.getContent(), LiveTextMsg.class);
            chatClientFactory.sendRoomMsg(mToken, msg.getUserId(), liveUid, message.getMsgType(), msg.getContent(), new HNCallback<Void, HNError>() {
                @Override
                public void onFail(HNError data) {
                    if (statusListener != null && data != null)
                        statusListener.onFail(data.code(), data.msg());
                }

                @Override
                public void onSuccess(Void data) {
                    if (statusListener != null) {
                        statusListener.onSuccess(null);
                    }
                }
            });
        }

    }

    /**
     * msgId anchors the page and size is the count; the argument order changes here (size moves
     * last) and the callback passes through unchanged.
     */
    protected void requestRoomHistoryMsg(int size, String liveUId, String msgId, HNCallback<List<KumanMessage>, HNError> callback) {
        chatClientFactory.getLiveRoomMsgList(mToken, liveUId, msgId, size, callback);
    }

    /**
     * 发送文本消息
     *
     */
    protected void sendPrivateTextMsg(String text, String conversationId, String accessToken,
                                      String sendId, String receiveId, StatusListener listener) {

        // The constructor order is type, accessToken, conversationId, receiveId, sendId; receiver
        // comes before sender, the reverse of this method's parameters.
        KMMsgContentReq req = new KMMsgContentReq(MSG_TYPE_TEXT, accessToken, conversationId, receiveId, sendId);
        chatClientFactory.sendPrivateTextMsg(conversationId, req, text, new HNCallback<Void, HNError>() {
            @Override
            public void onFail(HNError data) {
                if (listener != null && data != null)
                    listener.onFail(data.code(), data.msg());
            }

            @Override
            public void onSuccess(Void data) {
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        });
    }

    /**
     * Public, unlike the other send methods; it sends a recfriend message carrying the card's
     * cdkey, nickname and avatar.
     */
    public void sendFriendCardMsg(String conversationId, String cdkey,String nickname
            , String avatar, String accessToken, String sendId, String receiveId, StatusListener listener) {
        KMMsgContentReq req = new KMMsgContentReq(MSG_TYPE_REC_FRIEND, accessToken, conversationId, receiveId, sendId);
        chatClientFactory.sendFriendCardMsg(conversationId,req,cdkey,nickname,avatar, new HNCallback<Void, HNError>() {
            @Override
            public void onFail(HNError data) {
                if (listener != null && data != null)
                    listener.onFail(data.code(), data.msg());
            }

            @Override
            public void onSuccess(Void data) {
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        });
    }

    /**
     * Sent as a mapshare message; longitude and latitude pass through as strings with no parsing
     * or range check.
     */
    public void sendLocationMsg(String conversationId, String cdkey, String longitude, String latitude
            , String title, String subTitle, String accessToken, String sendId, String receiveId, StatusListener listener) {
        KMMsgContentReq req = new KMMsgContentReq(MSG_TYPE_MAP_SHARE, accessToken, conversationId, receiveId, sendId);
        chatClientFactory.sendLocationMsg(conversationId,req,cdkey,longitude,latitude,title,subTitle,new HNCallback<Void, HNError>() {
            @Override
            public void onFail(HNError data) {
                if (listener != null && data != null)
                    listener.onFail(data.code(), data.msg());
            }

            @Override
            public void onSuccess(Void data) {
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        });
    }

    /**
     * 发送私信图片消息
     */
    protected void sendPrivateImageMsg(String imgUrl, String conversationId, String accessToken,
                                       String sendId, String receiveId, StatusListener listener, OnProgressListener uploadListener) {

        // Compression uses Tiny's default file options and runs asynchronously; everything below
        // happens inside its callback.
        Tiny.FileCompressOptions compressOptions = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(imgUrl).asFile().withOptions(compressOptions).compress((isSuccess, outfile, t) -> {
            // A failed compression falls back to the original file, so for an input a.jpg with
            // isSuccess false, a.jpg itself is read and uploaded.
            String path = isSuccess ? outfile : imgUrl;
            byte[] imgBytes = FileKit.fileToStream(path);
            // Fails with -1 when the file cannot be read into bytes, before any network call is
            // made.
            if (imgBytes == null) {

                if (listener != null) {
                    listener.onFail(-1, "image path is null");
                }

                return;
            }

            uploadFileClientFactory.uploadChatImage(imgBytes, new HNCallback<UploadResp, HNError>() {
                @Override
                public void onFail(HNError data) {
                    if (listener != null && data != null)
                        listener.onFail(data.code(), data.msg());
                }

                @Override
                public void onSuccess(UploadResp data) {
                    KMMsgContentReq req = new KMMsgContentReq(MSG_TYPE_IMAGE, accessToken, conversationId, receiveId, sendId);
                    // The inner onFail parameter hides the outer UploadResp data, while onSuccess
                    // names its parameter obj, so data.getTurl() there still reads the upload
                    // result.
                    chatClientFactory.sendPrivateImageMsg(conversationId, req, data, new HNCallback<Void, HNError>() {
                        @Override
                        public void onFail(HNError data) {
                            if (listener != null && data != null) {
                                listener.onFail(data.code(), data.msg());
                            }
                        }

                        @Override
                        public void onSuccess(Void obj) {
                            if (listener != null) {
                                listener.onSuccess(data.getTurl());
                            }
                        }
                    });
                }
            }, uploadListener);
        });

    }

    /**
     * 发送私信音频消息
     *
     */
    protected void sendPrivateAudioMsg(String audioUrl, int duration, String conversationId, String accessToken,
                                       String sendId, String receiveId, StatusListener listener) {
        // Audio is read and uploaded as-is, with no compression step and no progress listener.
        byte[] imgBytes = FileKit.fileToStream(audioUrl);
        if (imgBytes == null) {

            if (listener != null) {
                listener.onFail(-1, "audio path is null");
            }

            return;
        }

        uploadFileClientFactory.uploadChatAudio(imgBytes, new HNCallback<UploadResp, HNError>() {
            @Override
            public void onFail(HNError data) {
                if (listener != null && data != null)
                    listener.onFail(data.code(), data.msg());
            }

            @Override
            public void onSuccess(UploadResp data) {
                // Built only after the upload succeeds, because the message sent next refers to
                // the UploadResp returned.
                KMMsgContentReq req = new KMMsgContentReq(MSG_TYPE_AUDIO, accessToken, conversationId, receiveId, sendId);
                chatClientFactory.sendPrivateAudioMsg(conversationId, duration, req, data, new HNCallback<Void, HNError>() {
                    @Override
                    public void onFail(HNError data) {
                        if (listener != null && data != null) {
                            listener.onFail(data.code(), data.msg());
                        }
                    }

                    @Override
                    public void onSuccess(Void obj) {
                        if (listener != null) {
                            listener.onSuccess(data.getTurl());
                        }
                    }
                });
            }
        });
    }

    /**
     * 发送视频消息
     *
     */
    protected void sendPrivateVideoMsg(String videoUrl, int duration, String conversationId, String accessToken,
                                       String sendId, String receiveId, StatusListener listener, OnProgressListener uploadListener) {
        // Video is uploaded by path instead of bytes, so this method does no local read check; a
        // bad path surfaces through the upload's onFail.
        uploadFileClientFactory.uploadChatVideo(videoUrl, new HNCallback<UploadResp, HNError>() {
            @Override
            public void onFail(HNError data) {
                if (listener != null && data != null)
                    listener.onFail(data.code(), data.msg());
            }

            @Override
            public void onSuccess(UploadResp data) {
                KMMsgContentReq req = new KMMsgContentReq(MSG_TYPE_VIDEO, accessToken, conversationId, receiveId, sendId);
                chatClientFactory.sendPrivateVideoMsg(conversationId, duration, req, data, new HNCallback<Void, HNError>() {
                    @Override
                    public void onFail(HNError data) {
                        if (listener != null && data != null) {
                            listener.onFail(data.code(), data.msg());
                        }
                    }

                    @Override
                    public void onSuccess(Void obj) {
                        if (listener != null) {
                            // Unlike image and audio, the whole UploadResp is returned rather than
                            // just its turl.
                            listener.onSuccess(data);
                        }
                    }
                });
            }
        }, uploadListener);
    }

    /**
     * Protected, while the private-message setter below is public; either setter must run before
     * connect() to reach the socket listener.
     */
    protected static void setOnReceiveChatRoomMsgListener(OnReceiveLiveMsgListener receiveChatRoomMsgListener) {
        KumanIMClient.receiveChatRoomMsgListener = receiveChatRoomMsgListener;
    }

    public static void setReceivePrivateMsgListener(OnReceivePrivateMsgListener receivePrivateMsgListener) {
        KumanIMClient.receivePrivateMsgListener = receivePrivateMsgListener;
    }

}
