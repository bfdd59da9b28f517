// Stand-in for Aliyun short-video SDK (not served here): the app's cache folder, on external storage when it is mounted.
package com.aliyun.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        return dir != null ? dir : context.getCacheDir();
    }
}
