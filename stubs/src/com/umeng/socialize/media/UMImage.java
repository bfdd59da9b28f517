// Stand-in for UMeng share SDK (not served here): image to share (url, drawable resource or bytes).
package com.umeng.socialize.media;

import android.content.Context;

/**
 * Real UMImage also accepts File or Bitmap.
 */
public class UMImage {
    public enum CompressStyle {
        SCALE
    }

    public CompressStyle compressStyle;

    private String url;
    private int resId;
    private byte[] bytes;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public UMImage(Context context, byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public String toString() {
        return url != null ? url : bytes != null ? "image of " + bytes.length + " bytes" : "image resource " + resId;
    }
}
