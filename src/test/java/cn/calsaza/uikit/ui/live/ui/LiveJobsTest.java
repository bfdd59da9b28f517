/*
 * Drives the live room screen with Robolectric. Two tests start a live from the web page's
 * createLive call and check the LiveInfo that the permission-gated room intent carries. Two others
 * open KumanLiveActivity directly through openLive. The room test first has the viewer, user 2,
 * get a chat room and token, open a WebSocket and post a comment, so the room already has a
 * comment when it opens; frames that socket receives gather in bobFrames. Server traffic is
 * checked through the BaseServerClient log tag via sent, and close tears down the activity and the
 * socket after each test.
 */
package cn.calsaza.uikit.ui.live.ui;

import static cn.calsaza.uikit.ui.ModuleJobsBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.StandInTest;
import cn.calsaza.nativeui.server.client.ChatClientFactory;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.live.model.LiveInfo;
import cn.calsaza.uiplatform.webview.PageSide;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Alice (1) goes live in room of live 7 (stream s1 of the sample data); the test plays Bob (2), a viewer. */
public class LiveJobsTest extends StandInTest {
    /**
     * Every text frame the viewer's socket receives. The listener runs on OkHttp's own thread
     * while the test reads from its own, which is why this is a thread-safe blocking queue.
     */
    private final BlockingQueue<String> bobFrames = new LinkedBlockingQueue<>();
    /**
     * Set only by the room test; close cancels it so no connection outlives the test.
     */
    private WebSocket bob;
    /**
     * Set by openLive; close ends this activity's lifecycle unless a test has already destroyed
     * it.
     */
    private ActivityController<KumanLiveActivity> controller;

    /**
     * Runs before each test so the room sees user 1 as the signed-in host; the host's own comment
     * in the room test is shown under the nick name set here.
     */
    @Before
    public void aliceIsSignedIn() {
        HNUserInfo alice = new HNUserInfo();
        alice.setUserId("1");
        alice.setNickName("Alice");
        AccountUtils.updateHNUserInfo(alice);
    }

    @After
    public void close() {
        // The isDestroyed check keeps close from destroying again the activity that the room test
        // destroys itself.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        if (bob != null) bob.cancel();
    }

    /**
     * Opens the room the way app code does: KumanLiveActivity.open starts an intent from a
     * throwaway activity, and that intent, caught through the shadow, builds the real activity, so
     * the extras are exactly what open puts in.
     */
    private KumanLiveActivity openLive(LiveInfo info) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        KumanLiveActivity.open(from, info);
        controller = Robolectric.buildActivity(KumanLiveActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        return controller.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Lays the list out at a fixed 480×1600 before the lookup, because
     * findViewHolderForAdapterPosition only finds bound rows; a row that was just added would
     * otherwise give a null holder.
     */
    private static String comment(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** What the app's requests logged for an action: the request lines and the answers. */
    private static boolean sent(String action) {
        // True once any logged line of the server client contains action=<action>; callers append
        // further query parts to match one request, e.g. "updateTime&id=7".
        return ShadowLog.getLogsForTag("BaseServerClient").stream().anyMatch(log -> log.msg.contains("action=" + action));
    }

    @Test
    public void createLiveFromAPageOpensTheLiveRoomOnceCameraAndMicAreAllowed() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LoadActivity.open(from, "http://127.0.0.1/live/create.html");
        LoadActivity page = Robolectric.buildActivity(LoadActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        PageSide side = new PageSide(page.findViewById(R.id.bwv_content)).loaded();
        String live = "{\"title\":\"Evening\",\"pushurl\":\"rtmp://127.0.0.1/live/s1\",\"id\":7,\"streamname\":\"s1\",\"wayname\":1,\"livetime\":\"60\",\"liveLimitTime\":\"30\"}";
        side.call("createLive", live);
        // With camera and microphone not granted, createLive asks for them instead of opening the
        // room, so the next started activity is the permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page).getNextStartedActivity().getAction());

        // After the grant the same page call is made again, and this time the room intent follows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        side.call("createLive", live);
        Intent room = shadowOf(page).getNextStartedActivity();
        // The page's JSON maps onto LiveInfo: pushurl to the push url, id 7 to the live id,
        // livetime "60" to 60 seconds already live, liveLimitTime "30" to the limit, and wayname 1
        // to portrait.
        LiveInfo info = room.getParcelableExtra(KumanLiveActivity.EXTRA_LIVE_INFO);
        assertEquals("rtmp://127.0.0.1/live/s1", info.getLivePushUrl());
        assertEquals(7, info.getLiveId());
        assertEquals(60, info.getLastLiveTime());
        assertEquals(30, info.getLiveLimitTime(), 0);
        assertTrue(info.isLivePortrait());
    }

    @Test
    public void createLiveWithoutALiveTimeOpensTheRoomFromTheStart() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LoadActivity.open(from, "http://127.0.0.1/live/create.html");
        LoadActivity page = Robolectric.buildActivity(LoadActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        new PageSide(page.findViewById(R.id.bwv_content)).loaded().call("createLive",
                "{\"title\":\"Evening\",\"pushurl\":\"rtmp://127.0.0.1/live/s1\",\"id\":7,\"streamname\":\"s1\",\"wayname\":1,\"livetime\":\"\",\"liveLimitTime\":\"30\"}");
        LiveInfo info = shadowOf(page).getNextStartedActivity().getParcelableExtra(KumanLiveActivity.EXTRA_LIVE_INFO);
        assertEquals(7, info.getLiveId());
        // A blank livetime still opens the room, with the last live time at 0.
        assertEquals(0, info.getLastLiveTime());
    }

    @Test
    public void theRoomShowsCountsGiftAndCommentsBothWaysAndReportsTheTime() throws Exception {
        // Bob joins Alice's room of live 7 and comments before she opens it
        ChatClientFactory chat = new ChatClientFactory();
        // Chat room id for host 1's live 7; the viewer joins and posts to it, and the host's
        // comments are later logged against it as chatid.
        String room = ok(cb -> new HNClientFactory().requestLiveChatRoom(1, 7, cb));
        HNTokenResp bobToken = ok(cb -> chat.requestKumanToken(2, cb));
        // The socket connects to the server address returned with the token, using type=chat and
        // the token, so it receives the room's messages.
        bob = new OkHttpClient().newWebSocket(new Request.Builder().url(bobToken.getServer() + "?type=chat&token=" + bobToken.getToken()).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        bobFrames.add(text);
                    }
                });
        // Joining and posting "first!" before the activity opens gives the room one comment in
        // place when the host arrives.
        this.<Void>ok(cb -> chat.joinChatRoom(bobToken.getToken(), "2", room, cb));
        this.<Void>ok(cb -> chat.sendRoomMsg(bobToken.getToken(), "2", room, "text", "first!", cb));

        // Built directly: portrait, live id 7, no seconds already live and limit 0, on stream s1.
        LiveInfo info = new LiveInfo("rtmp://127.0.0.1/live/s1", "", "", "", "Evening", true, 2, 7, 0, 0, "s1");
        KumanLiveActivity activity = openLive(info);
        RecyclerView comments = activity.findViewById(R.id.recycler_live_comment);
        waitFor(() -> comments.getAdapter().getItemCount() > 0);
        // Online and seen counts come from the server: 7 online, 88 have seen it.
        waitFor(() -> text(activity, R.id.tv_online_num).equals("7人在线") && text(activity, R.id.tv_view_num).equals("88人看过"));
        assertEquals("送出3个Rose", text(activity, R.id.tv_gift_info));
        assertEquals("Evening", text(activity, R.id.tv_live_title));
        assertEquals("first!", comment(comments, 0, R.id.tv_comment));
        // The duration label ticks in seconds; the pattern waits for a second count whose units
        // digit is not zero, e.g. 直播时长 00:00:01.
        waitFor(() -> text(activity, R.id.tv_live_duration).matches("直播时长 00:00:[0-9][1-9]"));

        // a viewer's comment comes over the socket; Alice's goes to the viewers and is kept as the room's comment
        bobFrames.clear();
        this.<Void>ok(cb -> chat.sendRoomMsg(bobToken.getToken(), "2", room, "text", "hello host", cb));
        // The new viewer comment arrives over the socket and becomes the list's second row.
        waitFor(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("hello host", comment(comments, 1, R.id.tv_comment));
        ((TextView) activity.findViewById(R.id.et_comment)).setText("welcome");
        activity.findViewById(R.id.tv_send).performClick();
        // Sending adds the host's comment at once as the third row, under the nick name stored by
        // aliceIsSignedIn.
        assertEquals("Alice", comment(comments, 2, R.id.tv_username));
        // The same comment reaches the viewer's socket, with the sender's name in the frame.
        waitFor(() -> bobFrames.stream().anyMatch(f -> f.contains("welcome") && f.contains("Alice")));
        // The comment is also posted to the server as chatTalk for this room id.
        waitFor(() -> sent("chatTalk&chatid=" + room));

        // back asks first; confirming ends the live and sends its time
        activity.onBackPressed();
        // Back does not finish the room; it adds a dialog fragment tagged exitLive, and idling the
        // main looper commits it so the lookup finds it.
        ShadowLooper.idleMainLooper();
        DialogFragment exit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("exitLive");
        exit.getDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(activity.isFinishing());
        // The lifecycle ends here, before the wait for updateTime&id=7 to be logged; close then
        // skips the already destroyed activity.
        controller.pause().stop().destroy();
        waitFor(() -> sent("updateTime&id=7"));
    }

    @Test
    public void theTimeLimitEndsTheLiveWithItsDialog() throws Exception {
        // 3 minutes allowed, 178 s already live: the limit comes two seconds in
        KumanLiveActivity activity = openLive(new LiveInfo("rtmp://127.0.0.1/live/s1", "", "", "", "Evening", true, 2, 7, 178, 3, "s1"));
        // 178 s already live plus 2 s reaches 180 s, which is 3 × 60, so the dialog tagged
        // liveTimeLimit shows after about two seconds.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("liveTimeLimit") != null);
        // The duration stops at the limit: 3 minutes, shown as 00:03:00.
        assertEquals("直播时长 00:03:00", text(activity, R.id.tv_live_duration));
        // The end time is posted with livetime=180, the seconds at the limit.
        waitFor(() -> sent("updateTime&id=7&time=") && ShadowLog.getLogsForTag("BaseServerClient").stream().anyMatch(l -> l.msg.contains("livetime=180")));
        DialogFragment limit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("liveTimeLimit");
        limit.getDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(activity.isFinishing());
    }
}
