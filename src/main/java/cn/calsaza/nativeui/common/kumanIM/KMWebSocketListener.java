/*
 * Receives OkHttp WebSocket callbacks, reports connection state to an optional connect listener,
 * and dispatches incoming text frames to optional chat-room and private-message listeners. Each
 * text frame is parsed as a KumanMessage envelope and routed by its msgType. Its content string is
 * then checked for a "type" of "chat" (room) or "member" (private), and usually re-parsed into a
 * type-specific message class before the matching callback fires. The socket handed over in onOpen
 * is stored and passed along with every private-message callback; close or failure cancels it and
 * clears it.
 */
package cn.calsaza.nativeui.common.kumanIM;

import android.text.TextUtils;

import cn.calsaza.function.util.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import javax.annotation.Nullable;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public final class KMWebSocketListener extends WebSocketListener {
    private final String TAG = KMWebSocketListener.class.getSimpleName();
    private KumanIMClient.OnReceiveLiveMsgListener receiveChatRoomMsgListener;
    private KumanIMClient.OnConnectListener onConnectListener;
    private KumanIMClient.OnReceivePrivateMsgListener receivePrivateMsgListener;
    /**
     * Set only by onOpen and reset to null by onClosed and onFailure, so private callbacks receive
     * null if a frame is dispatched while no socket is stored.
     */
    private WebSocket mWebSocket;

    /**
     * Any of the three listeners may be null; every dispatch below checks its listener before
     * calling it, so a missing listener just drops those events.
     */
    public KMWebSocketListener(@Nullable final KumanIMClient.OnConnectListener onConnectListener, @Nullable final KumanIMClient.OnReceiveLiveMsgListener receiveChatRoomMsgListener, @Nullable final KumanIMClient.OnReceivePrivateMsgListener receivePrivateMsgListener) {
        this.receiveChatRoomMsgListener = receiveChatRoomMsgListener;
        this.onConnectListener = onConnectListener;
        this.receivePrivateMsgListener = receivePrivateMsgListener;
    }

    /**
     * Notifies the connect listener first, then cancels and forgets the stored socket so later
     * private callbacks cannot be handed it.
     */
    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        Logger.i(TAG + ",onClosed");
        if (onConnectListener != null) {
            onConnectListener.onDisconnect();
        }
        if (mWebSocket != null) {
            mWebSocket.cancel();
            mWebSocket = null;
        }
    }

    /**
     * Only logs; disconnect handling and clearing of the stored socket happen in onClosed or
     * onFailure.
     */
    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        Logger.i(TAG + ",onClosing");
    }

    /**
     * Same cleanup as onClosed, so callers see a single onDisconnect whether the socket closed
     * normally or failed.
     */
    @Override
    public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
        Logger.i(TAG + ",onFailure msg=" + t.getMessage());
        if (onConnectListener != null) {
            onConnectListener.onDisconnect();
        }
        if (mWebSocket != null) {
            mWebSocket.cancel();
            mWebSocket = null;
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Logger.i(TAG + ",onMessage string msg=" + text);
        // 处理消息内容
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // The frame is an envelope whose content field is itself a JSON string, parsed again
        // further down.
        KumanMessage msg = JSON.parseObject(text, KumanMessage.class);
        String msgType = msg.getMsgType(); // 私聊或是群聊消息类型 init,text,image,audio,video,recfriend,mapshare,apply,link
        // A frame without msgType cannot be routed and is ignored silently.
        if (msgType == null) {
            return;
        }
        // Only the text and image branches use this local; the other parsers work out the
        // conversation type from msg themselves.
        String conversationType = "";
        switch (msgType) {
            case "init": // init
                parseInitMsg(msg);
                break;
            case "text": // text
                // For example, content {"type":"member",...} yields "member", so the content is
                // parsed as PrivateTextMsg and passed with the stored socket to the private
                // listener.
                conversationType = getConversationType(msg.getContent());
                parseTextMsgContent(conversationType, msg.getContent());
                break;
            case "image": // image
                conversationType = getConversationType(msg.getContent());
                parseImageMsgContent(conversationType, msg.getContent());
                break;
            case "audio": // audio
                // Audio and video can reach either listener; recfriend, mapshare, apply and link
                // below are handled only for private ("member") conversations.
                parseAudioMsgContent(msg);
                break;
            case "video": // video
                parseVideoMsgContent(msg);
                break;
            case "recfriend": // recfriend
                parseRecFriendMsgContent(msg);
                break;
            case "mapshare": // mapshare
                parseLocationMsgContent(msg);
                break;
            case "apply": // apply
                parseApplyMsgContent(msg);
                break;
            case "link": // link
                parseLinkMsgContent(msg);
                break;
            // Unknown msgType values are dropped without logging beyond the line at the top.
            default: // 默认无状态
                break;
        }
    }

    /**
     * 解析友链消息
     *
     * @param msg
     */
    private void parseLinkMsgContent(KumanMessage msg) {
        // Chat-room link messages have no branch, so only "member" content reaches a listener.
        String type = getConversationType(msg.getContent());
        if ("member".equals(type)) {
            PrivateLinkMsg privateMsg = JSON.parseObject(msg.getContent(), PrivateLinkMsg.class);
            if (receivePrivateMsgListener != null && privateMsg != null) {
                receivePrivateMsgListener.onReceiveLinkMsg(mWebSocket, privateMsg);
            }
        }
    }

    /**
     * 解析申请消息
     *
     * @param msg
     */
    private void parseApplyMsgContent(KumanMessage msg) {
        String type = getConversationType(msg.getContent());
        if ("member".equals(type)) {
            PrivateApplyMsg privateMsg = JSON.parseObject(msg.getContent(), PrivateApplyMsg.class);
            if (receivePrivateMsgListener != null && privateMsg != null) {
                receivePrivateMsgListener.onReceivedApplyMsg(mWebSocket, privateMsg);
            }
        }
    }

    /**
     * 解析地址消息
     *
     * @param msg
     */
    private void parseLocationMsgContent(KumanMessage msg) {
        String type = getConversationType(msg.getContent());
        if ("member".equals(type)) {
            PrivateLocationMsg privateMsg = JSON.parseObject(msg.getContent(), PrivateLocationMsg.class);
            if (receivePrivateMsgListener != null && privateMsg != null) {
                receivePrivateMsgListener.onReceivedLocationMsg(mWebSocket, privateMsg);
            }
        }
    }

    /**
     * 解析推荐朋友消息
     *
     * @param msg
     */
    private void parseRecFriendMsgContent(KumanMessage msg) {
        String type = getConversationType(msg.getContent());
        if ("member".equals(type)) {
            PrivateRecFriendMsg privateMsg = JSON.parseObject(msg.getContent(), PrivateRecFriendMsg.class);
            if (receivePrivateMsgListener != null && privateMsg != null) {
                receivePrivateMsgListener.onReceivedRecFriendMsg(mWebSocket, privateMsg);
            }
        }
    }

    /**
     * 解析视频消息
     *
     * @param msg
     */
    private void parseVideoMsgContent(KumanMessage msg) {
        String type = getConversationType(msg.getContent());
        // In the room case the whole envelope is passed on unparsed, unlike the private case,
        // which parses content into its own class.
        if ("chat".equals(type)) { // 群聊
            if (receiveChatRoomMsgListener != null) {
                receiveChatRoomMsgListener.onReceivedVideoMsg(msg);
            }
        } else if ("member".equals(type)) { // 私聊
            // A null parse result is skipped as well as a missing listener.
            PrivateVideoMsg privateMsg = JSON.parseObject(msg.getContent(), PrivateVideoMsg.class);
            if (receivePrivateMsgListener != null && privateMsg != null) {
                receivePrivateMsgListener.onReceivedVideoMsg(mWebSocket, privateMsg);
            }
        }
    }

    /**
     * 解析语音消息
     *
     * @param msg
     */
    private void parseAudioMsgContent(KumanMessage msg) {
        String type = getConversationType(msg.getContent());
        if ("chat".equals(type)) { // 群聊
            if (receiveChatRoomMsgListener != null) {
                receiveChatRoomMsgListener.onReceivedAudioMsg(msg);
            }
        } else if ("member".equals(type)) { // 私聊
            PrivateAudioMsg privateMsg = JSON.parseObject(msg.getContent(), PrivateAudioMsg.class);
            if (receivePrivateMsgListener != null && privateMsg != null) {
                receivePrivateMsgListener.onReceivedAudioMsg(mWebSocket, privateMsg);
            }
        }
    }

    /**
     * 解析图片消息内容
     *
     * @param type
     * @param content
     */
    private void parseImageMsgContent(String type, String content) {
        // Room images are parsed into LiveImageMsg, private ones into PrivateImageMsg; any other
        // type value drops the message.
        if ("chat".equals(type)) { // 群聊
            LiveImageMsg liveMsg = JSON.parseObject(content, LiveImageMsg.class);
            if (receiveChatRoomMsgListener != null && liveMsg != null) {
                receiveChatRoomMsgListener.onReceivedImageMsg(liveMsg);
            }
        } else if ("member".equals(type)) { // 私聊
            PrivateImageMsg msg = JSON.parseObject(content, PrivateImageMsg.class);
            if (receivePrivateMsgListener != null && msg != null) {
                receivePrivateMsgListener.onReceivedImageMsg(mWebSocket, msg);
            }
        }
    }

    /**
     * 获取消息是私聊消息还是聊天室消息
     */
    private String getConversationType(String content) {
        // Reduces the content's "type" field to exactly "chat", "member" or "": empty content, a
        // null parse, a missing type or any other value such as "group" all give "", which every
        // caller treats as "deliver nothing".
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        JSONObject jsonObject = JSONObject.parseObject(content);
        if (jsonObject == null) {
            return "";
        }

        String cType = jsonObject.getString("type");
        if (TextUtils.isEmpty(cType)) {
            return "";
        }

        if ("chat".equals(cType)) {
            return "chat";
        }

        if ("member".equals(cType)) {
            return "member";
        }

        // Unrecognised types fall through to "" instead of being passed on, so callers only ever
        // compare against the two known values.
        return "";
    }

    /**
     * 解析文本消息内容
     *
     * @param type
     * @param content
     */
    private void parseTextMsgContent(String type, String content) {
        // Mirrors parseImageMsgContent, but with the text message classes.
        if ("chat".equals(type)) { // 为chat返回
            LiveTextMsg liveMsg = JSON.parseObject(content, LiveTextMsg.class);
            if (receiveChatRoomMsgListener != null && liveMsg != null) {
                receiveChatRoomMsgListener.onReceivedTextMsg(liveMsg);
            }
        } else if ("member".equals(type)) { // 私聊
            PrivateTextMsg msg = JSON.parseObject(content, PrivateTextMsg.class);
            if (receivePrivateMsgListener != null && msg != null) {
                receivePrivateMsgListener.onReceivedTextMsg(mWebSocket, msg);
            }
        }
    }

    /**
     * 解析初始化消息内容
     *
     * @param msg
     */
    private void parseInitMsg(KumanMessage msg) {
        // Init is the only message sent to both listeners, and it carries the raw envelope, not a
        // parsed content object.
        if (receiveChatRoomMsgListener != null) {
            receiveChatRoomMsgListener.onReceivedInitMsg(msg);
        }

        if (receivePrivateMsgListener != null) {
            receivePrivateMsgListener.onReceivedInitMsg(msg);
        }
    }

    /**
     * Binary frames are only logged; nothing is dispatched for them.
     */
    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        Logger.i(TAG + ",onMessage ByteString msg=" + bytes.toString());
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Logger.i(TAG + ",onOpen");
        // The socket must be stored before onConnected fires, so private callbacks that start
        // during or after that notification get a non-null socket.
        mWebSocket = webSocket;
        if (onConnectListener != null) {
            onConnectListener.onConnected();
        }
    }
}
