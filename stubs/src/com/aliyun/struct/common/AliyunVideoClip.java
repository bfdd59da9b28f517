// Stand-in for Aliyun short-video SDK (not served here): a video piece of a project, cut from startTime to endTime (ms).
package com.aliyun.struct.common;

public class AliyunVideoClip extends AliyunClip {
    long startTime;
    long endTime;
    int rotation;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public static class Builder extends AliyunClip.Builder<Builder, AliyunVideoClip> {
        public Builder() {
            super(new AliyunVideoClip());
        }

        public Builder startTime(long time) { clip.startTime = time; return this; }
        public Builder endTime(long time) { clip.endTime = time; return this; }
        public Builder rotation(int rotation) { clip.rotation = rotation; return this; }
    }
}
