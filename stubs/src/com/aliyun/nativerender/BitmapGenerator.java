// Stand-in for Aliyun short-video SDK (not served here): makes the bitmap of a text or caption paster on demand.
package com.aliyun.nativerender;

import android.graphics.Bitmap;

public interface BitmapGenerator {
    Bitmap generateBitmap(int width, int height);
}
