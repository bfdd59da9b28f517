/*
 * Stands in for the phone's gallery for the device (PortalDevice): the media store's provider (MediaStore, authority
 * "media") listing the files named by -Dportal.device.gallery=FILE,FILE... and keeping what the app saves there; the
 * system picker and camera apps, which answer ACTION_PICK / ACTION_GET_CONTENT and ACTION_IMAGE_CAPTURE /
 * ACTION_VIDEO_CAPTURE from those files; and the phone's video decoder behind MediaMetadataRetriever, which reads an
 * MP4 file's header (duration, size, rotation) and gives a frame of that size (there is no H.264 decoder here, so the
 * frame is plain black). The phone's own camera (android.hardware.Camera, MediaRecorder, with the recording profiles
 * of CamcorderProfile) is the one the Aliyun camera stand-in is: a picture is the file named by -Dportal.photo.file, a
 * recording writes the file named by -Dportal.video.file to the recorder's output; without them nothing is taken.
 * MediaExtractor gives an MP4 file as one video track whose samples are the file's bytes (there is no demuxer here),
 * so a muxer joining recorded parts writes them again.
 */
package portal.device;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import cn.calsaza.uikit.ui.album.MediaStoreProvider;

public class DeviceGallery extends MediaStoreProvider {
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.DURATION, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT};

    /** The gallery's files; a file's media id is its index + 1 (null once deleted). */
    private static final List<File> files = new ArrayList<>();
    private static PrintStream out;

    /** Puts the files of -Dportal.device.gallery in the phone's gallery and registers its media store. */
    static void install(PrintStream console) {
        out = console;
        files.clear();
        for (String name : System.getProperty("portal.device.gallery", "").split(",")) {
            if (!name.trim().isEmpty()) {
                files.add(new File(name.trim()).getAbsoluteFile());
            }
        }
        Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
        // the back and front cameras record at 480p (the low quality too), as a phone's recording profiles say
        for (int camera = 0; camera < 2; camera++) {
            for (int quality : new int[]{CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_480P}) {
                ShadowCamcorderProfile.addProfile(camera, quality, ShadowCamcorderProfile.createProfile(30, quality,
                        MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 30, 720, 480,
                        MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
            }
        }
    }

    static boolean isVideo(File file) {
        return mimeType(file).startsWith("video/");
    }

    private static String mimeType(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (extension) {
            case "mp4": case "m4v": case "3gp": case "mov": case "webm": case "mkv":
                return "video/" + (extension.equals("mov") ? "quicktime" : extension.equals("m4v") ? "mp4" : extension);
            case "jpg": case "jpeg":
                return "image/jpeg";
            case "png": case "gif": case "webp": case "bmp":
                return "image/" + extension;
            default:
                return "application/octet-stream";
        }
    }

    private static Uri uriOf(int index) {
        File file = files.get(index);
        return ContentUris.withAppendedId(isVideo(file) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, index + 1);
    }

    /** The file a media uri names (content://media/external/images/media/ID), or null. */
    private static File fileOf(Uri uri) {
        try {
            long id = ContentUris.parseId(uri);
            return id >= 1 && id <= files.size() ? files.get((int) id - 1) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor rows = new MatrixCursor(columns);
        File only = fileOf(uri);
        boolean videos = uri.getPath() != null && uri.getPath().contains("/video/");
        boolean images = uri.getPath() != null && uri.getPath().contains("/images/");
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            if (file == null || !file.exists() || (only != null ? file != only : videos ? !isVideo(file) : images && isVideo(file))) {
                continue;
            }
            Mp4 video = isVideo(file) ? Mp4.read(file) : null;
            if (matches(selection, args, i, file, video)) {
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    row[c] = value(columns[c], i, file, video);
                }
                rows.addRow(row);
            }
        }
        return rows;
    }

    private static Object value(String column, int index, File file, Mp4 video) {
        switch (column) {
            case MediaStore.MediaColumns._ID: return index + 1;
            case MediaStore.MediaColumns.DATA: return file.getPath();
            case MediaStore.MediaColumns.DISPLAY_NAME: return file.getName();
            case MediaStore.MediaColumns.SIZE: return file.length();
            case MediaStore.MediaColumns.MIME_TYPE: return mimeType(file);
            case MediaStore.MediaColumns.DATE_ADDED: case MediaStore.MediaColumns.DATE_MODIFIED: return file.lastModified() / 1000;
            case MediaStore.MediaColumns.DATE_TAKEN: return file.lastModified();
            case MediaStore.MediaColumns.DURATION: return video == null ? null : video.durationMs;
            case MediaStore.MediaColumns.WIDTH: return video == null ? null : video.width;
            case MediaStore.MediaColumns.HEIGHT: return video == null ? null : video.height;
            default: return null;
        }
    }

    /** The media store's selections the app uses: "column=?" and "column>0". */
    private static boolean matches(String selection, String[] args, int index, File file, Mp4 video) {
        String[] parts = selection == null ? new String[0] : selection.replace(" ", "").split("(?<=[=>])|(?=[=>])");
        if (parts.length != 3 || !Arrays.asList(COLUMNS).contains(parts[0])) {
            return true;
        }
        Object value = value(parts[0], index, file, video);
        if (parts[1].equals("=")) {
            return parts[2].equals("?") && args != null && args.length > 0 && args[0].equals(String.valueOf(value));
        }
        return value instanceof Number && ((Number) value).doubleValue() > Double.parseDouble(parts[2]);
    }

    @Override
    public String getType(Uri uri) {
        File file = fileOf(uri);
        return file == null ? null : mimeType(file);
    }

    /** The app saves a picture or video: kept in the phone's Pictures / Movies folder and listed from then on. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String folder = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        File dir = Environment.getExternalStoragePublicDirectory(folder == null ? Environment.DIRECTORY_PICTURES : folder);
        dir.mkdirs();
        files.add(new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
        return uriOf(files.size() - 1);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        File file = fileOf(uri);
        if (file != null && Integer.valueOf(0).equals(values.getAsInteger(MediaStore.MediaColumns.IS_PENDING))) {
            out.println("(the gallery keeps " + file.getName() + ", " + file.length() + " bytes)");
        }
        return file == null ? 0 : 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int deleted = 0;
        try (Cursor rows = query(uri, new String[]{MediaStore.MediaColumns._ID}, selection, args, null)) {
            while (rows.moveToNext()) {
                files.set(rows.getInt(0) - 1, null);
                deleted++;
            }
        }
        return deleted;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileOf(uri);
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        int flags = ParcelFileDescriptor.parseMode(mode);
        return ParcelFileDescriptor.open(file, flags == ParcelFileDescriptor.MODE_READ_ONLY ? flags
                : flags | ParcelFileDescriptor.MODE_CREATE);
    }

    // ---- the picker and camera apps ----

    /**
     * The answer of the phone's picker or camera app to the intent (the first gallery file of the kind asked for),
     * or null when the intent is for neither.
     */
    static Intent answer(Intent intent) {
        String action = intent.getAction();
        boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || MediaStore.ACTION_VIDEO_CAPTURE.equals(action);
        if (!camera && !Intent.ACTION_PICK.equals(action) && !Intent.ACTION_GET_CONTENT.equals(action)) {
            return null;
        }
        String kind = intent.getType() != null ? intent.getType()
                : intent.getData() != null ? intent.getData().toString() : "";
        boolean video = MediaStore.ACTION_VIDEO_CAPTURE.equals(action) || kind.contains("video");
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            if (file == null || !file.exists() || isVideo(file) != video) {
                continue;
            }
            if (!camera) {
                out.println("(the phone's picker gives " + file.getName() + ")");
                return new Intent().setData(uriOf(i));
            }
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Context app = RuntimeEnvironment.getApplication();
            try (OutputStream to = app.getContentResolver().openOutputStream(output)) {
                Files.copy(file.toPath(), to);
            } catch (IOException | RuntimeException e) {
                out.println("(the camera can't write " + output + ": " + e + ")");
                return new Intent();
            }
            out.println("(the phone's camera " + (video ? "films " : "photographs ") + file.getName() + ")");
            return new Intent().setData(output);
        }
        out.println("(the phone's " + (camera ? "camera" : "picker") + " has no " + (video ? "video" : "picture")
                + " in the gallery: -Dportal.device.gallery)");
        return new Intent();
    }

    // ---- the phone's own camera ----

    /** The file a camera setting (portal.photo.file, portal.video.file) names, or null. */
    private static File cameraFile(String setting) {
        String path = System.getProperty(setting);
        return path != null && new File(path).isFile() ? new File(path) : null;
    }

    /** android.hardware.Camera: a picture is the file of -Dportal.photo.file; without it none is taken. */
    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            File photo = cameraFile("portal.photo.file");
            byte[] picture;
            try {
                picture = photo == null ? null : Files.readAllBytes(photo.toPath());
            } catch (IOException e) {
                picture = null;
            }
            if (picture == null) {
                out.println("(the phone's camera has nothing to photograph: -Dportal.photo.file)");
                return;
            }
            out.println("(the phone's camera photographs " + photo.getName() + ")");
            if (shutter != null) {
                shutter.onShutter();
            }
            if (raw != null) {
                raw.onPictureTaken(null, camera); // no raw picture, as most phones
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(picture, camera);
            }
        }
    }

    /** MediaRecorder: a recording writes the file of -Dportal.video.file to its output; without it nothing is recorded. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            File film = cameraFile("portal.video.file");
            try {
                if (film == null || getOutputPath() == null) {
                    throw new IOException("no video: -Dportal.video.file");
                }
                Files.copy(film.toPath(), new File(getOutputPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                out.println("(the phone's camera films nothing: " + e.getMessage() + ")");
                throw new RuntimeException("stop failed.", e); // as a recorder that got no data
            }
            out.println("(the phone's camera films " + film.getName() + ")");
        }
    }

    /** MediaExtractor: an MP4 file is one video track whose samples are the file's bytes (no demuxer here). */
    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        private static final Set<String> read = new HashSet<>();

        @Implementation
        @Override
        protected void setDataSource(String path) {
            Mp4 video = path.startsWith("/") ? Mp4.read(new File(path)) : null;
            if (video != null && read.add(path)) {
                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, video.width, video.height);
                format.setLong(MediaFormat.KEY_DURATION, video.durationMs * 1000);
                try {
                    addTrack(DataSource.toDataSource(path), format, Files.readAllBytes(new File(path).toPath()));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            super.setDataSource(path);
        }

        /** The sample is put at the offset, the buffer's position and limit around it, as a phone's extractor does. */
        @Implementation
        @Override
        protected int readSampleData(ByteBuffer buffer, int offset) {
            buffer.clear().position(offset);
            int size = super.readSampleData(buffer, offset);
            buffer.position(offset).limit(offset + Math.max(size, 0));
            return size;
        }
    }

    // ---- the video decoder ----

    /** An MP4 file's header: duration (ms), the video track's size and rotation; null when the file is no MP4. */
    static final class Mp4 {
        long durationMs = -1;
        int width;
        int height;
        int rotation;
        boolean audio;

        static Mp4 read(File file) {
            try {
                return read(Files.readAllBytes(file.toPath()));
            } catch (IOException e) {
                return null;
            }
        }

        static Mp4 read(byte[] bytes) {
            Mp4 mp4 = new Mp4();
            try {
                mp4.boxes(ByteBuffer.wrap(bytes));
            } catch (RuntimeException e) {
                return null;
            }
            return mp4.durationMs < 0 ? null : mp4;
        }

        private void boxes(ByteBuffer in) {
            while (in.remaining() >= 8) {
                int start = in.position();
                long size = in.getInt() & 0xffffffffL;
                String type = new String(new byte[]{in.get(), in.get(), in.get(), in.get()}, java.nio.charset.StandardCharsets.ISO_8859_1);
                if (size == 1) {
                    size = in.getLong();
                } else if (size == 0) {
                    size = in.limit() - start;
                }
                int end = (int) Math.min(in.limit(), start + size);
                ByteBuffer body = (ByteBuffer) in.duplicate().limit(end);
                switch (type) {
                    case "moov": case "trak": case "mdia":
                        boxes(body);
                        break;
                    case "mvhd": {
                        int version = body.get();
                        body.position(body.position() + 3 + (version == 1 ? 16 : 8));
                        long scale = body.getInt() & 0xffffffffL;
                        long duration = version == 1 ? body.getLong() : body.getInt() & 0xffffffffL;
                        durationMs = scale == 0 ? 0 : duration * 1000 / scale;
                        break;
                    }
                    case "tkhd": {
                        int version = body.get();
                        body.position(body.position() + 3 + (version == 1 ? 32 : 20) + 16);
                        int a = body.getInt();
                        int b = body.getInt();
                        body.position(body.position() + 28);
                        int w = body.getInt() >> 16;
                        int h = body.getInt() >> 16;
                        if (w > 0 && h > 0) {
                            width = w;
                            height = h;
                            rotation = (int) ((Math.round(Math.toDegrees(Math.atan2(b, a))) + 360) % 360);
                        } else {
                            audio = true;
                        }
                        break;
                    }
                    default:
                }
                in.position(end);
            }
        }
    }

    /** MediaMetadataRetriever as a phone's decoder answers it: what the MP4 header tells, and a frame at any time. */
    @Implements(MediaMetadataRetriever.class)
    public static class Decoder extends ShadowMediaMetadataRetriever {

        private static void learn(DataSource source, InputStream stream) {
            if (stream == null) {
                return; // not a file: a stream the decoder doesn't read here
            }
            Mp4 video;
            try (InputStream in = stream) {
                video = Mp4.read(in.readAllBytes());
            } catch (IOException e) {
                video = null;
            }
            if (video == null) {
                addException(source, new IllegalArgumentException("setDataSource failed: status = 0x80000000"));
                return;
            }
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(video.durationMs));
            addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
            if (video.audio) {
                addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            }
            if (video.width > 0) {
                addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(video.width));
                addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(video.height));
                addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(video.rotation));
                Bitmap frame = Bitmap.createBitmap(video.width, video.height, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.BLACK);
                addFrame(source, 0, frame);
            }
        }

        private static InputStream open(String path) throws IOException {
            return path.startsWith("/") || path.startsWith("file:") ? Files.newInputStream(new File(
                    path.startsWith("file:") ? Uri.parse(path).getPath() : path).toPath()) : null;
        }

        @Implementation
        @Override
        protected void setDataSource(String path) {
            try {
                learn(DataSource.toDataSource(path), open(path));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected void setDataSource(String path, Map<String, String> headers) {
            try {
                learn(DataSource.toDataSource(path, headers), open(path));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
            super.setDataSource(path, headers);
        }

        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) {
            try {
                learn(DataSource.toDataSource(context, uri), context.getContentResolver().openInputStream(uri));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
            super.setDataSource(context, uri);
        }

        /** The decoder gives a frame at any time of the video (the one frame it has). */
        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            return super.getFrameAtTime(0, option);
        }
    }
}
