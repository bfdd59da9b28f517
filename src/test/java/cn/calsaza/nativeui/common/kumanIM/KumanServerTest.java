package cn.calsaza.nativeui.common.kumanIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.calsaza.nativeui.server.StandInTest;
import cn.calsaza.nativeui.server.client.ChatClientFactory;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.nativeui.server.resp.PageKMHistoryPrivateMsgResp;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/** Chat and room messages sent over HTTP reach the peer's open IM websocket, and the logs return them. */
public class KumanServerTest extends StandInTest {
    private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

    @After
    public void closeSocket() {
        KumanIMClient.getInstance().logout();
    }

    /** A listener that queues what each callback gets ("init" for the init message, once). */
    private <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            boolean init = method.getName().equals("onReceivedInitMsg");
            if (args != null && (!init || type == KumanIMClient.OnReceivePrivateMsgListener.class)) {
                received.add(init ? "init" : args[args.length - 1]);
            }
            return false;
        }));
    }

    private KumanIMClient.StatusListener status(BlockingQueue<Object> results) {
        return new KumanIMClient.StatusListener() {
            @Override
            public void onSuccess(Object o) {
                results.add("ok");
            }

            @Override
            public void onFail(int errorCode, String desc) {
                results.add(errorCode + ": " + desc);
            }
        };
    }

    @Test
    public void messagesSentOverHttpReachThePeersWebsocket() throws Exception {
        ChatClientFactory chat = new ChatClientFactory();
        HNTokenResp alice = ok(cb -> chat.requestKumanToken(11, cb));
        HNTokenResp bob = ok(cb -> chat.requestKumanToken(12, cb));
        KumanIMClient.setReceivePrivateMsgListener(listener(KumanIMClient.OnReceivePrivateMsgListener.class));
        KumanIMClient.setOnReceiveChatRoomMsgListener(listener(KumanIMClient.OnReceiveLiveMsgListener.class));

        // Bob's app connects as KumanMsgKit.connect does
        KumanIMClient bobClient = KumanIMClient.getInstance();
        bobClient.config(bob.getServer(), bob.getToken(), bob.getAccessKeyId());
        bobClient.connect(null);
        assertEquals("init", received.poll(10, TimeUnit.SECONDS));

        // Alice sends as KumanMsgKit.sendText does: (text, her id, her token, target id, target token)
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        bobClient.sendPrivateTextMsg("hello Bob", "11", alice.getToken(), "12", bob.getToken(), status(results));
        assertEquals("ok", results.poll(10, TimeUnit.SECONDS));
        PrivateTextMsg text = (PrivateTextMsg) received.poll(10, TimeUnit.SECONDS);
        assertEquals("hello Bob", text.getContent());
        assertEquals("11", text.getSendId());
        assertEquals("member", text.getConversationType());
        PageKMHistoryPrivateMsgResp log = ok(cb -> chat.getPrivateChatMsgList("12", bob.getToken(), alice.getToken(), 1, cb));
        assertEquals("text", log.getPageMsgList().get(0).getMsgType());
        assertTrue(log.getPageMsgList().get(0).getContent().contains("hello Bob"));

        // room: Bob joins as KumanMsgKit.joinChatRoom does, Alice joins and sends
        bobClient.joinChatRoom(bob.getToken(), "12", "room-1", status(results));
        assertEquals("ok", results.poll(10, TimeUnit.SECONDS));
        assertEquals(101, failure(cb -> chat.sendRoomMsg(alice.getToken(), "11", "room-1", "hi room", "text", cb)).code());
        this.<Void>ok(cb -> chat.joinChatRoom(alice.getToken(), "11", "room-1", cb));
        this.<Void>ok(cb -> chat.sendRoomMsg(alice.getToken(), "11", "room-1", "text", "hi room", cb));
        LiveTextMsg roomText = (LiveTextMsg) received.poll(10, TimeUnit.SECONDS);
        assertEquals("hi room", roomText.getContent());
        assertEquals("room-1", roomText.getChatRoomId());
        List<KumanMessage> roomLog = ok(cb -> bobClient.requestRoomHistoryMsg(1, "12", "room-1", cb));
        assertTrue(roomLog.get(0).getContent().contains("hi room"));
    }
}
