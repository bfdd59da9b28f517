/*
 * Exercises the capture screen, the album pickers and the publish screen as web page bridge calls
 * open them, against a local server. Before each test user 1 is signed in, camera and storage
 * permissions are granted and system properties point capture at a temp video holding FILM and a
 * temp 40 by 30 PNG; after each test those properties are cleared. Recorded segments are counted
 * as files in external DCIM. Media answers media store queries from two static lists that
 * deviceMedia fills and registers under the media authority, so album screens see a fixed set of
 * files.
 */
package cn.calsaza.uikit.ui.dynamic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.Album;
import cn.calsaza.uikit.model.PublishAlbum;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.ModuleJobsBase;
import cn.calsaza.uikit.ui.WebTest;
import cn.calsaza.uikit.ui.album.MediaStoreProvider;
import cn.calsaza.uikit.ui.dynamic.dialog.DeletePartVideoActivity;
import cn.calsaza.uikit.ui.dynamic.dialog.ExitVideoDialogFragment;
import cn.calsaza.uikit.ui.dynamic.dialog.ProgressHintDialogFragment;
import cn.calsaza.uikit.ui.friendcircle.AlbumCategoryActivity;
import cn.calsaza.uikit.ui.friendcircle.AlbumPreviewActivity;
import cn.calsaza.uikit.ui.friendcircle.AlbumSelectActivity;
import cn.calsaza.uiplatform.webview.PageSide;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Short-video and photo capture from the bridge, album pick and the dating publish, against the stand-in. */
public class CaptureJobsTest extends WebTest {
    /**
     * Known bytes, so a published video can be compared byte for byte with what capture was fed.
     */
    private static final byte[] FILM = "what the camera films".getBytes();
    private final File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);

    @Before
    public void cameraAndUser() throws Exception {
        HNUserInfo user = new HNUserInfo();
        user.setUserId("1");
        AccountUtils.updateHNUserInfo(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The published video is later checked against FILM, so capture must read its footage from
        // this file.
        File film = File.createTempFile("film", ".mp4");
        Files.write(film.toPath(), FILM);
        System.setProperty("portal.video.file", film.getPath());
        System.setProperty("portal.photo.file", picture(File.createTempFile("photo", ".png")));
    }

    private static String picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @After
    public void noCamera() {
        System.clearProperty("portal.video.file");
        System.clearProperty("portal.photo.file");
    }

    /** The capture screen as a bridge call on a page opens it. */
    private ShortVideoRecordActivity capture(LoadActivity page, String call) {
        // The bridge call is made with no argument; the record screen is then built from the
        // Intent the page started.
        page(page).call(call, null);
        return start(ShortVideoRecordActivity.class, next(page));
    }

    /** Films one segment of the given length with the record button. */
    private static void film(ShortVideoRecordActivity screen, long millis) {
        // The first click starts a segment and the second stops it; advancing the main looper's
        // clock by millis in between makes the segment that long.
        screen.findViewById(R.id.button_capture_record).performClick();
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        screen.findViewById(R.id.button_capture_record).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String[] dcimFiles() {
        // list returns null when DCIM does not exist, so that case reads as no files.
        String[] names = dcim.list();
        return names == null ? new String[0] : names;
    }

    @Test
    public void datingVideoOfSegmentsLessTheDeletedOneGoesOnToPublish() throws Exception {
        ShortVideoRecordActivity screen = capture(load(site("/dating")), "invokePostDateDynamic");
        // The 15 s button puts the screen in video mode before filming.
        screen.findViewById(R.id.tv_capture_15).performClick();

        film(screen, 2000);
        film(screen, 1000);
        // Each filmed segment leaves one file in DCIM.
        assertEquals(2, dcimFiles().length);
        screen.findViewById(R.id.iv_delete_back).performClick();
        DeletePartVideoActivity delete = start(DeletePartVideoActivity.class, next(screen));
        delete.findViewById(R.id.tv_delete).performClick();
        ShadowLooper.idleMainLooper();
        // Deleting removes the last segment, the 1000 ms one, and its file.
        assertEquals(1, dcimFiles().length);
        film(screen, 1500);

        screen.findViewById(R.id.iv_ok).performClick();
        Intent publish = next(screen);
        assertEquals(PublishAlbumActivity.class.getName(), opened(publish));
        List<PublishAlbum> video = publish.getParcelableArrayListExtra("PublishAlbumActivity.video");
        assertEquals(1, video.get(0).getAlbum().getType());
        // The kept segments add up to 2000 plus 1500, 3500 ms, allowing 50 ms either way; the
        // deleted 1000 ms segment must not count.
        assertEquals(3500, video.get(0).getAlbum().getVideoDuration(), 50);
        // The published video's bytes must equal FILM.
        assertArrayEquals(FILM, Files.readAllBytes(new File(video.get(0).getAlbum().getPath()).toPath()));
        assertEquals(1, dcimFiles().length);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void authVideoIsUploadedForTheSignedInUser() {
        ShortVideoRecordActivity screen = capture(load(site("/dating")), "invokeVideo");
        ShadowLooper.idleMainLooper();
        // Because the photo button is hidden, the record button films video rather than taking a
        // photo.
        assertFalse(screen.findViewById(R.id.tv_capture).isShown()); // no photo here: it opens on the 15 s video
        film(screen, 1000);

        screen.findViewById(R.id.iv_ok).performClick();
        assertTrue(screen.isFinishing());
        // Success is seen only through the HNLog log line, polled until it appears.
        waitUntil(() -> ShadowLog.getLogsForTag("HNLog").stream().anyMatch(log -> log.msg.contains("upload auth video success")));
    }

    @Test
    public void circlePhotoReturnsToThePageWhichUploadsIt() {
        LoadActivity page = load(site("/circle"));
        PageSide side = page(page);
        side.call("invokeCircleDynamic", null);
        Intent request = next(page);
        ShortVideoRecordActivity screen = start(ShortVideoRecordActivity.class, request);

        // A tap of the record button on the circle screen takes one photo, which the confirm
        // button returns.
        screen.findViewById(R.id.button_capture_record).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.tv_capture_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The screen's result is handed back to the page as the answer to the page's own request.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).getResultIntent());

        waitUntil(() -> side.answer() != null);
        JSONArray uploads = JSON.parseArray(side.answer());
        assertEquals(1, uploads.size());
        // The uploaded photo's address must be served with status 200.
        assertEquals(200, status(uploads.getJSONObject(0).getString("turl")));
    }

    @Test
    public void filterPanelClosesOnATapOutsideFlashOnlyOnTheBackCameraExitAsksOnceFilmed() {
        ShortVideoRecordActivity screen = capture(load(site("/dating")), "invokePostDateDynamic");
        CheckedTextView flash = screen.findViewById(R.id.ctv_flash);
        TextView camera = screen.findViewById(R.id.tv_switch_camera);
        // One switch lands on the back camera, the only camera where flash can be on.
        camera.performClick();
        assertEquals(screen.getString(R.string.back_camera), camera.getText().toString());
        flash.performClick();
        assertTrue(flash.isChecked());
        camera.performClick();
        // Switching back hides the flash button and unchecks it.
        assertEquals(View.INVISIBLE, flash.getVisibility());
        assertFalse(flash.isChecked());
        View record = screen.findViewById(R.id.button_capture_record);
        screen.findViewById(R.id.tv_filter).performClick();
        // While the filter panel is open the record button is gone.
        assertEquals(View.GONE, record.getVisibility());
        // A touch at 5000, 5000 falls outside the panel; the 500 ms idle that follows lets the
        // panel's closing finish.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5000, 5000, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, screen.findViewById(R.id.filter_view).getVisibility());
        assertEquals(View.VISIBLE, record.getVisibility());

        screen.findViewById(R.id.tv_capture_15).performClick();
        film(screen, 1000);
        screen.findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        // Closing with a segment filmed asks first, through the dialog taken as the first
        // fragment.
        ExitVideoDialogFragment exit = (ExitVideoDialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
        exit.getDialog().findViewById(R.id.tv_capture_record_retry).performClick();
        // Retrying through the dialog drops the filmed segments, leaving DCIM empty.
        assertEquals(0, dcimFiles().length);
        screen.findViewById(R.id.iv_close).performClick();
        // With nothing filmed, close finishes the screen without asking.
        assertTrue(screen.isFinishing());
    }

    /** The device's media store: pictures and videos as MediaStore lists them, each row {path, taken, duration}. */
    public static class Media extends MediaStoreProvider {
        /**
         * Shared by all tests through static fields; deviceMedia clears and refills them before
         * use.
         */
        static final List<Object[]> images = new ArrayList<>();
        static final List<Object[]> videos = new ArrayList<>();

        /**
         * Rows come from videos when the uri path contains video, otherwise from images; the
         * projection must name _data, _size, datetaken and date_added, since each is placed by
         * indexOf, while duration is filled only when asked for.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : uri.getPath().contains("video") ? videos : images) {
                List<String> columns = Arrays.asList(projection);
                Object[] values = new Object[projection.length];
                values[columns.indexOf("_data")] = row[0];
                // The size is read from the file when queried, so a row's size follows what is on
                // disk.
                values[columns.indexOf("_size")] = new File((String) row[0]).length();
                values[columns.indexOf("datetaken")] = row[1];
                values[columns.indexOf("date_added")] = 0;
                if (columns.contains("duration")) {
                    values[columns.indexOf("duration")] = row[2];
                }
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    /** Three pictures (Camera a, b; Shots c) and a 5 s video, newest first: v, a, b, c. */
    private String[] deviceMedia() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        String[] paths = {new File(root, "Movies/v.mp4").getPath(), picture(new File(root, "DCIM/Camera/a.png")),
                picture(new File(root, "DCIM/Camera/b.png")), picture(new File(root, "Pictures/Shots/c.png"))};
        new File(root, "Movies").mkdirs();
        Files.write(new File(paths[0]).toPath(), FILM);
        Media.images.clear();
        Media.videos.clear();
        Media.videos.add(new Object[]{paths[0], 4000L, 5000L});
        for (int i = 1; i < 4; i++) {
            Media.images.add(new Object[]{paths[i], 4000L - i * 1000});
        }
        // Registering under the media authority, the media store's own, sends the app's resolver
        // queries to Media.
        Robolectric.setupContentProvider(Media.class, "media");
        return paths;
    }

    /** The row at an adapter position of a screen's list, laid out. */
    private static View row(Activity screen, int list, int position) {
        // Laying the list out at 1080 by 1920 binds the holder for that position.
        RecyclerView recycler = screen.findViewById(list);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void datingAlbumByFolderPreviewedPicturePublishes() throws Exception {
        String[] media = deviceMedia();
        ShortVideoRecordActivity record = capture(load(site("/dating")), "invokePostDateDynamic");
        record.findViewById(R.id.tv_upload_album_file).performClick();
        AlbumSelectActivity album = start(AlbumSelectActivity.class, next(record));
        // Four files give five rows, with the video at position 1 and the pictures after it.
        waitUntil(() -> ((RecyclerView) album.findViewById(R.id.recycler_album)).getAdapter().getItemCount() == 5);

        // a video picked: pictures can't join it
        row(album, R.id.recycler_album, 1).findViewById(R.id.layout_select).performClick();
        row(album, R.id.recycler_album, 2).findViewById(R.id.layout_select).performClick();
        assertFalse(((CheckBox) row(album, R.id.recycler_album, 2).findViewById(R.id.check_select)).isChecked());
        row(album, R.id.recycler_album, 1).findViewById(R.id.layout_select).performClick();

        album.findViewById(R.id.tv_my_album).performClick();
        Intent folders = next(album);
        AlbumCategoryActivity category = start(AlbumCategoryActivity.class, folders);
        waitUntil(() -> ((RecyclerView) category.findViewById(R.id.recycler_album_category)).getAdapter().getItemCount() == 4);
        // The folder row at position 3 is picked, and the result narrows the album to two rows.
        row(category, R.id.recycler_album_category, 3).performClick();
        shadowOf(album).receiveResult(folders, Activity.RESULT_OK, shadowOf(category).getResultIntent());
        assertEquals(2, ((RecyclerView) album.findViewById(R.id.recycler_album)).getAdapter().getItemCount());

        row(album, R.id.recycler_album, 1).performClick();
        AlbumPreviewActivity preview = start(AlbumPreviewActivity.class, next(album));
        preview.findViewById(R.id.layout_select).performClick();
        preview.findViewById(R.id.tv_finish).performClick();
        Intent publish = next(preview);
        List<PublishAlbum> photos = publish.getParcelableArrayListExtra("PublishAlbumActivity.photo");
        // The previewed picture that goes on to publish must be c.png.
        assertEquals(media[3], photos.get(0).getAlbum().getPath());
    }

    @Test
    public void aFailedCirclePictureUploadTakesItsDialogDown() throws Exception {
        String photo = picture(new File(dcim, "circle.png"));
        // With the server down the upload fails, which must show a toast and leave no progress
        // dialog behind.
        ModuleJobsBase.serverDown();
        LoadActivity page = load(site("/circle"));
        page(page).call("invokeCircleDynamic", null);
        Intent request = next(page);
        int toasts = ShadowToast.shownToastCount();
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(ShortVideoRecordActivity.EXTRA_CIRCLE_PATH_LIST, new ArrayList<>(Arrays.asList(photo))));
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        ShadowLooper.idleMainLooper();
        assertTrue(page.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ProgressHintDialogFragment));
    }

    @Test
    public void circlePicksUpToItsLimitAndThePageUploadsThem() throws Exception {
        String[] media = deviceMedia();
        LoadActivity page = load(site("/circle"));
        PageSide side = page(page);
        // value 2 sets the pick limit to two images.
        side.call("chooseAlbum", "{\"value\":\"2\",\"filetype\":\"image\"}");
        Intent request = next(page);
        AlbumSelectActivity album = start(AlbumSelectActivity.class, request);
        waitUntil(() -> ((RecyclerView) album.findViewById(R.id.recycler_album)).getAdapter().getItemCount() == 5);

        // Positions 2 to 4 are a, b and c; the third pick goes past the limit.
        for (int position = 2; position <= 4; position++) {
            row(album, R.id.recycler_album, position).findViewById(R.id.layout_select).performClick();
        }
        assertFalse(((CheckBox) row(album, R.id.recycler_album, 4).findViewById(R.id.check_select)).isChecked());
        album.findViewById(R.id.tv_confirm).performClick();
        Intent picked = shadowOf(album).getResultIntent();
        // The result lists the picked paths in pick order, a then b.
        assertEquals(Arrays.asList(media[1], media[2]), picked.getStringArrayListExtra(ShortVideoRecordActivity.EXTRA_CIRCLE_PATH_LIST));
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, picked);

        waitUntil(() -> side.answer() != null);
        // The page's answer must hold one entry for each picked picture.
        assertEquals(2, JSON.parseArray(side.answer()).size());
    }

    /**
     * Video items, type 1, get 101 and every other type gets 100.
     */
    private static PublishAlbum item(int type, String path) {
        Album album = new Album();
        album.setType(type);
        album.setPath(path);
        return new PublishAlbum(type == 1 ? 101 : 100, album);
    }

    private PublishAlbumActivity publish(boolean video, PublishAlbum... items) {
        // A plain activity serves only as the caller whose started Intent opens the publish
        // screen.
        Activity from = start(Activity.class, null);
        if (video) {
            PublishAlbumActivity.openWithVideo(from, new ArrayList<>(Arrays.asList(items)));
        } else {
            PublishAlbumActivity.openWithPhoto(from, new ArrayList<>(Arrays.asList(items)));
        }
        return start(PublishAlbumActivity.class, next(from));
    }

    private static PublishAlbumAdapter items(PublishAlbumActivity screen) {
        return (PublishAlbumAdapter) ((RecyclerView) screen.findViewById(R.id.recycler_publish_album)).getAdapter();
    }

    /**
     * Returns the HTTP status code of a request to url; any failure to connect fails the test.
     */
    private static int status(String url) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            return http.getResponseCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void publishUploadsEachItemDeletesOneFromTheServerAndPosts() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        PublishAlbumActivity screen = publish(false, item(2, picture(new File(dir, "p1.png"))), item(2, picture(new File(dir, "p2.png"))));
        PublishAlbumAdapter items = items(screen);
        // Each item gets its online URL once its upload finishes.
        waitUntil(() -> items.getRealPublishAlbumList().stream().allMatch(item -> item.getOnlineUrl() != null));
        String first = items.getRealPublishAlbumList().get(0).getOnlineUrl();
        assertEquals(200, status(first));

        row(screen, R.id.recycler_publish_album, 0).findViewById(R.id.iv_delete).performClick();
        // Deleting the first item must remove it from the server, which then answers 404.
        waitUntil(() -> status(first) == 404);
        assertEquals(1, items.getRealAlbumCount());
        ((EditText) screen.findViewById(R.id.et_title)).setText("Weekend");
        screen.findViewById(R.id.tv_publish).performClick();
        waitUntil(screen::isFinishing);
        // After a successful post the latest toast must be exactly this text.
        assertEquals("发表成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoWhoseUploadFailsLeavesNothingToPublishOnceDeleted() {
        // The video file does not exist, so its upload fails and the item never gets an online
        // URL.
        PublishAlbumActivity screen = publish(true, item(1, new File(dcim, "gone.mp4").getPath()));
        PublishAlbumAdapter items = items(screen);
        assertNull(items.getRealPublishAlbumList().get(0).getOnlineUrl());
        assertTrue(screen.findViewById(R.id.tv_publish).isEnabled());

        row(screen, R.id.recycler_publish_album, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(0, items.getRealAlbumCount());
        // With the one item deleted there is nothing left to publish, so the button is disabled.
        assertFalse(screen.findViewById(R.id.tv_publish).isEnabled());
    }
}
