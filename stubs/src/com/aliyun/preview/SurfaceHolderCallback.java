// Stand-in for Aliyun short-video SDK (not served here): releases the native preview when its surface goes.
package com.aliyun.preview;

import android.view.SurfaceHolder;

import com.aliyun.common.gl.GLCore;
import com.qu.preview.NativePreview;

class SurfaceHolderCallback implements SurfaceHolder.Callback {
    final PreviewController controller;

    SurfaceHolderCallback(PreviewController controller) {
        this.controller = controller;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (GLCore.sReleaseLocker) {
            if (controller.nativeHandle != -1) {
                NativePreview.release(controller.nativeHandle);
                controller.nativeHandle = -1;
                if (controller.nativeReadyListener != null) controller.nativeReadyListener.onNativeDestroy();
            }
            controller.initialized = false;
        }
    }
}
