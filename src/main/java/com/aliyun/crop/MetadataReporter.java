/*
 * Runnable that reports the result of a crop: it reads the output file's size, the time since the
 * given start, and the output's media metadata, then pushes them with a checksum as a debug "cut"
 * event with code 8004. It reuses the CropSession's own retriever, pointing it at the output file,
 * so the session's params must already hold the final output path. Metadata failures do not stop
 * the report; they are replaced by placeholder values.
 */
package com.aliyun.crop;

import android.media.MediaMetadataRetriever;

import com.aliyun.common.utils.MediaUtil;
import com.aliyun.log.checksum.FileChecksum;
import com.aliyun.log.core.AliyunLogger;
import com.aliyun.log.core.LoggerRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class MetadataReporter implements Runnable {

    final CropSession cropper;
    final long startNanos;
    MetadataReporter(CropSession cropper, long startNanos) {
        this.cropper = cropper;
        this.startNanos = startNanos;
    }

    @Override
    public void run() {
        File f = new File(this.cropper.params.getOutputPath());
        // No output file means nothing is reported at all.
        if (!f.exists()) {
            return;
        }
        Map<String, String> logMap = new HashMap<>();
        try {
            logMap.put("sz", String.valueOf(f.length()));
            // Elapsed nanoTime divided by 1000 gives microseconds, e.g. 2,500,000,000 ns elapsed
            // is stored as "2500000".
            logMap.put("tc", String.valueOf((System.nanoTime() - this.startNanos) / 1000));
            logMap.put("op", this.cropper.params.getOutputPath());
            this.cropper.retriever.setDataSource(f.getPath());
            // The retriever reports duration in milliseconds; appending the string "000" turns
            // e.g. "1500" into "1500000", i.e. microseconds.
            logMap.put("dr", this.cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) + "000");
            logMap.put("wd", this.cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            logMap.put("ht", this.cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            logMap.put("cc", this.cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
            logMap.put("fm", this.cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
            logMap.put("br", this.cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            logMap.put("fps", String.valueOf(MediaUtil.getFrameRate(this.cropper.params.getOutputPath())));
            logMap.put("adr", this.cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) + "000");
            logMap.put("vdr", this.cropper.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) + "000");
        } catch (Exception e) {
            logMap.put("dr", "0");
            logMap.put("wd", "0");
            logMap.put("ht", "0");
            logMap.put("cc", "unknown");
            logMap.put("fm", "unknown");
            logMap.put("br", "0");
            logMap.put("fps", "0");
            logMap.put("adr", "0");
            logMap.put("vdr", "0");
        } finally {
            // Done in finally so the checksum is added whether metadata extraction succeeded or
            // failed.
            logMap.put("crc64", FileChecksum.checksumFile(this.cropper.params.getOutputPath()));
        }
        AliyunLogger sLogger = LoggerRegistry.getLogger(CropSession.class.getName());
        if (null != sLogger) {
            sLogger.pushLog(logMap, "debug", "svideo_standard", "cut", 8004);
        }
    }
}
