// Stand-in for Aliyun short-video SDK (not served here): the recorded clips and the duration limits.
package com.aliyun.recorder.supply;

public interface AliyunIClipManager {
    void setMinDuration(int minDuration);

    void setMaxDuration(int maxDuration);

    /**
     * @return total duration of the clips, ms
     */
    int getDuration();

    int getPartCount();

    void deletePart();

    void deleteAllPart();
}
