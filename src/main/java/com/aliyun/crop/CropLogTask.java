/*
 * Builds a flat string map describing a crop job and pushes it through the logger registered under
 * CropSession's class name. Probed fields come from MediaMetadataRetriever reading the input file,
 * and configuration fields come from session.config. The push is skipped when no logger is
 * registered.
 */
package com.aliyun.crop;

import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.aliyun.log.core.AliyunLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class CropLogTask implements Runnable {
    final CropSession session;

    /**
     * Both paths are recorded as given, and are replaced by "unknown" if probing the input fails.
     */
    final String videoPath;
    final String audioPath;

    CropLogTask(CropSession task, String videoPath, String audioPath) {
        this.session = task;
        this.videoPath = videoPath;
        this.audioPath = audioPath;
    }

    @Override
    public void run() {
        File input = new File(session.config.getInputPath());
        // A missing input file produces no event at all.
        if (!input.exists()) {
            return;
        }

        Map<String, String> event = new HashMap<String, String>();
        try {
            event.put("sz", String.valueOf(input.length()));
            event.put("ip", session.config.getInputPath());
            event.put("vf", videoPath);
            event.put("af", audioPath);

            session.retriever.setDataSource(input.getPath());
            // Appending "000" to the duration string scales it by 1000, so "1500" is logged as
            // "1500000", matching the scaling of cs and cd below.
            event.put("dr", session.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) + "000");
            event.put("wd", session.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            event.put("ht", session.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            event.put("sbr", session.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        } catch (Exception e) {
            event.put("dr", "0");
            event.put("wd", "0");
            event.put("ht", "0");
            event.put("sbr", "0");
            event.put("vf", "unknown");
            event.put("af", "unknown");
            Log.e("AliYunLog", "capture start crop log error", e);
        } finally {
            event.put("cw", String.valueOf(session.config.getOutputWidth()));
            event.put("ch", String.valueOf(session.config.getOutputHeight()));
            event.put("cs", String.valueOf(session.config.getStartTime() * 1000L));
            event.put("cd", String.valueOf((session.config.getEndTime() - session.config.getStartTime()) * 1000L));
            // Enum fields are logged by ordinal, so reordering those enum constants changes the
            // logged values.
            event.put("cm", String.valueOf(session.config.getScaleMode().ordinal()));

            final Rect rect = session.config.getCropRect();
            // The crop rectangle keys are left out when no rect is configured.
            if (rect != null) {
                event.put("rx", String.valueOf(rect.left));
                event.put("ry", String.valueOf(rect.top));
                event.put("rw", String.valueOf(rect.width()));
                event.put("rh", String.valueOf(rect.height()));
            }
            event.put("qa", String.valueOf(session.config.getQuality().ordinal()));
            event.put("fps", String.valueOf(session.config.getFrameRate()));
            event.put("gop", String.valueOf(session.config.getGop()));
            event.put("obr", String.valueOf(session.config.getvideobitrate()));
        }

        AliyunLogger logger = com.aliyun.log.core.LoggerRegistry.getLogger(CropSession.class.getName());
        if (logger != null) {
            logger.pushLog(event, "debug", "svideo_standard", "cut", 8001);
        }
    }
}
