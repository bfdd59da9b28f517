/*
 * Copies the bundled HNVideo asset tree into the app cache directory, keeping the same folder
 * layout. copyAll resolves the cache root and starts copySelf, which recurses through asset
 * folders and copies each file at most once.
 */
package cn.calsaza.uikit.ui.dynamic.helper;

import android.content.Context;
import android.util.Log;

import com.aliyun.common.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拷贝短视频资源（assets/HNVideo，如滤镜 filter/&lt;alias&gt;）到缓存目录 HNVideo/，供录制时加载
 */
public class Common {
    private static final String TAG = Common.class.getSimpleName();
    public static final String ASSETS_ROOT = "HNVideo";

    public static void copyAll(Context context) {
        if (context == null) {
            return;
        }
        File cacheDir = StorageUtils.getCacheDirectory(context);
        copySelf(context, cacheDir, ASSETS_ROOT);
    }

    /**
     * 目录则递归拷贝其内容，文件则已存在时跳过
     */
    private static void copySelf(Context context, File targetRoot, String assetPath) {
        try {
            // A non-empty listing marks a folder to recurse into; otherwise the path is treated as
            // a single file to copy.
            String[] files = context.getAssets().list(assetPath);
            File target = new File(targetRoot, assetPath);
            if (files != null && files.length > 0) {
                if (!target.exists()) {
                    target.mkdirs();
                }
                for (String fileName : files) {
                    copySelf(context, targetRoot, assetPath + "/" + fileName);
                }
                return;
            }
            // An existing target file is kept as is, so repeated runs copy only what is still
            // missing.
            if (target.exists()) {
                return;
            }
            try (InputStream in = context.getAssets().open(assetPath);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int length;
                // Copies in 8 KB chunks until read reports the end of the stream.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
        } catch (IOException e) {
            // Each recursive call catches its own IOException, so one failed file is logged and
            // its siblings are still copied.
            Log.e(TAG, "copy asset " + assetPath + " failed: " + e);
        }
    }
}
