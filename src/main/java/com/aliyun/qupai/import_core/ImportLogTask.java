/*
 * Runnable that collects properties of an imported media file into a string map and pushes it as
 * log code 9001 to the logger registered under VideoImporter's class name. The clip times are
 * stored multiplied by 1000. If the file exists, it adds the size from File.length, the duration,
 * width, height and bitrate from the importer's MediaMetadataRetriever, and the frame rate from
 * MediaUtil. A missing file or a thrown exception writes "0" for the metadata fields instead.
 */
package com.aliyun.qupai.import_core;

import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.aliyun.common.utils.MediaUtil;
import com.aliyun.log.core.AliyunLogger;
import com.aliyun.log.core.AliyunLoggerManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class ImportLogTask implements Runnable {
    final VideoImporter importer;
    final String path;
    final long start;
    final long end;
    final long duration;

    ImportLogTask(VideoImporter importer, String path, long start, long end, long duration) {
        this.importer = importer;
        this.path = path;
        this.start = start;
        this.end = end;
        this.duration = duration;
    }

    @Override
    public void run() {
        Map<String, String> content = new HashMap<>();
        content.put("path", path);
        // Each time is scaled by 1000 and stored as text, so a start of 2500 is logged as
        // "2500000".
        content.put("st", String.valueOf(start * 1000));
        content.put("et", String.valueOf(end * 1000));
        content.put("fd", String.valueOf(duration * 1000));
        File file = new File(path);
        if (file.exists()) {
            try {
                content.put("sz", String.valueOf(file.length()));
                // Changes the data source of the importer's retriever object, so it no longer
                // points at whatever file it held before.
                importer.retriever.setDataSource(file.getPath());
                // Appending "000" scales the millisecond duration by 1000 as text, turning "4200"
                // into "4200000"; a missing value would come out as "null000".
                content.put("dr", importer.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) + "000");
                content.put("wd", importer.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                content.put("ht", importer.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                // String.valueOf turns a null bitrate into the text "null" instead of throwing.
                content.put("br", String.valueOf(importer.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)));
                content.put("fps", String.valueOf(MediaUtil.getFrameRate(path)));
            } catch (Exception ex) {
                // If sz was already stored it is kept, and fps is never written on this path,
                // since it is stored last.
                content.put("dr", "0");
                content.put("wd", "0");
                content.put("ht", "0");
                content.put("br", "0");
                Log.e("AliYunLog", "import video log error", ex);
            }
        } else {
            // When the file is missing, fps is not recorded at all.
            content.put("sz", "0");
            content.put("dr", "0");
            content.put("wd", "0");
            content.put("ht", "0");
            content.put("br", "0");
            Log.e("AliYunLog", "import video log error");
        }
        AliyunLogger logger = AliyunLoggerManager.getLogger(VideoImporter.class.getName());
        // With no registered logger, the collected map is dropped without being sent.
        if (logger != null) {
            logger.pushLog(content, "debug", "svideo_standard", "import",9001);
        }
    }
}
