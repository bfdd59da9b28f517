// Stand-in for android-gif-drawable (not served here; the real one loads a native decoder): shows the first frame of a GIF (decoded with BitmapFactory), counts its frames and keeps the playing state and frame position.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable implements Animatable {
    private final int numberOfFrames;
    private int currentFrameIndex;
    private boolean running;

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        this(res, readAll(res.openRawResource(id)));
    }

    private GifDrawable(Resources res, byte[] data) throws IOException {
        super(res, decodeFirstFrame(data));
        numberOfFrames = countFrames(data);
    }

    /**
     * This only flips the flag and redraws the same first frame, whereas the library's GifDrawable
     * plays the animation.
     */
    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public int getNumberOfFrames() {
        return numberOfFrames;
    }

    public int getCurrentFrameIndex() {
        return currentFrameIndex;
    }

    /** 超出帧数时停在最后一帧 */
    public void seekToFrame(int frameIndex) {
        if (frameIndex < 0) {
            throw new IllegalArgumentException("frameIndex is not positive");
        }
        // Only the index changes here: the drawn bitmap stays the first frame, whereas the library
        // renders the chosen frame.
        currentFrameIndex = Math.min(frameIndex, numberOfFrames - 1);
        invalidateSelf();
    }

    private static Bitmap decodeFirstFrame(byte[] data) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IOException("not a decodable image");
        }
        return bitmap;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** 数 GIF 中的图像描述块（0x2C）；非 GIF 的图片算一帧 */
    private static int countFrames(byte[] d) {
        if (d.length < 13 || d[0] != 'G' || d[1] != 'I' || d[2] != 'F') {
            return 1;
        }
        int pos = 13;
        int flags = d[10] & 0xff;
        if ((flags & 0x80) != 0) {
            pos += 3 * (1 << ((flags & 0x07) + 1));
        }
        int frames = 0;
        while (pos < d.length) {
            int block = d[pos++] & 0xff;
            if (block == 0x2C) {
                frames++;
                if (pos + 9 > d.length) {
                    break;
                }
                int localFlags = d[pos + 8] & 0xff;
                pos += 9;
                if ((localFlags & 0x80) != 0) {
                    pos += 3 * (1 << ((localFlags & 0x07) + 1));
                }
                pos = skipSubBlocks(d, pos + 1); // 跳过 LZW 码长字节
            } else if (block == 0x21) {
                pos = skipSubBlocks(d, pos + 1); // 跳过扩展类型字节
            } else {
                break; // 0x3B 结尾
            }
        }
        return Math.max(frames, 1);
    }

    private static int skipSubBlocks(byte[] d, int pos) {
        while (pos < d.length) {
            int size = d[pos++] & 0xff;
            if (size == 0) {
                break;
            }
            pos += size;
        }
        return pos;
    }
}
