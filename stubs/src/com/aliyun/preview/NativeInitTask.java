// Stand-in for Aliyun short-video SDK (not served here): once the native preview is made, the renderer starts from the identity texture transform.
package com.aliyun.preview;

import android.opengl.Matrix;

class NativeInitTask implements Runnable {
    final PreviewController.PreviewRenderer renderer;

    NativeInitTask(PreviewController.PreviewRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        Matrix.setIdentityM(renderer.transformMatrix, 0);
    }
}
