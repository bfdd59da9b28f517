/*
 * Wraps one native preview handle and forwards beauty, gif and image sticker, effect and MV calls
 * to NativePreview while a handle is attached. While the handle is -1, beauty settings, the MV
 * listener and gif and image views are kept in fields, and attachHandle replays them once a real
 * handle arrives. Most native calls run under GLCore.sReleaseLocker and check the handle again
 * inside the lock, so a handle set to -1 before the lock is taken stops the call. Calls that are
 * not buffered return -600006 when no handle is attached.
 */
package com.aliyun.preview;

import android.graphics.Bitmap;
import android.util.Log;

import com.aliyun.common.gl.GLCore;
import com.qu.preview.NativePreview;
import com.qu.preview.NativePreview.OnMvPlayStarted;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PreviewWrapper {

    /**
     * Gif views added while detached, keyed by view id. They stay in the map after being replayed,
     * so each later attachHandle with a real handle adds them again.
     */
    private Map<Integer, GifEntry> gifViews = new HashMap();
    /**
     * Each value is either a String path or a Bitmap, and attachHandle picks the native call from
     * the value's type.
     */
    private Map<Integer, Object> imageViews = new HashMap();
    /**
     * -1 means no native preview is attached. isReleased and every forwarding method test this
     * value.
     */
    private long handle = -1;

    private int beautyLevel = 0;
    private boolean beautyEnabled = true;
    private OnMvPlayStarted mvListener;

    /**
     * Passing -1 detaches without clearing any buffered state. Otherwise the steps replay in
     * order: beauty level if nonzero, MV listener, beauty flag, gifs, then images.
     */
    public void attachHandle(long handle) {
        this.handle = handle;
        if (this.handle == -1) return;

        if (beautyLevel != 0) {
            setBeautyLevel(beautyLevel);
        }

        if (mvListener != null) {
            setMvCallback(mvListener);
        }

        // This runs on every attach. If beauty is disabled it sends level 0, and if enabled with
        // level 0 it sends the default 3.
        setBeautyEnabled(beautyEnabled);
        for (Iterator iterator = gifViews.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<Integer, GifEntry> entry = (Map.Entry) iterator.next();
            GifEntry entity = entry.getValue();
            synchronized (GLCore.sReleaseLocker) {
                // gifId carries the startTimeMs given to addGifView, passed as the last native
                // argument, as in the direct path.
                NativePreview.addGifView(handle, entry.getKey(),
                        entity.path, entity.x, entity.y, entity.z, entity.w, entity.maxLimitSide,
                        entity.playAround, entity.gifId);
            }
        }

        for (Iterator iterator = imageViews.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<Integer, Object> entry = (Map.Entry) iterator.next();
            Object value = entry.getValue();
            synchronized (GLCore.sReleaseLocker) {
                if (value instanceof String) {
                    Log.d("AliYunLog", "Native Preview addImgView, handleID = " + handle);
                    // Replayed images use the same fixed placement as addImageView: origin 0,0,
                    // size 0.5 by 0.5, last value 0.
                    NativePreview.addImgView(handle, entry.getKey(),
                            (String) value, 0.0F, 0.0F, 0.5F, 0.5F, 0.0F);
                } else if (value instanceof Bitmap) {
                    Log.d("AliYunLog", "Native Preview switchEff, handleID = " + handle);
                    NativePreview.addImgViewWithBm(handle, entry.getKey(),
                            (Bitmap) value, 0.0F, 0.0F, 0.5F, 0.5F, 0.0F);
                }
            }
        }
    }

    public boolean isReleased() {
        return handle == -1;
    }

    public void setBeautyLevel(int level) {
        this.beautyLevel = level;
        if (handle == -1) return;

        // While beauty is disabled the level is only stored, and a later setBeautyEnabled(true)
        // sends it.
        if (beautyEnabled) {
            synchronized (GLCore.sReleaseLocker) {
                Log.d("AliYunLog", "Native Preview toggleBeauty, handleID = " + handle);
                if (handle == -1) return;
                NativePreview.toggleBeauty(handle, level);
            }
        }
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
        if (handle == -1) return;
        synchronized (GLCore.sReleaseLocker) {
            if (!enabled) {
                Log.d("AliYunLog", "Native Preview toggleBeauty, handleID = " + handle);
                if (handle == -1) return;
                NativePreview.toggleBeauty(handle, 0);
            } else {
                Log.d("AliYunLog", "Native Preview toggleBeauty, handleID = " + handle);
                if (handle == -1) return;
                // Example: enabling with beautyLevel 0 sends 3, while enabling with beautyLevel 5
                // sends 5.
                NativePreview.toggleBeauty(handle, beautyLevel == 0 ? 3 : beautyLevel);
            }
        }
    }

    public int addGifView(int id, String path, long startTimeMs, float x, float y, float z, float w,
                          float maxLimitSide, boolean playAround) {
        // When detached, the view is buffered and 0 is returned although nothing is drawn yet. A
        // second call with the same id replaces the buffered entry.
        if (handle == -1) {
            GifEntry entity = new GifEntry();
            entity.path = path;
            entity.gifId = startTimeMs;
            entity.x = x;
            entity.y = y;
            entity.z = z;
            entity.w = w;
            entity.maxLimitSide = maxLimitSide;
            entity.playAround = playAround;
            gifViews.put(id, entity);
            return 0;
        }
        synchronized (GLCore.sReleaseLocker) {
            Log.d("AliYunLog", "Native Preview addGifView, handleID = " + handle);
            // Reached only if the handle became -1 between the first check and taking the lock.
            if (handle == -1) return -600006;
            return NativePreview.addGifView(handle, id, path, x, y, z, w, maxLimitSide, playAround,
                    startTimeMs);
        }
    }

    /**
     * With no handle this does nothing, and the id stays in gifViews or imageViews, so it is still
     * replayed on the next attach.
     */
    public void deleteView(int id) {
        synchronized (GLCore.sReleaseLocker) {
            Log.d("AliYunLog", "Native Preview deleteView, handleID = " + handle);
            if (handle == -1) return;
            NativePreview.deleteView(handle, id);
        }
    }

    /**
     * Runs without the release lock. The landmark count is passed before the array.
     */
    public void setFace(float[] vertical, int landmarkLength) {
        if (handle == -1) return;
        NativePreview.setFace(handle, landmarkLength, vertical);
    }

    public int addImageView(String path, int id) {
        if (handle == -1) {
            imageViews.put(id, path);
            return 0;
        }
        synchronized (GLCore.sReleaseLocker) {
            Log.d("AliYunLog", "Native Preview addImageView, handleID = " + handle);
            if (handle == -1) return -600006;
            return NativePreview.addImgView(handle, id, path, 0.0F, 0.0F, 0.5F, 0.5F, 0.0F);
        }
    }

    /**
     * The Bitmap reference itself is what is buffered, so it must stay usable until attachHandle
     * replays it.
     */
    public int addBitmapView(Bitmap path, int id) {
        if (handle == -1) {
            imageViews.put(id, path);
            return 0;
        }
        synchronized (GLCore.sReleaseLocker) {
            Log.d("AliYunLog", "Native Preview addImgViewWithBmp, handleID = " + handle);
            if (handle == -1) return -600006;
            return NativePreview.addImgViewWithBm(handle, id, path, 0.0F, 0.0F, 0.5F, 0.5F, 0.0F);
        }
    }

    /**
     * Uses the same native delete as deleteView, so either method removes gif or image views by
     * id.
     */
    public void deleteImage(int id) {
        synchronized (GLCore.sReleaseLocker) {
            Log.d("AliYunLog", "Native Preview deleteImage, handleID = " + handle);
            if (handle == -1) return;
            NativePreview.deleteView(handle, id);
        }
    }

    /**
     * Effect switches are not buffered. When detached, the call returns -600006 and the path is
     * lost.
     */
    public int switchEffect(String path) {
        synchronized (GLCore.sReleaseLocker) {
            Log.d("AliYunLog", "Native Preview switchEff, handleID = " + handle);
            if (handle == -1) return -600006;
            return NativePreview.switchEff(handle, path);
        }
    }

    public int switchAnimEffect(String switchFacePath, int switchType) {
        synchronized (GLCore.sReleaseLocker) {
            Log.d("AliYunLog", "Native Preview switchEff, handleID = " + handle);
            if (handle == -1) return -600006;
            return NativePreview.switchAnimEff(handle, switchFacePath, switchType);
        }
    }

    /**
     * The listener is stored only while detached. With a live handle it goes straight to native
     * code and mvListener keeps its previous value for any later re-attach.
     */
    public void setMvCallback(OnMvPlayStarted listener) {
        if (handle == -1) {
            mvListener = listener;
            return;
        }
        NativePreview.setMVCallback(handle, listener);
    }

    public int switchMv(String path, boolean isLoop) {
        synchronized (GLCore.sReleaseLocker) {
            Log.d("AliYunLog", "Native Preview switchEff, handleID = " + handle);
            if (handle == -1) return -600006;
            return NativePreview.switchMV(handle, path, isLoop);
        }
    }

    /**
     * These MV controls skip the release lock and return 0 without reading any native result.
     */
    public int pauseMv() {
        if (handle == -1) return -600006;
        NativePreview.pauseMV(handle);
        return 0;
    }

    public int resumeMv() {
        if (handle == -1) return -600006;
        NativePreview.resumeMV(handle);
        return 0;
    }

    public int restartMv() {
        if (handle == -1) return -600006;
        NativePreview.restartMV(handle);
        return 0;
    }

    public void setViewPosition(float centX, float centY, int id) {
        synchronized (GLCore.sReleaseLocker) {
            Log.d("AliYunLog", "Native Preview setViewPosition, handleID = " + handle);
            if (handle == -1) return;
            NativePreview.setViewPosition(handle, id, centX, centY);
            return;
        }
    }

    public void setViewSize(float width, float height, int id) {
        synchronized (GLCore.sReleaseLocker) {
            Log.d("AliYunLog", "Native Preview setViewSize, handleID = " + handle);
            if (handle == -1) return;
            NativePreview.setViewSize(handle, id, width, height);
            return;
        }
    }

    /**
     * Holds the arguments of a buffered addGifView call. gifId holds its startTimeMs.
     */
    class GifEntry {
        String path;
        long gifId;
        float x;
        float y;
        float z;
        float w;
        float maxLimitSide;
        boolean playAround;
    }
}
