/*
 * Drives the forum post screen end to end under Robolectric. Each test opens PostActivity and
 * fills it by clicking its views. It follows each screen the post starts (category, city, map,
 * camera, album) through Robolectric controllers and shadow results. Then it checks the hints,
 * toasts and inserted parts that come back. The @Before step logs a user in, grants location,
 * audio, camera and storage permissions, writes a three-place JSON file with system properties
 * pointing to it, and selects the baidu map type. The static Album provider and its shared files
 * array supply media rows to the pickers, and part finds inserted content views.
 */
package cn.calsaza.uikit.ui.post;

import static cn.calsaza.uikit.ui.postHome.ForumHomeJobsTest.answer;
import static cn.calsaza.uikit.ui.postHome.ForumHomeJobsTest.find;
import static cn.calsaza.uikit.ui.postHome.ForumHomeJobsTest.row;
import static cn.calsaza.uikit.ui.ModuleJobsBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.AppInfoUtils;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.StandInTest;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.PostHomeClientFactory;
import cn.calsaza.nativeui.server.resp.PagePostInfoResp;
import cn.calsaza.nativeui.server.resp.PostDetailResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.album.MediaStoreProvider;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.post.category.PostCategoryActivity;
import cn.calsaza.uikit.ui.post.location.AmapLocationActivity;
import cn.calsaza.uikit.ui.post.location.BaiduLocationActivity;
import cn.calsaza.uikit.ui.post.location.Location;
import cn.calsaza.uikit.ui.post.video.RequestAlbumService;
import cn.calsaza.uikit.ui.post.video.SelectVideoActivity;
import cn.calsaza.uikit.ui.post.video.VideoActivity;
import cn.calsaza.uikit.ui.post.widget.PostLinkVideoLayout;
import cn.calsaza.uikit.ui.post.widget.PostPictureLayout;
import cn.calsaza.uikit.ui.post.widget.PostRecordLayout;
import cn.calsaza.uikit.ui.post.widget.PostVideoLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Writing a forum post against the stand-in server and the device stand-ins. */
public class ForumPostJobsTest extends StandInTest {
    /**
     * Robolectric's application, used by the permission shadows, the config helpers and every
     * intent and string lookup below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() throws IOException {
        // Runs before each test, so login, permissions and map type are reset even after a test
        // has changed them.
        login();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Three places in one city. Tests pick them by name and compare coordinates; for example,
        // Old Mill is expected back at 39.905, 116.405, and its address 9 Mill St becomes the
        // published post's ipAddress.
        File pois = File.createTempFile("pois", ".json");
        Files.write(pois.toPath(), ("[{\"name\":\"River Park\",\"address\":\"1 River Rd\",\"city\":\"北京\",\"lat\":39.9,\"lng\":116.4},"
                + "{\"name\":\"Old Mill\",\"address\":\"9 Mill St\",\"city\":\"北京\",\"lat\":39.905,\"lng\":116.405},"
                + "{\"name\":\"Lake Tower\",\"address\":\"3 Lake Rd\",\"city\":\"北京\",\"lat\":39.95,\"lng\":116.45}]").getBytes(StandardCharsets.UTF_8));
        // The file path and a current position go in as system properties; that position, 39.9 and
        // 116.4, is River Park's own coordinate.
        System.setProperty("portal.poi.file", pois.getPath());
        System.setProperty("portal.location.lat", "39.9");
        System.setProperty("portal.location.lng", "116.4");
        System.setProperty("portal.location.city", "北京");
        // Every test starts on the baidu map type unless it calls mapType itself. The permission
        // test relies on this when it expects BaiduLocationActivity.
        mapType("baidu");
    }

    /**
     * Reads the whole app config, changes only the current map type and writes it back, so other
     * config values are kept.
     */
    private void mapType(String type) {
        AppConfigModel config = AppInfoUtils.getAppConfigs(app);
        config.setCurrentMapType(type);
        AppInfoUtils.updateAppConfigs(app, config);
    }

    /**
     * Saves a user with id 1 as the logged-in account. The refusal test calls it again after
     * clearing the account, to get past the login hint.
     */
    static void login() {
        HNUserInfo user = new HNUserInfo();
        user.setUserId("1");
        AccountUtils.updateHNUserInfo(user);
    }

    private PostActivity openPost() {
        // setup runs create, start and resume, so the post screen's views are ready for clicks
        // when this returns.
        return Robolectric.buildActivity(PostActivity.class, new Intent(app, PostActivity.class)).setup().get();
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Takes the next activity the given one started and fails unless it names the expected
        // class. It then brings that screen up with that very intent, so any extras the post put
        // in reach it.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Picks the second-level category in PostCategoryActivity: tapping the first level shows its second level. */
    static void pickCategory(PostActivity post, String first, String second) {
        post.findViewById(R.id.layout_post_category).performClick();
        ActivityController<PostCategoryActivity> c = next(post, PostCategoryActivity.class);
        View root = c.get().getWindow().getDecorView();
        waitFor(() -> find(root, first) != null);
        View lower = row(find(root, first)).findViewById(R.id.recycler_second_category);
        // Before the first-level row is tapped, its second-level list is hidden. The tap shows it,
        // and only then is the second name waited for and clicked.
        assertEquals(View.GONE, lower.getVisibility());
        row(find(root, first)).performClick();
        waitFor(() -> find(root, second) != null);
        find(root, second).performClick();
        // Choosing a second-level entry must close the category screen; destroying the controller
        // then ends that screen's lifecycle.
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    /** Opens the city screen from the post; the city it hands back (its own job) comes as CitySelectActivity posts it. */
    static void pickCity(PostActivity post, String city) {
        post.findViewById(R.id.layout_city).performClick();
        // The city screen is checked, not run for its result: the intent must name
        // CitySelectActivity and carry the isFromPost flag set to true.
        Intent intent = Shadows.shadowOf(post).getNextStartedActivity();
        assertEquals(CitySelectActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("cn.calsaza.nativeui.city.isFromPost", false));
        // answer passes a callback to the client call and yields the list it delivers. Each site
        // city whose Chinese name equals the wanted one is posted as an EventOnSelectCity, so an
        // unmatched name posts nothing and a duplicate name posts twice.
        List<SiteCityResp> cities = answer(cb -> new HNClientFactory().getAllSiteCity(cb));
        for (SiteCityResp siteCity : cities) {
            if (city.equals(siteCity.getChineseName())) {
                EventBus.getDefault().post(new EventOnSelectCity(siteCity, true));
            }
        }
        // CitySelectActivity is created and destroyed with the post's intent only after the event
        // has been posted.
        Robolectric.buildActivity(CitySelectActivity.class, intent).create().destroy();
    }

    /** Picks a place in the map screen the post opened, and hands its result back. */
    static <T extends Activity> void pickPlace(PostActivity post, Class<T> map, String place) {
        post.findViewById(R.id.layout_location).performClick();
        ActivityController<T> c = next(post, map);
        View root = c.get().getWindow().getDecorView();
        waitFor(() -> find(root, place) != null);
        // Tapping the row sets the map screen's result code and result intent, which are read from
        // its shadow below.
        row(find(root, place)).performClick();
        // receiveResult finds the post's pending request by an intent equal to the one it started,
        // so a fresh intent naming the same map class is enough.
        Intent started = new Intent(post, map);
        Shadows.shadowOf(post).receiveResult(started, Shadows.shadowOf(c.get()).getResultCode(), Shadows.shadowOf(c.get()).getResultIntent());
        c.destroy();
    }

    @Test
    public void aPostWithTextEmojiAndPictureIsPublishedAndListed() throws IOException {
        // Fills title, body, one emoji and one picture, then city, category and place. It
        // publishes and checks that the newest listed post carries each of them.
        PostActivity post = openPost();
        ((EditText) post.findViewById(R.id.et_title)).setText("Trip notes");
        EditText content = post.findViewById(R.id.et_post_content);
        content.requestFocus();
        content.setText("Lovely day");
        // The cursor is moved to the end so the emoji tapped next lands after the typed text, as
        // the following assertion expects.
        content.setSelection(content.length());
        post.findViewById(R.id.iv_face).performClick();
        assertEquals(View.VISIBLE, post.findViewById(R.id.faceView).getVisibility());
        waitFor(() -> true);
        RecyclerView faces = post.findViewById(R.id.faceView).findViewById(R.id.recycler_face);
        faces.getChildAt(0).performClick();
        // In the editor the emoji appears as its image path between two △ marks. The published
        // content later holds the same path with the marks removed.
        assertEquals("Lovely day△/static/images/ui/emot/baidu/i_f01.png△", content.getText().toString());

        // a picture from the album is uploaded and shown in the post
        File picture = new File(app.getCacheDir(), "hike.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8 by 8 ARGB bitmap compressed to PNG gives a real image file for the album row to
            // point at.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        post.findViewById(R.id.iv_picture).performClick();
        // no gallery app here: the album helper falls back to the file picker
        Intent pick = Shadows.shadowOf(post).getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked uri has the media authority, where Album is registered. The file list and
        // registration come before the result is fed back, so the lookup of that uri gets a row
        // with the picture's path.
        Album.files = new String[]{picture.getPath()};
        ShadowContentResolver.registerProviderInternal("media", new Album());
        Shadows.shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor(() -> part(post, PostPictureLayout.class) != null);

        pickCity(post, "上海");
        assertEquals("上海", ((TextView) post.findViewById(R.id.tv_city)).getText().toString());
        pickCategory(post, "Talk", "Food talk");
        assertEquals("Food talk", ((TextView) post.findViewById(R.id.tv_category)).getText().toString());
        pickPlace(post, BaiduLocationActivity.class, "Old Mill");
        assertEquals("Old Mill", ((TextView) post.findViewById(R.id.tv_location_address)).getText().toString());

        // Publishing gets through only after every check in the refusal test passes, and the
        // screen finishes when it does.
        post.findViewById(R.id.tv_post).performClick();
        waitFor(post::isFinishing);
        // The first entry of the newest list is expected to be the post just published.
        PagePostInfoResp page = answer(cb -> new PostHomeClientFactory().getNewestPostList(2, 1, cb));
        PostDetailResp listed = page.getInfoList().get(0);
        assertEquals("Trip notes", listed.getTitle());
        assertEquals("Lovely day/static/images/ui/emot/baidu/i_f01.png", listed.getContent());
        assertEquals(1, listed.getImgGroup().length);
        assertTrue(listed.getImgGroup()[0].contains("/uploads/"));
        // The place's address, 9 Mill St for Old Mill, is what the listed post reports as
        // ipAddress.
        assertEquals("9 Mill St", listed.getIpAddress());
    }

    @Test
    public void aPlaceIsFoundInTheMapScreenOfTheConfiguredMapTypeAndReturnsToThePost() {
        // Each run lists the map type, the search text, the place expected to remain, and that
        // place's latitude from the JSON file.
        String[][] runs = {{"baidu", "Lake", "Lake Tower", "39.95"}, {"amap", "Mill", "Old Mill", "39.905"}};
        for (String[] run : runs) {
            mapType(run[0]);
            PostActivity post = openPost();
            post.findViewById(R.id.layout_location).performClick();
            // The post is expected to open the map screen that matches the configured type.
            Class<? extends Activity> map = "baidu".equals(run[0]) ? BaiduLocationActivity.class : AmapLocationActivity.class;
            ActivityController<? extends Activity> c = next(post, map);
            View root = c.get().getWindow().getDecorView();
            String pick = run[2];
            // Before searching, the nearby list already holds River Park. After typing, the wait
            // needs the wanted place shown and River Park gone, so an unfiltered list does not
            // pass.
            waitFor(() -> find(root, "River Park") != null);
            ((EditText) root.findViewById(R.id.et_search_edit)).setText(run[1]);
            waitFor(() -> find(root, run[2]) != null && find(root, "River Park") == null);
            row(find(root, pick)).performClick();
            // Both map screens hand the place back under AmapLocationActivity.EXTRA_LOCATION; the
            // latitude is compared within 1e-9.
            Location picked = Shadows.shadowOf(c.get()).getResultIntent().getParcelableExtra(AmapLocationActivity.EXTRA_LOCATION);
            assertEquals(Double.parseDouble(run[3]), picked.getLatitude(), 1e-9);
            Shadows.shadowOf(post).receiveResult(new Intent(post, map), Shadows.shadowOf(c.get()).getResultCode(),
                    Shadows.shadowOf(c.get()).getResultIntent());
            assertEquals(pick, ((TextView) post.findViewById(R.id.tv_location_address)).getText().toString());
        }
    }

    @Test
    public void aNearbyPlacePickedInTheAMapScreenReturnsWhereThatPlaceIs() {
        // Without any search, Old Mill appears in the amap screen's nearby list. Its returned
        // Location carries the JSON coordinates 39.905 and 116.405.
        mapType("amap");
        PostActivity post = openPost();
        post.findViewById(R.id.layout_location).performClick();
        ActivityController<AmapLocationActivity> c = next(post, AmapLocationActivity.class);
        View root = c.get().getWindow().getDecorView();
        waitFor(() -> find(root, "Old Mill") != null);
        row(find(root, "Old Mill")).performClick();
        Location picked = Shadows.shadowOf(c.get()).getResultIntent().getParcelableExtra(AmapLocationActivity.EXTRA_LOCATION);
        assertEquals(39.905, picked.getLatitude(), 1e-9);
        assertEquals(116.405, picked.getLongitude(), 1e-9);
    }

    @Test
    public void aRefusedLocationPermissionShowsItsHintAndAGrantedOneOpensTheMap() {
        // Only the two location permissions are denied; the others stay granted from the @Before
        // step.
        Shadows.shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PostActivity post = openPost();
        post.findViewById(R.id.layout_location).performClick();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(post).getLastRequestedPermission();
        // -1 and 0 are Android's denied and granted result codes. The same request code and
        // permission names are replayed, first as refused, then as granted.
        post.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        // Refusal is expected to show an alert dialog whose message is the location hint.
        assertEquals(app.getString(R.string.permission_hint_location),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Clearing the started-activity queue ensures that the activity checked next is the one
        // the grant started.
        Shadows.shadowOf(post).clearNextStartedActivities();
        post.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        // BaiduLocationActivity is expected because @Before set the baidu map type.
        assertEquals(BaiduLocationActivity.class.getName(), Shadows.shadowOf(post).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickedVideoIsUploadedAndARecordingWithoutCameraOutputFailsToUpload() throws IOException {
        PostActivity post = openPost();
        post.findViewById(R.id.iv_video).performClick();
        ActivityController<VideoActivity> camera = next(post, VideoActivity.class);
        File clip = new File(app.getCacheDir(), "clip.mp4");
        // The clip is 2048 zero bytes; Album reports that length as the row's size.
        Files.write(clip.toPath(), new byte[2048]);
        Album.files = new String[]{clip.getPath()};
        ShadowContentResolver.registerProviderInternal("media", new Album());
        // Choosing a native video starts the album screen for a result, and that screen is brought
        // up from the same intent.
        camera.get().findViewById(R.id.iv_choose_native_video).performClick();
        Intent choose = Shadows.shadowOf(camera.get()).getNextStartedActivityForResult().intent;
        ActivityController<SelectVideoActivity> album = Robolectric.buildActivity(SelectVideoActivity.class, choose).setup();
        // The album screen starts RequestAlbumService. The test builds the service from that
        // started-service intent and runs handleIntent itself, after which the list must hold
        // exactly one row, matching Album's one file.
        Robolectric.buildIntentService(RequestAlbumService.class, Shadows.shadowOf(app).getNextStartedService()).create().handleIntent();
        RecyclerView videos = album.get().findViewById(R.id.recycler_video);
        waitFor(() -> videos.getChildCount() == 1);
        videos.getChildAt(0).performClick();
        // The album's result goes back to the camera screen under the choose intent. The camera
        // screen must then finish, and the post gains a PostVideoLayout whose url contains
        // /uploads/.
        Shadows.shadowOf(camera.get()).receiveResult(choose, Shadows.shadowOf(album.get()).getResultCode(),
                Shadows.shadowOf(album.get()).getResultIntent());
        assertTrue(camera.get().isFinishing());
        waitFor(() -> part(post, PostVideoLayout.class) != null);
        assertTrue(((PostVideoLayout) part(post, PostVideoLayout.class)).getPostUrl().contains("/uploads/"));

        // the camera here gives no picture: the recorded video has no file, and its upload fails
        post.findViewById(R.id.iv_video).performClick();
        VideoActivity recorder = next(post, VideoActivity.class).get();
        // A long click starts a recording and the finish button ends it. With no camera output
        // there is no file, so the expected outcome is the upload-failed toast.
        recorder.findViewById(R.id.iv_record_video).performLongClick();
        recorder.findViewById(R.id.iv_finish_record_video).performClick();
        assertTrue(recorder.isFinishing());
        waitFor(() -> app.getString(R.string.toast_uploading_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aVideoLinkIsCheckedBeforeItIsInserted() {
        PostActivity post = openPost();
        // Three links in order: empty, one ending in 9, and one ending in 1. Each reopens the link
        // dialog by its tag.
        for (String link : new String[]{"", "https://video.site/watch/9", "https://video.site/watch/1"}) {
            post.findViewById(R.id.iv_link).performClick();
            waitFor(() -> true);
            LinkDialogFragment dialog = (LinkDialogFragment) post.getSupportFragmentManager().findFragmentByTag("linkDialogFragment");
            View view = dialog.getDialog().findViewById(R.id.et_video_url);
            ((TextView) view).setText(link);
            dialog.getDialog().findViewById(R.id.tv_upload).performClick();
            waitFor(() -> true);
            // An empty link is refused at once with a toast.
            if (link.isEmpty()) {
                assertEquals(app.getString(R.string.video_url_cannot_be_empty), ShadowToast.getTextOfLatestToast());
            } else if (link.endsWith("9")) {
                // The link ending in 9 must end in the parse-failed toast with no link part added.
                waitFor(() -> app.getString(R.string.toast_parse_failed).equals(ShadowToast.getTextOfLatestToast()));
                assertEquals(null, part(post, PostLinkVideoLayout.class));
            }
        }
        // Only the last link is inserted, and its part holds the video link /static/t/food.mp4
        // rather than the typed address.
        waitFor(() -> part(post, PostLinkVideoLayout.class) != null);
        assertEquals("/static/t/food.mp4", ((PostLinkVideoLayout) part(post, PostLinkVideoLayout.class)).getVideoLink());
    }

    @Test
    public void aVoiceNoteFromTheMicrophoneIsUploadedAndSilenceIsNot() throws Exception {
        PostActivity post = openPost();
        File voice = new File(app.getCacheDir(), "voice.mp3");
        Files.write(voice.toPath(), new byte[512]);
        // Two recordings: first with an empty audio file property, then with the 512-byte file.
        for (String heard : new String[]{"", voice.getPath()}) {
            System.setProperty("portal.audio.file", heard);
            post.findViewById(R.id.iv_record).performClick();
            waitFor(() -> true);
            RecordDialogFragment dialog = (RecordDialogFragment) post.getSupportFragmentManager().findFragmentByTag("postRecord");
            View press = dialog.getDialog().findViewById(R.id.iv_long_press_record);
            // A press is sent as ACTION_DOWN plus a long click, held for 3.5 seconds of wall-clock
            // time, then released with ACTION_UP.
            press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            press.performLongClick();
            long end = System.currentTimeMillis() + 3500;
            waitFor(() -> System.currentTimeMillis() > end);
            press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            // Releasing must close the record dialog. After the first run, with the empty audio
            // property, the latest toast must be the upload-failed one.
            waitFor(() -> post.getSupportFragmentManager().findFragmentByTag("postRecord") == null);
            if (heard.isEmpty()) {
                assertEquals(app.getString(R.string.toast_uploading_failed), ShadowToast.getTextOfLatestToast());
            }
        }
        // Only the second recording yields a PostRecordLayout with an uploaded url.
        waitFor(() -> part(post, PostRecordLayout.class) != null);
        assertTrue(((PostRecordLayout) part(post, PostRecordLayout.class)).getPostUrl().contains("/uploads/"));
    }

    @Test
    public void aPostWithoutLoginCityAddressCategoryTitleOrBodyIsRefusedWithItsHint() {
        // Starts logged out. Each publish click below follows a fix of only the last refused item,
        // so the hints come in order: login, city, location, category, title, content.
        AccountUtils.clearHNUserInfo();
        PostActivity post = openPost();
        TextView publish = post.findViewById(R.id.tv_post);
        publish.performClick();
        assertEquals(app.getString(R.string.toast_please_login_first), ShadowToast.getTextOfLatestToast());
        login();
        publish.performClick();
        assertEquals(app.getString(R.string.toast_forget_to_choose_city), ShadowToast.getTextOfLatestToast());
        pickCity(post, "北京");
        publish.performClick();
        assertEquals(app.getString(R.string.toast_forget_to_choose_location), ShadowToast.getTextOfLatestToast());
        pickPlace(post, BaiduLocationActivity.class, "River Park");
        publish.performClick();
        assertEquals(app.getString(R.string.toast_forget_to_choose_category), ShadowToast.getTextOfLatestToast());
        pickCategory(post, "Talk", "Food talk");
        publish.performClick();
        assertEquals(app.getString(R.string.toast_please_fill_in_post_title), ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.et_title)).setText("Empty");
        publish.performClick();
        assertEquals(app.getString(R.string.toast_please_add_content), ShadowToast.getTextOfLatestToast());
        // After six refusals the post screen is still open.
        assertTrue(!post.isFinishing());

        // the reward asks for an amount before it closes
        post.findViewById(R.id.iv_reward).performClick();
        waitFor(() -> true);
        RewardDialogFragment reward = (RewardDialogFragment) post.getSupportFragmentManager().findFragmentByTag("rewardDialogFragment");
        // Confirming with no amount is refused with the please_fill_in toast. Once 5 is entered,
        // the dialog is dismissed and its tag disappears from the fragment manager.
        reward.getDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(app.getString(R.string.please_fill_in), ShadowToast.getTextOfLatestToast());
        ((EditText) reward.getDialog().findViewById(R.id.et_bounty)).setText("5");
        reward.getDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> post.getSupportFragmentManager().findFragmentByTag("rewardDialogFragment") == null);
    }

    /** The phone's media store: the album's pictures and videos are the files the run names. */
    public static class Album extends MediaStoreProvider {
        /**
         * Shared by the tests that register Album, each of which sets it first. It is empty by
         * default, which makes every query return no rows.
         */
        static String[] files = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                    MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.DATE_TAKEN});
            for (String file : files) {
                rows.addRow(new Object[]{file, new File(file).length(), 3000, 1});
            }
            return rows;
        }
    }

    /**
     * Returns the first view of the given class among the values of the post content layout's view
     * map, in that map's iteration order, or null when none is there. Tests poll it until the part
     * appears.
     */
    private static View part(PostActivity post, Class<?> type) {
        for (View v : post.mPostContentLayout.getViewMap().values()) {
            if (type.isInstance(v)) {
                return v;
            }
        }
        return null;
    }
}
