// Stand-in for Aliyun short-video SDK (not served here): the SDK's EGL helper (a renderer: no GL here); the lock around native releases and the current pbuffer surface.
package com.aliyun.common.gl;

public class GLCore {
    public static final Object sReleaseLocker = new Object();

    private PBufferSurface current;

    public PBufferSurface createPBufferSurface(int width, int height) {
        return new PBufferSurface(width, height);
    }

    public void makeCurrent(PBufferSurface surface) {
        current = surface;
    }

    public PBufferSurface getCurrent() {
        return current;
    }

    public static class PBufferSurface {
        public final int width;
        public final int height;

        PBufferSurface(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
