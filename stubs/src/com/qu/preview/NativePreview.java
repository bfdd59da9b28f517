// Stand-in for Aliyun short-video SDK (not served here): the native preview renderer (libQuCore, GL): keeps each preview's size, beauty level, effect, MV and the views laid over it; draws nothing.
package com.qu.preview;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class NativePreview {
    public interface OnMvPlayStarted {
        void onMvPlayStarted();
    }

    public interface TextureCallback {
        int onTextureIdBack(int textureId, int width, int height, float[] matrix);
    }

    // no such preview
    static final int ERROR_NO_PREVIEW = -600006;

    static class Preview {
        int width;
        int height;
        int beautyLevel;
        String effect;
        String mv;
        boolean mvPaused;
        TextureCallback textureCallback;
        OnMvPlayStarted mvCallback;
        final Map<Integer, Object> views = new HashMap<>();
    }

    private static final Map<Long, Preview> previews = new HashMap<>();
    private static long nextHandle = 1;

    public static synchronized long init(int width, int height, int sdkInt) {
        Preview preview = new Preview();
        preview.width = width;
        preview.height = height;
        previews.put(nextHandle, preview);
        return nextHandle++;
    }

    static synchronized Preview get(long handle) {
        return previews.get(handle);
    }

    public static synchronized void release(long handle) {
        previews.remove(handle);
    }

    public static void onCreate(long handle) {
    }

    public static synchronized void onChange(long handle, int width, int height) {
        Preview p = get(handle);
        if (p != null) {
            p.width = width;
            p.height = height;
        }
    }

    public static synchronized void setTextureCallback(long handle, TextureCallback callback) {
        Preview p = get(handle);
        if (p != null) p.textureCallback = callback;
    }

    public static void setPrvWindow(long handle, float ratio, float center, float[] matrix) {
    }

    public static void txtProceed(long handle, int processed) {
    }

    public static void draw(long handle, int texture, long timeUs) {
    }

    public static synchronized void toggleBeauty(long handle, int level) {
        Preview p = get(handle);
        if (p != null) p.beautyLevel = level;
    }

    public static void setFace(long handle, int landmarkLength, float[] vertical) {
    }

    private static synchronized int addView(long handle, int id, Object view) {
        Preview p = get(handle);
        if (p == null) return ERROR_NO_PREVIEW;
        p.views.put(id, view);
        return 0;
    }

    public static int addGifView(long handle, int id, String path, float x, float y, float w, float h, float maxSide, boolean playAround, long startTimeMs) {
        return addView(handle, id, path);
    }

    public static int addImgView(long handle, int id, String path, float x, float y, float w, float h, float rotation) {
        return addView(handle, id, path);
    }

    public static int addImgViewWithBm(long handle, int id, Bitmap bitmap, float x, float y, float w, float h, float rotation) {
        return addView(handle, id, bitmap);
    }

    public static synchronized void deleteView(long handle, int id) {
        Preview p = get(handle);
        if (p != null) p.views.remove(id);
    }

    public static void setViewPosition(long handle, int id, float x, float y) {
    }

    public static void setViewSize(long handle, int id, float width, float height) {
    }

    public static synchronized int switchEff(long handle, String path) {
        Preview p = get(handle);
        if (p == null) return ERROR_NO_PREVIEW;
        p.effect = path;
        return 0;
    }

    public static int switchAnimEff(long handle, String path, int type) {
        return switchEff(handle, path);
    }

    public static synchronized void setMVCallback(long handle, OnMvPlayStarted callback) {
        Preview p = get(handle);
        if (p != null) p.mvCallback = callback;
    }

    public static synchronized int switchMV(long handle, String path, boolean loop) {
        Preview p = get(handle);
        if (p == null) return ERROR_NO_PREVIEW;
        p.mv = path;
        p.mvPaused = false;
        return 0;
    }

    public static synchronized void pauseMV(long handle) {
        Preview p = get(handle);
        if (p != null) p.mvPaused = true;
    }

    public static synchronized void resumeMV(long handle) {
        Preview p = get(handle);
        if (p != null) p.mvPaused = false;
    }

    public static void restartMV(long handle) {
        resumeMV(handle);
    }
}
