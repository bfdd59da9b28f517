// Stand-in for Aliyun short-video SDK (not served here): an image piece of a project, shown for a duration (ms).
package com.aliyun.struct.common;

public class AliyunImageClip extends AliyunClip {
    long duration;

    public long getDuration() {
        return duration;
    }

    public static class Builder extends AliyunClip.Builder<Builder, AliyunImageClip> {
        public Builder() {
            super(new AliyunImageClip());
        }

        public Builder duration(long duration) { clip.duration = duration; return this; }
    }
}
