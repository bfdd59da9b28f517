/*
 * Drives the private chat screen end to end under Robolectric: the test holds a real WebSocket as
 * user Bob and posts to Alice (user 1) through ChatClientFactory's private send method, while
 * KumanChatActivity runs as Alice. bobConnects must run before bobSends or bobGets, because it
 * fills chat, bobToken and aliceToken and its listener feeds bobFrames, the queue bobGets drains.
 * openChat records the screen's controller so close can tear it down after each test. The row
 * helpers lay the RecyclerView out at a fixed size so that view holders exist for positions
 * counted back from the newest row.
 */
package cn.calsaza.uikit.ui.chat;

import static cn.calsaza.uikit.ui.ModuleJobsBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.nativeui.common.kumanIM.KMUserInfo;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.server.StandInTest;
import cn.calsaza.nativeui.server.client.ChatClientFactory;
import cn.calsaza.nativeui.server.resp.HNTokenResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.LoadUrl;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.news.NewsJobsTest;
import cn.calsaza.uiplatform.webview.PageSide;

import com.lanremex.portal.PopupPushActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Private chat between Alice (1) and Bob (2) through the stand-in server; the test plays Bob's phone. */
public class ChatJobsTest extends StandInTest {
    /**
     * Frames arrive on OkHttp's listener thread and are read on the test thread, so a blocking
     * queue hands them over; each frame is consumed once, by bobGets or by a direct poll.
     */
    private final BlockingQueue<String> bobFrames = new LinkedBlockingQueue<>();
    private ChatClientFactory chat;
    private HNTokenResp bobToken;
    private HNTokenResp aliceToken;
    private WebSocket bob;
    /**
     * Only the most recently built screen is held here, so tests that open the chat twice destroy
     * the first screen themselves before reopening.
     */
    private ActivityController<KumanChatActivity> controller;

    @After
    public void close() {
        // Running pause, stop and destroy in turn lets the screen's own teardown run before the
        // next test starts.
        if (controller != null) controller.pause().stop().destroy();
        // cancel drops the socket at once, without a close handshake, and discards any frames
        // still queued to send.
        if (bob != null) bob.cancel();
    }

    /**
     * Ten rounds of draining the main looper and sleeping 50 ms, about half a second in all, give
     * both main-thread work and replies posted from background threads time to land.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            // This runs only the main-looper tasks already posted; the sleep lets network threads
            // post more before the next round.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** The next frame Bob's socket gets. */
    private String bobGets() throws InterruptedException {
        // waitFor blocks until the listener has queued a frame, so the poll that follows always
        // returns one.
        waitFor(() -> !bobFrames.isEmpty());
        return bobFrames.poll();
    }

    /** Bob's phone: his IM socket open (its init frame read), and Alice's token for sending to her. */
    private void bobConnects(int bobId) throws InterruptedException {
        chat = new ChatClientFactory();
        // ok turns the callback-style request into a returned value; Bob's token carries both the
        // socket server address and the token string used below.
        bobToken = ok(cb -> chat.requestKumanToken(bobId, cb));
        // Alice is user 1 in every test; her token is the to address bobSends puts on each
        // message.
        aliceToken = ok(cb -> chat.requestKumanToken(1, cb));
        // The socket URL is the token's server plus type=chat, a fixed AccessKeyID and Bob's
        // token; only onMessage is overridden, so text frames are queued and every other socket
        // event is ignored.
        bob = new OkHttpClient().newWebSocket(new Request.Builder().url(bobToken.getServer() + "?type=chat&AccessKeyID=x&token=" + bobToken.getToken()).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        bobFrames.add(text);
                    }
                });
        // The server's first frame must be the init frame; reading it here keeps it out of the
        // frames later assertions look at.
        assertTrue(bobGets().contains("init"));
    }

    /** Bob sends to Alice over HTTP as KumanIMClient does; parts are content fields (content[...]) or the text. */
    private void bobSends(int bobId, String type, Map<String, String> parts) {
        Map<String, String> q = new HashMap<>();
        q.put("userid", String.valueOf(bobId));
        // from and to carry tokens while fid and tid carry numeric ids; tid is fixed to 1, so
        // every message goes to Alice whatever bobId is.
        q.put("from", bobToken.getToken());
        q.put("fid", String.valueOf(bobId));
        q.put("to", aliceToken.getToken());
        q.put("tid", "1");
        q.put("type", "member");
        q.put("contentType", type);
        // A part named content keeps its key and any other key k becomes content[k]; for example
        // title=Sofa is sent as content[title]=Sofa.
        parts.forEach((k, v) -> q.put(k.equals("content") ? k : "content[" + k + "]", v));
        // The Void type witness is needed because ok cannot infer a type from a lambda whose
        // callback result is never used.
        this.<Void>ok(cb -> {
            try {
                // The method is looked up by its exact name and parameter types and made
                // accessible, so renaming sendPrivateMsg or changing its signature breaks every
                // test that sends as Bob.
                java.lang.reflect.Method send = ChatClientFactory.class.getDeclaredMethod("sendPrivateMsg", Map.class, cn.calsaza.nativeui.common.callback.HNCallback.class);
                send.setAccessible(true);
                send.invoke(chat, q, cb);
            } catch (ReflectiveOperationException e) {
                // Reflection failures become an AssertionError, so the test fails plainly instead
                // of the lambda having to declare checked exceptions.
                throw new AssertionError(e);
            }
        });
    }

    /** Alice's chat with targetId, started with the Intent KumanChatActivity.open builds, history loaded. */
    private KumanChatActivity openChat(String targetId) throws Exception {
        // A bare activity serves only as the caller, so the Intent that open builds can be
        // captured rather than written by hand.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        KumanChatActivity.open(caller, new KMUserInfo("1", "", ""), new KMUserInfo(targetId, "", ""));
        // The screen is started with exactly the Intent open produced, so the extras it reads are
        // the ones real callers send.
        controller = Robolectric.buildActivity(KumanChatActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        // The chat counts as connected once KumanMsgKit holds this target id and has fetched its
        // token; settle then lets the history reply reach the list.
        waitFor(() -> targetId.equals(KumanMsgKit.getTargetId()) && KumanMsgKit.getTargetToken() != null);
        settle();
        return controller.get();
    }

    private static RecyclerView list(Activity chat) {
        return chat.findViewById(R.id.recycler_chat);
    }

    /**
     * fromEnd counts back from the newest row, so 0 is the last adapter position; scrolling to it
     * and then measuring and laying out at 480 by 1600 binds that row's holder right away.
     */
    private static View item(Activity chat, int fromEnd) {
        RecyclerView list = list(chat);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1 - fromEnd);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // throws until the row exists.
        return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1 - fromEnd).itemView;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /**
     * Reads the adapter's view type for a row counted from the end, without any layout.
     */
    private static int type(Activity chat, int fromEnd) {
        RecyclerView list = list(chat);
        return list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1 - fromEnd);
    }

    /**
     * Writes into the app cache dir, overwriting any file of that name: a name ending in .png gets
     * a real 8 by 8 PNG so it decodes as an image, any other name gets size zero bytes, and size
     * is ignored for PNGs.
     */
    private static File file(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (name.endsWith(".png")) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(new byte[size]);
            }
        }
        return file;
    }

    /** The capture button opens ChooseCaptureActivity, which answers with the file it took. */
    private static void capture(KumanChatActivity chat, Intent result) {
        chat.findViewById(R.id.tv_capture).performClick();
        // The capture Intent the click started is answered with RESULT_OK and the given result, as
        // if the capture screen had returned it.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, result);
    }

    @Test
    public void theBridgeAndAnImPushOpenTheChat() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LoadActivity.open(from, "http://127.0.0.1/u/chat.html");
        LoadActivity page = Robolectric.buildActivity(LoadActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        PageSide side = new PageSide(page.findViewById(R.id.bwv_content)).loaded();
        side.call("invokePrivateChat", "{\"sendId\":\"1\"}");
        // A call with sendId but no targetId must start nothing.
        assertNull(shadowOf(page).getNextStartedActivity());
        side.call("invokePrivateChat", "{\"sendId\":\"1\",\"targetId\":\"2\"}");
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(KumanChatActivity.class.getName(), chat.getComponent().getClassName());
        // The extra keys are the exact strings the chat screen reads, so changing them on the
        // screen side breaks these lookups.
        assertEquals("2", ((KMUserInfo) chat.getParcelableExtra("cn.calsaza.uikit.ui.chat.replyUser")).getUserId());

        // a push for Alice from Bob: home first, then the chat of Alice with Bob
        Intent notice = new Intent().putExtra("title", "Bob").putExtra("ext", "{\"type\":\"im\",\"to\":\"1\",\"from\":\"2\"}");
        PopupPushActivity push = Robolectric.buildActivity(PopupPushActivity.class, notice).setup().get();
        // Of the two Intents the push screen starts, the first taken is checked as the chat and
        // the second must be HomeActivity.
        chat = shadowOf(push).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", ((KMUserInfo) chat.getParcelableExtra("cn.calsaza.uikit.ui.chat.sendUser")).getUserId());
        assertEquals("2", ((KMUserInfo) chat.getParcelableExtra("cn.calsaza.uikit.ui.chat.replyUser")).getUserId());
    }

    @Test
    public void textGoesToThePeerAndTheHistoryAndThePeersMessagesShow() throws Exception {
        bobConnects(2);
        KumanChatActivity activity = openChat("2");
        // The user info passed in has an empty name, so the title Bob can only come from what the
        // screen looked up for user 2.
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.tv_username)).getText().toString());
        // Earlier messages may already be in the history, so every later count is taken relative
        // to this one.
        int before = list(activity).getAdapter().getItemCount();

        TextView input = activity.findViewById(R.id.et_type);
        input.setText("hello Bob");
        // IME_ACTION_SEND sends the typed text as the keyboard's send key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(bobGets().contains("hello Bob"));
        waitFor(() -> list(activity).getAdapter().getItemCount() == before + 1);
        // The row of Alice's own text has adapter view type 32; the peer's rows below are checked
        // as 31.
        assertEquals(32, type(activity, 0));
        // The status view stays visible until the send is confirmed, so waiting for it to go
        // proves the send completed.
        waitFor(() -> item(activity, 0).findViewById(R.id.view_msg_status).getVisibility() == View.GONE);
        assertEquals("hello Bob", text(item(activity, 0), R.id.tv_text));

        Map<String, String> text = new HashMap<>();
        text.put("content", "hi Alice");
        bobSends(2, "text", text);
        waitFor(() -> list(activity).getAdapter().getItemCount() == before + 2);
        assertEquals(31, type(activity, 0));
        assertEquals("hi Alice", text(item(activity, 0), R.id.tv_text));

        // a link from the site shows in the middle and opens its page
        Map<String, String> link = new HashMap<>();
        link.put("title", "Sofa");
        link.put("link", "http://127.0.0.1/mall/1.html");
        bobSends(2, "link", link);
        waitFor(() -> list(activity).getAdapter().getItemCount() == before + 3);
        assertEquals("Sofa", text(item(activity, 0), R.id.tv_link_title));
        // Tapping the link row must open its page in LoadActivity.
        item(activity, 0).findViewById(R.id.layout_link).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), page.getComponent().getClassName());

        // leaving the chat closes the socket and turns the push channel back on
        cn.calsaza.function.util.AccountUtils.updatePushStatus(activity, false);
        controller.pause().stop().destroy();
        assertTrue(cn.calsaza.function.util.AccountUtils.getPushStatus(activity));

        // opened again, the chat pages its history in: oldest first, Alice's on the right
        KumanChatActivity again = openChat("2");
        // Reopened, the list holds at least the three messages above, oldest first: hello Bob at
        // two from the end, hi Alice at one, the link at the end.
        waitFor(() -> list(again).getAdapter().getItemCount() >= 3);
        assertEquals("hi Alice", text(item(again, 1), R.id.tv_text));
        assertEquals(31, type(again, 1));
        assertEquals("hello Bob", text(item(again, 2), R.id.tv_text));
        assertEquals(32, type(again, 2));
    }

    @Test
    public void emojiVoiceVideoAndPictureGoThroughTheServer() throws Exception {
        bobConnects(2);
        KumanChatActivity activity = openChat("2");

        activity.findViewById(R.id.iv_face).performClick();
        View faceView = activity.findViewById(R.id.faceView);
        // An AT_MOST height lets the face panel size itself to its content, up to 1600.
        faceView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        faceView.layout(0, 0, 480, faceView.getMeasuredHeight());
        RecyclerView faces = faceView.findViewById(R.id.recycler_face);
        // Idling the looper binds the emoji grid's holders before the first one is tapped.
        ShadowLooper.idleMainLooper();
        faces.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.faceView).findViewById(R.id.tv_send).performClick();
        // The first emoji's code, i_f01, must appear in the frame Bob gets.
        assertTrue(bobGets().contains("i_f01"));

        File voice = file("voice.mp3", 2000);
        // The screen learns of a finished recording through this EventBus event, here a length of
        // 3 and the path of a 2000-byte file.
        EventBus.getDefault().post(new EventOnRecordFinish(3, voice.getPath()));
        String audio = bobGets();
        // The message content travels as JSON inside a string, hence the escaped quotes:
        // audioTime\":\"3 matches an audio time of 3 in that inner JSON.
        assertTrue(audio, audio.contains("\"audio\"") && audio.contains("audioTime\\\":\\\"3"));

        Intent captured = new Intent().putExtra(ChooseCaptureActivity.EXTRA_FILE_PATH, file("clip.mp4", 5000).getPath())
                .putExtra(ChooseCaptureActivity.EXTRA_FILE_TYPE, 2);
        capture(activity, captured);
        assertTrue(bobGets().contains("\"video\""));

        captured = new Intent().putExtra(ChooseCaptureActivity.EXTRA_FILE_PATH, file("photo.png", 0).getPath())
                .putExtra(ChooseCaptureActivity.EXTRA_FILE_TYPE, 1);
        capture(activity, captured);
        assertTrue(bobGets().contains("\"image\""));
        // Waiting for the image row's status view to go proves the picture send completed.
        waitFor(() -> item(activity, 0).findViewById(R.id.view_image_msg_status).getVisibility() == View.GONE);

        // a picture chosen from the album: its content uri is read back to the file
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.tv_pic).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "album.png");
        // The inserted row gets a DATA path from the media store; a real PNG is then moved to that
        // path so the uri resolves to readable content.
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        try (Cursor row = activity.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File album = new File(row.getString(0));
            album.getParentFile().mkdirs();
            assertTrue(file("album.png", 0).renameTo(album));
        }
        // The album pick is answered with the content uri as the Intent data, the form an album
        // app returns.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(bobGets().contains("\"image\""));
    }

    @Test
    public void aFailedSendIsRetriedFromItsDialog() throws Exception {
        bobConnects(2);
        KumanChatActivity activity = openChat("2");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "later.png");
        // The capture answer points at a file that does not exist yet, so the send fails and the
        // row's status view shows.
        photo.delete();
        Intent captured = new Intent().putExtra(ChooseCaptureActivity.EXTRA_FILE_PATH, photo.getPath())
                .putExtra(ChooseCaptureActivity.EXTRA_FILE_TYPE, 1);
        capture(activity, captured);
        waitFor(() -> item(activity, 0).findViewById(R.id.view_msg_status).getVisibility() == View.VISIBLE);
        // Nothing may reach Bob's socket within a second while the file is missing.
        assertNull(bobFrames.poll(1, TimeUnit.SECONDS));

        // The file is created only now, so the retry below can succeed.
        file("later.png", 0);
        item(activity, 0).findViewById(R.id.view_msg_status).performClick();
        ShadowLooper.idleMainLooper();
        // The retry dialog is taken as the first fragment the activity holds.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        dialog.getDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(bobGets().contains("\"image\""));
        waitFor(() -> item(activity, 0).findViewById(R.id.view_msg_status).getVisibility() == View.GONE);
    }

    /**
     * Unlike item, position counts from the start of the list; the layout at 480 by 1600 binds the
     * holder for that position.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Alice's phone may locate her, at 31.2, 121.4, with the given places around (the POI file). */
    private static void placesByTheFix(String places) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        File pois = new File(app.getCacheDir(), "pois.json");
        try (FileOutputStream out = new FileOutputStream(pois)) {
            out.write(places.getBytes("UTF-8"));
        }
        System.setProperty("portal.location.lat", "31.2");
        System.setProperty("portal.location.lng", "121.4");
        System.setProperty("portal.poi.file", pois.getPath());
    }

    /** The name of the place whose row is ticked, among several. */
    private static String ticked(RecyclerView places) {
        // The list must hold more than one place; rows are scanned in order and the first with a
        // visible tick gives its place name, and no tick fails the test.
        assertTrue(places.getAdapter().getItemCount() > 1);
        for (int i = 0; i < places.getAdapter().getItemCount(); i++) {
            View row = row(places, i);
            if (row.findViewById(R.id.iv_select_tag).getVisibility() == View.VISIBLE) {
                return text(row, R.id.tv_location);
            }
        }
        throw new AssertionError("no place is ticked");
    }

    @Test
    public void theChosenPlaceAndAFriendCardAreSent() throws Exception {
        bobConnects(2);
        KumanChatActivity activity = openChat("2");
        Application app = RuntimeEnvironment.getApplication();
        placesByTheFix("[{\"name\":\"City Hall\",\"address\":\"1 Main St\",\"city\":\"Town\",\"lat\":31.2,\"lng\":121.4},"
                + "{\"name\":\"Old Mill\",\"address\":\"2 Main St\",\"city\":\"Town\",\"lat\":31.201,\"lng\":121.4},"
                + "{\"name\":\"Bus Stop\",\"address\":\"3 Main St\",\"city\":\"Town\",\"lat\":31.202,\"lng\":121.4},"
                + "{\"name\":\"Park Gate\",\"address\":\"4 Main St\",\"city\":\"Town\",\"lat\":31.203,\"lng\":121.4},"
                + "{\"name\":\"Fish Market\",\"address\":\"5 Main St\",\"city\":\"Town\",\"lat\":31.204,\"lng\":121.4},"
                + "{\"name\":\"Tea House\",\"address\":\"6 Main St\",\"city\":\"Town\",\"lat\":31.205,\"lng\":121.4}]");
        // The city property is set alongside the POI data for the location screens to read.
        System.setProperty("portal.location.city", "Town");
        activity.findViewById(R.id.tv_location).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        // Under the app config as it stands here, the location button opens the Baidu screen.
        assertEquals(BaiduSendLocationActivity.class.getName(), map.getComponent().getClassName());
        Activity send = Robolectric.buildActivity(BaiduSendLocationActivity.class, map).setup().get();
        settle();
        RecyclerView near = send.findViewById(R.id.recycler_location);
        String[] nearestFirst = {"City Hall", "Old Mill", "Bus Stop", "Park Gate", "Fish Market", "Tea House"};
        for (int i = 0; i < nearestFirst.length; i++) {
            assertEquals(nearestFirst[i], text(row(near, i), R.id.tv_location));
        }
        String ticked = ticked(near);
        // The nearest place, City Hall at the fix itself, must be the one ticked by default.
        assertEquals("City Hall", ticked);
        send.findViewById(R.id.tv_send).performClick();
        String place = bobGets();
        // The frame must carry the mapshare type, the ticked place name and a Baidu static map
        // image address.
        assertTrue(place, place.contains("mapshare") && place.contains(ticked) && place.contains("api.map.baidu.com/staticimage"));
        // The chat's own newest row must show the sent place's name.
        waitFor(() -> ticked.equals(text(item(activity, 0), R.id.tv_name)));
        // the AMap map type: the AMap screen sends the place with AMap's static map
        AppConfigModel config = AppInfoUtils.getAppConfigs(app);
        // Saving the amap map type makes the same button open the AMap screen, whose frame must
        // carry an AMap static map address.
        config.setCurrentMapType("amap");
        AppInfoUtils.updateAppConfigs(app, config);
        activity.findViewById(R.id.tv_location).performClick();
        Activity amap = Robolectric.buildActivity(AMapSendLocationActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        settle();
        String amapTicked = ticked(amap.findViewById(R.id.recycler_location));
        amap.findViewById(R.id.tv_send).performClick();
        place = bobGets();
        assertTrue(place, place.contains(amapTicked) && place.contains("restapi.amap.com/v3/staticmap"));

        // recommend a friend: Alice's friends are listed, searched, and one is sent as a card
        activity.findViewById(R.id.tv_recommend_friend).performClick();
        ActivityController<RecommendFriendActivity> friends = Robolectric.buildActivity(RecommendFriendActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        RecyclerView list = friends.get().findViewById(R.id.recycler_friend);
        // Alice's friend list holds exactly one friend, and the row must show Bob.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Bob", text(row(list, 0), R.id.tv_name));
        ((TextView) friends.get().findViewById(R.id.et_search)).setText("Ali");
        RecyclerView found = friends.get().findViewById(R.id.recycler_search_friend);
        friends.get().findViewById(R.id.tv_search).performClick();
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        assertEquals("Alice", text(row(found, 0), R.id.tv_name));

        row(list, 0).performClick();
        ShadowLooper.idleMainLooper();
        // The card dialog is found by its tag, so renaming that tag breaks this lookup.
        DialogFragment card = (DialogFragment) friends.get().getSupportFragmentManager().findFragmentByTag("SendFriendDialogFragment");
        card.getDialog().findViewById(R.id.tv_send).performClick();
        String sent = bobGets();
        assertTrue(sent, sent.contains("recfriend") && sent.contains("Bob"));
        // After sending the card the friends screen must finish.
        waitFor(() -> friends.get().isFinishing());
        waitFor(() -> "Bob".equals(text(item(activity, 0), R.id.tv_friend_name)));
        item(activity, 0).findViewById(R.id.layout_friend_card).performClick();
        LoadUrl page = shadowOf(activity).getNextStartedActivity().getParcelableExtra("cn.calsaza.uikit.ui.loadUrl");
        // Tapping the card must open the add-friend page for Bob, whose id 2 ends the path.
        assertTrue(page.getUrl(), page.getUrl().endsWith("/im/add_friend-2.html"));
    }

    @Test
    public void underGoogleThePlacesNearTheFixComeFromThePlaceSearchAtTheGoogleSetting() throws Exception {
        bobConnects(2);
        KumanChatActivity activity = openChat("2");
        Application app = RuntimeEnvironment.getApplication();
        // Far Pier sits 0.1 degrees north, about 11 km from the fix, while Old Mill at 0.001
        // degrees is about 111 m away, so only two places can qualify.
        placesByTheFix("[{\"name\":\"Far Pier\",\"address\":\"9 Sea Rd\",\"lat\":31.3,\"lng\":121.4},"
                + "{\"name\":\"Old Mill\",\"address\":\"2 Main St\",\"lat\":31.201,\"lng\":121.4},"
                + "{\"name\":\"City Hall\",\"address\":\"1 Main St\",\"lat\":31.2,\"lng\":121.4}]");
        // The Google place search base address is pointed at the local server's portal.api plus a
        // slash, so the search reaches the test server.
        System.setProperty("portal.google.api", System.getProperty("portal.api") + "/");
        AppConfigModel config = AppInfoUtils.getAppConfigs(app);
        config.setCurrentMapType("google");
        AppInfoUtils.updateAppConfigs(app, config);
        activity.findViewById(R.id.tv_location).performClick();
        Activity send = Robolectric.buildActivity(GoogleSendLocationActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView places = send.findViewById(R.id.recycler_location);
        waitFor(() -> places.getAdapter().getItemCount() == 2);   // Far Pier lies beyond the 2000 m radius
        String ticked = ticked(places);
        send.findViewById(R.id.tv_send).performClick();
        String place = bobGets();
        // The frame must carry the ticked place and a Google static map address.
        assertTrue(place, place.contains(ticked) && place.contains("maps.googleapis.com/maps/api/staticmap"));
    }

    @Test
    public void aStrangersApplyIsAgreedAndMakesThemFriends() throws Exception {
        bobConnects(3);
        KumanChatActivity activity = openChat("3");
        waitFor(() -> activity.findViewById(R.id.layout_add_friend).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.layout_add_friend).performClick();
        // Tapping the bar must start a screen with a loadUrl extra.
        assertTrue(shadowOf(activity).getNextStartedActivity().getParcelableExtra("cn.calsaza.uikit.ui.loadUrl").toString() != null);

        Map<String, String> apply = new HashMap<>();
        apply.put("content", "我是Carol");
        bobSends(3, "apply", apply);
        // An apply message from the stranger swaps the add-friend bar for the apply bar.
        waitFor(() -> activity.findViewById(R.id.layout_apply_friend).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_add_friend).getVisibility());
        // agreed: the server makes them friends
        activity.findViewById(R.id.tv_agree).performClick();
        // waitFor keeps asking the server whether users 1 and 3 are friends until it answers true
        // after the agree tap.
        waitFor(() -> ok(cb -> chat.verifyFriendship("1", "3", cb)));
    }

    @Test
    public void tapsOpenTheViewersAndTheMap() throws Exception {
        bobConnects(2);
        KumanChatActivity activity = openChat("2");
        Map<String, String> image = new HashMap<>();
        image.put("turl", "http://127.0.0.1/uploads/a.png");
        bobSends(2, "image", image);
        // The row must be the peer's type 31 and its image view must be showing before it is
        // tapped.
        waitFor(() -> type(activity, 0) == 31 && item(activity, 0).findViewById(R.id.iv_img).getVisibility() == View.VISIBLE);
        item(activity, 0).findViewById(R.id.iv_img).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        // The large-image viewer must get the image's URL under this extra key.
        assertEquals("http://127.0.0.1/uploads/a.png", viewer.getStringExtra("ViewLargeImageActivity.imagePath"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewLargeImageActivity large = Robolectric.buildActivity(ViewLargeImageActivity.class, viewer).setup().get();
        large.findViewById(R.id.iv_large_image).performLongClick();
        assertEquals("cn.calsaza.uikit.ui.album.SaveAlbumActivity", shadowOf(large).getNextStartedActivity().getComponent().getClassName());

        Map<String, String> video = new HashMap<>();
        // The video's URL travels in the audioUrl content field.
        video.put("audioUrl", "http://127.0.0.1/uploads/v.mp4");
        bobSends(2, "video", video);
        waitFor(() -> item(activity, 0).findViewById(R.id.layout_video).getVisibility() == View.VISIBLE);
        item(activity, 0).findViewById(R.id.layout_video).performClick();
        ViewChatVideoActivity player = Robolectric.buildActivity(ViewChatVideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((cn.jzvd.JzvdStd) player.findViewById(R.id.player_video)).thumbImageView.performLongClick();
        assertEquals("cn.calsaza.uikit.ui.album.SaveAlbumActivity", shadowOf(player).getNextStartedActivity().getComponent().getClassName());

        Map<String, String> place = new HashMap<>();
        place.put("lat", "31.2");
        place.put("lng", "121.4");
        place.put("name", "City Hall");
        bobSends(2, "mapshare", place);
        waitFor(() -> item(activity, 0).findViewById(R.id.layout_location).getVisibility() == View.VISIBLE);
        item(activity, 0).findViewById(R.id.layout_location).performClick();
        // Tapping the shared place must open BaiduMapActivity.
        assertEquals(cn.calsaza.nativeui.map.BaiduMapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void olderHistoryIsPagedInByPullingTheListDown() throws Exception {
        bobConnects(4);
        for (int i = 1; i <= 25; i++) {
            bobSends(4, "text", Collections.singletonMap("content", "m" + i));
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        KumanChatActivity.open(caller, new KMUserInfo("1", "", ""), new KMUserInfo("4", "", ""));
        controller = Robolectric.buildActivity(KumanChatActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        KumanChatActivity activity = controller.get();
        // The first page holds 20 rows, m6 to m25, with m25 newest at the end.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 20);
        assertEquals("m25", text(item(activity, 0), R.id.tv_text));
        assertEquals("m6", text(item(activity, 19), R.id.tv_text));
        View refresh = activity.findViewById(R.id.refreshLayout);
        // Pulling the refresh layout down asks for the next older page.
        NewsJobsTest.pull(refresh, 400);
        // The older page adds the five remaining rows, m1 to m5, for 25 in all.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 25);
        assertEquals("m1", text(item(activity, 24), R.id.tv_text));
        // A page shorter than the first marks the end, so pulling is turned off.
        waitFor(() -> !refresh.isEnabled()); // the last page: no more pulling
    }

    @Test
    public void aRefusedTokenLeavesTheChatUnconnectedAndAClosedSocketLeavesMessagesInTheHistory() throws Exception {
        bobConnects(2);
        // a visitor not signed in (-1): the server refuses the token, so no socket is opened nor history asked for
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Sender id -1 is a visitor who is not signed in.
        KumanChatActivity.open(caller, new KMUserInfo("-1", "", ""), new KMUserInfo("2", "", ""));
        controller = Robolectric.buildActivity(KumanChatActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        waitFor(() -> controller.get().findViewById(R.id.layout_add_friend).getVisibility() == View.VISIBLE);
        settle();
        // KumanMsgKit must not take -1 as its send id once the token is refused.
        assertNotEquals("-1", KumanMsgKit.getSendId());
        // No history is shown for the refused session.
        assertEquals(0, list(controller.get()).getAdapter().getItemCount());
        TextView typed = controller.get().findViewById(R.id.et_type);
        typed.setText("hello");
        typed.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> list(controller.get()).getAdapter().getItemCount() == 1); // what is typed shows, to go or fail
        settle();
        // Frames from the attempts above are dropped, so bobGets below only sees what comes next.
        bobFrames.clear();
        controller.pause().stop().destroy();

        // the socket drops: the peer's message is not shown, sending still goes through the server
        KumanChatActivity activity = openChat("2");
        int before = list(activity).getAdapter().getItemCount();
        // logout closes Alice's socket while the screen stays open.
        KumanMsgKit.logout();
        bobSends(2, "text", Collections.singletonMap("content", "are you there"));
        settle();
        // With the socket closed, Bob's message must not add a row.
        assertEquals(before, list(activity).getAdapter().getItemCount());
        TextView input = activity.findViewById(R.id.et_type);
        input.setText("back");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Alice's send must still reach Bob even with her socket closed.
        assertTrue(bobGets().contains("back"));
        // opened again, the chat has it from the history
        controller.pause().stop().destroy();
        KumanChatActivity again = openChat("2");
        // Reopened, the newest history row must be back, with Bob's unseen message just before it.
        waitFor(() -> list(again).getAdapter().getItemCount() > 1 && "back".equals(text(item(again, 0), R.id.tv_text)));
        assertEquals("are you there", text(item(again, 1), R.id.tv_text));
    }
}
