// Stand-in for Aliyun short-video SDK (not served here): the frame rate of a video file, read with MediaExtractor (0 when it cannot be read).
package com.aliyun.common.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;

public class MediaUtil {
    public static int getFrameRate(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    return format.getInteger(MediaFormat.KEY_FRAME_RATE);
                }
            }
        } catch (Exception e) {
            return 0;
        } finally {
            extractor.release();
        }
        return 0;
    }
}
