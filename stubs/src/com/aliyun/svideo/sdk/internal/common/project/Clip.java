// Stand-in for Aliyun short-video SDK (not served here): a clip as a saved project holds it.
package com.aliyun.svideo.sdk.internal.common.project;

public class Clip {
    public static final int VIDEO = 0;
    public static final int IMAGE = 1;

    public int mediaType;
    public String src;
    public long startTime;
    public long endTime;
    public long duration;
    public long overlapDuration;
    public long inDuration;
    public long outDuration;
    public int inAnimation;
    public int outAnimation;
    public int displayMode;
    public int rotation;
    public int id;

    public boolean isVideo() { return mediaType == VIDEO; }
    public boolean isImage() { return mediaType == IMAGE; }
    public String getSrc() { return src; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    public long getDuration() { return duration; }
    public long getOverlapDuration() { return overlapDuration; }
    public long getInDuration() { return inDuration; }
    public long getOutDuration() { return outDuration; }
    public int getInAnimation() { return inAnimation; }
    public int getOutAnimation() { return outAnimation; }
    public int getDisplayMode() { return displayMode; }
    public int getRotation() { return rotation; }
    public int getId() { return id; }
}
