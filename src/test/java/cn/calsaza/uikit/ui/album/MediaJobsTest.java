/*
 * Checks how files move between web pages, the album screens and the phone's media store. Before
 * each test, a Gallery provider is registered under the media authority to act as the store:
 * queries list the files it holds and inserts add a new one, so tests can both seed pictures and
 * see what was saved. The file tests drive a page's file input through the chooser and album
 * screens, pass each screen's result back by hand with answer, and compare the Uris handed to the
 * page. The save tests go through SaveAlbumActivity and wait for the bytes to land in Gallery.
 */
package cn.calsaza.uikit.ui.album;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;

import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.ModuleHomeActivity;
import cn.calsaza.uikit.ui.WebTest;
import cn.calsaza.uikit.ui.chat.ViewChatVideoActivity;
import cn.calsaza.uikit.ui.chat.ViewLargeImageActivity;
import cn.jzvd.JzvdStd;
import cn.calsaza.uiplatform.webview.PageSide;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class MediaJobsTest extends WebTest {
    /**
     * Picture bytes written to disk for the album and expected back byte for byte from every save.
     */
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);

    @Before
    public void phone() {
        // files is static, so it is cleared before each test; the provider is then registered
        // under the media authority.
        Gallery.files.clear();
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The page's file input with the types it accepts; returns where the chosen files will be. */
    private static List<Uri[]> fileInput(PageSide page, String type) {
        // Each Uri array the page's file callback receives is added here, so chosen.get(0) is the
        // first answer.
        List<Uri[]> chosen = new ArrayList<>();
        // Parameters for a single-file open with one accept type and no capture; the title,
        // filename hint and intent are null.
        page.shadow.getWebChromeClient().onShowFileChooser(page.view, chosen::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        return chosen;
    }

    /** The screen the intent starts answers; its result goes back to the one that asked. */
    private static void answer(Activity asking, Intent asked, Activity answering) {
        ShadowActivity result = shadowOf(answering);
        // The answering screen must have finished; its result code and Intent are then delivered
        // to the asking screen as an activity result.
        assertTrue(answering.isFinishing());
        shadowOf(asking).receiveResult(asked, result.getResultCode(), result.getResultIntent());
    }

    @Test
    public void webFileInputGetsThePicturesPickedInTheAlbum() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        Files.write(picture.toPath(), PNG);
        Gallery.files.add(picture);
        LoadActivity screen = load(site("/member"));
        List<Uri[]> chosen = fileInput(page(screen), "image/*");

        Intent choose = next(screen);
        ChooseAlbumActivity chooser = start(ChooseAlbumActivity.class, choose);
        chooser.findViewById(R.id.layout_choose_album).performClick();
        Intent multi = next(chooser);
        SelectMultiImageActivity album = start(SelectMultiImageActivity.class, multi);
        RecyclerView grid = album.findViewById(R.id.recycler_image);
        // The album fills from the Gallery query asynchronously, so the test waits for the single
        // seeded picture to show.
        waitUntil(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        album.findViewById(R.id.tv_finish).performClick();
        // Results pass back in reverse order: the album answers the chooser, then the chooser
        // answers the page.
        answer(chooser, multi, album);
        answer(screen, choose, chooser);

        // The page receives the file Uri of the picture seeded in Gallery.
        assertArrayEquals(new Uri[]{Uri.fromFile(picture)}, chosen.get(0));
    }

    @Test
    public void aVideoComesFromTheGalleryAndACancelledCameraAnswersEmpty() throws Exception {
        LoadActivity screen = load(site("/member"));
        List<Uri[]> chosen = fileInput(page(screen), "video/*");
        Intent choose = next(screen);
        ChooseAlbumActivity chooser = start(ChooseAlbumActivity.class, choose);
        chooser.findViewById(R.id.layout_choose_album).performClick();
        Intent pick = next(chooser);
        // For video, the album button starts a system pick rather than the multi-image album.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // The chooser answers with the picked file's path under EXTRA_MULTI_IMAGE_PATH, and the
        // page receives it as a file Uri.
        assertEquals(clip.getPath(), shadowOf(chooser).getResultIntent()
                .getStringArrayListExtra(ChooseAlbumActivity.EXTRA_MULTI_IMAGE_PATH).get(0));
        answer(screen, choose, chooser);
        assertArrayEquals(new Uri[]{Uri.fromFile(clip)}, chosen.get(0));

        chosen = fileInput(page(screen), "video/*");
        choose = next(screen);
        chooser = start(ChooseAlbumActivity.class, choose);
        // Second round: the capture button starts video capture, and its cancel is delivered with
        // no data.
        chooser.findViewById(R.id.layout_choose_photo_capture).performClick();
        Intent camera = next(chooser);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        shadowOf(chooser).receiveResult(camera, Activity.RESULT_CANCELED, null);
        answer(screen, choose, chooser);
        // A cancelled capture still answers the page, with one empty Uri.
        assertArrayEquals(new Uri[]{Uri.EMPTY}, chosen.get(0));
    }

    @Test
    public void aModulesWebTabGetsTheChosenFileToo() {
        Activity from = start(Activity.class, null);
        ModuleHomeActivity.open(from, "Tour", "tour", site("/tour"));
        ModuleHomeActivity home = start(ModuleHomeActivity.class, next(from));
        View tab = home.getSupportFragmentManager().findFragmentById(R.id.frameLayout_home).getView();
        List<Uri[]> chosen = fileInput(new PageSide(tab.findViewById(R.id.webView)).loaded(), "image/*");
        Intent choose = next(home);
        assertEquals(ChooseAlbumActivity.class.getName(), opened(choose));
        Uri picture = Uri.fromFile(new File("/sdcard/a.png"));
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(picture);
        // The module tab reads the picked Uris straight from the chooser's result under this key.
        shadowOf(home).receiveResult(choose, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                "SelectMultiImageActivity.multiImageUri", picked));
        assertArrayEquals(new Uri[]{picture}, chosen.get(0));
    }

    @Test
    public void thePagesPosterAndAChatPictureAreSavedToTheAlbum() throws Exception {
        LoadActivity screen = load(site("/member"));
        PageSide page = page(screen);
        // As in the web tests, saveImage first reads the poster from the page; here the callback
        // returns these bytes as a data URL.
        page.send("saveImage", "{\"value\":\"\"}", null);
        page.shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("\"data:image/png;base64,"
                + Base64.encodeToString(PNG, Base64.NO_WRAP) + "\"");
        start(SaveAlbumActivity.class, next(screen)).findViewById(R.id.tv_save_image).performClick();
        // The save finishes asynchronously, so the test waits until Gallery holds one file of full
        // length.
        waitUntil(() -> Gallery.files.size() == 1 && Gallery.files.get(0).length() == PNG.length);
        assertArrayEquals(PNG, Files.readAllBytes(Gallery.files.get(0).toPath()));
        // The saved file's name must end in .png.
        assertTrue(Gallery.files.get(0).getName().endsWith(".png"));

        Activity chat = start(Activity.class, null);
        ViewLargeImageActivity.open(chat, site("/uploads/poster.png"));
        ViewLargeImageActivity viewer = start(ViewLargeImageActivity.class, next(chat));
        // A long press on the large image starts the save screen for that address, whose download
        // must equal the same bytes.
        viewer.findViewById(R.id.iv_large_image).performLongClick();
        start(SaveAlbumActivity.class, next(viewer)).findViewById(R.id.tv_save_image).performClick();
        waitUntil(() -> Gallery.files.size() == 2 && Gallery.files.get(1).length() == PNG.length);
        assertArrayEquals(PNG, Files.readAllBytes(Gallery.files.get(1).toPath()));
    }

    @Test
    public void aChatVideoThatCannotBeDownloadedIsNotSaved() throws Exception {
        Activity chat = start(Activity.class, null);
        // Points the viewer at an address the site answers with 404, as the log line below
        // expects.
        ViewChatVideoActivity.open(chat, site("/uploads/missing.mp4"), "", null);
        ViewChatVideoActivity viewer = start(ViewChatVideoActivity.class, next(chat));
        ((JzvdStd) viewer.findViewById(R.id.player_video)).thumbImageView.performLongClick();
        start(SaveAlbumActivity.class, next(viewer)).findViewById(R.id.tv_save_image).performClick();
        // The failure shows only in the log, so the test waits for the HNLog message with the
        // status and URL before checking that nothing was stored.
        waitUntil(() -> ShadowLog.getLogsForTag("HNLog").stream().anyMatch(log -> log.msg.contains("download failed: 404 " + site("/uploads/missing.mp4"))));
        assertTrue(Gallery.files.isEmpty());
    }

    /** The phone's media store: its pictures are files, and what the app saves is kept as a file. */
    public static class Gallery extends MediaStoreProvider {
        /**
         * Static so that a test and the provider instance share it; a file's index in the list is
         * the id in the Uri that insert returns.
         */
        static final List<File> files = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each file gives a row of four values, so the projection must have exactly four
            // columns, because addRow needs one value per column.
            MatrixCursor rows = new MatrixCursor(projection);
            for (File file : files) {
                rows.addRow(new Object[]{file.getPath(), file.length(), file.lastModified(), 0});
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The file goes in the cache dir under the inserted display name but is not created
            // yet; openFile creates it on first open.
            files.add(new File(getContext().getCacheDir(), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
            // The id is the new file's index, so the first insert after a clear returns the uri
            // with /0 appended.
            return ContentUris.withAppendedId(uri, files.size() - 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // MODE_CREATE is added to whatever mode is asked for, so writing to a newly inserted
            // entry creates its file.
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri)),
                    ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and always report one row.
            return 1;
        }
    }
}
