// Stand-in for Aliyun short-video SDK (not served here): shows the preview view from the main thread.
package com.aliyun.preview;

import android.view.View;

class ShowViewTask implements Runnable {
    final PreviewController controller;

    ShowViewTask(PreviewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.glSurfaceView.setVisibility(View.VISIBLE);
    }
}
