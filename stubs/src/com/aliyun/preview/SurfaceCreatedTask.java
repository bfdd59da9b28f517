// Stand-in for Aliyun short-video SDK (not served here): after the preview surface is made: the renderer draws its first frame when the camera gives one.
package com.aliyun.preview;

class SurfaceCreatedTask implements Runnable {
    final PreviewController.PreviewRenderer renderer;

    SurfaceCreatedTask(PreviewController.PreviewRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        // the camera starts its frames on a device; there is none here
    }
}
