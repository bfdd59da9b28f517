// Stand-in for Aliyun short-video SDK (not served here): the camera behind the preview (a device): keeps the surface texture and display rotation; there is no camera, so no preview size.
package com.aliyun.preview;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

public class CameraController {
    private SurfaceTexture surfaceTexture;
    private int displayRotation;

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    public void setDisplayRotation(int rotation) {
        displayRotation = rotation;
    }

    public int getOrientation() {
        return displayRotation * 90;
    }

    public Camera.Size getPreviewSize() {
        return null;
    }

    public float getPreviewRatio() {
        return 1f;
    }
}
