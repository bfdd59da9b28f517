// Stand-in for Aliyun short-video SDK (not served here): a piece of a video project (video or image) and its transitions.
package com.aliyun.struct.common;

public abstract class AliyunClip {
    String source;
    long overlapDuration;
    long inDuration;
    long outDuration;
    int inAnimation;
    int outAnimation;
    int id;
    AliyunDisplayMode displayMode = AliyunDisplayMode.DEFAULT;

    public String getSource() {
        return source;
    }

    public int getId() {
        return id;
    }

    public AliyunDisplayMode getDisplayMode() {
        return displayMode;
    }

    @SuppressWarnings("unchecked")
    static abstract class Builder<B extends Builder<B, C>, C extends AliyunClip> {
        final C clip;

        Builder(C clip) {
            this.clip = clip;
        }

        public B source(String source) { clip.source = source; return (B) this; }
        public B overlapDuration(long duration) { clip.overlapDuration = duration; return (B) this; }
        public B inDuration(long duration) { clip.inDuration = duration; return (B) this; }
        public B outDuration(long duration) { clip.outDuration = duration; return (B) this; }
        public B inAnimation(int animation) { clip.inAnimation = animation; return (B) this; }
        public B outAnimation(int animation) { clip.outAnimation = animation; return (B) this; }
        public B id(int id) { clip.id = id; return (B) this; }
        public B displayMode(AliyunDisplayMode mode) { clip.displayMode = mode; return (B) this; }

        public C build() {
            return clip;
        }
    }
}
