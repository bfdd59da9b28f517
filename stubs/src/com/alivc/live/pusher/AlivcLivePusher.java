// Stand-in for the Aliyun live pusher SDK (AlivcLivePusher, not served here; the real one opens the camera and
// streams to the push url): keeps the settings, the preview view, the push url and the preview/push/pause state.
// No camera is opened and nothing is streamed.
package com.alivc.live.pusher;

import android.content.Context;
import android.view.SurfaceView;

public class AlivcLivePusher {
    private AlivcLivePushConfig config;
    private SurfaceView previewView;
    private String pushUrl;
    private boolean paused;

    public void init(Context context, AlivcLivePushConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("context and config are needed");
        }
        this.config = config;
    }

    public void startPreview(SurfaceView view) {
        checkInit();
        previewView = view;
    }

    public void stopPreview() {
        previewView = null;
    }

    public void startPush(String url) {
        checkInit();
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("push url is empty");
        }
        pushUrl = url;
    }

    public void stopPush() {
        pushUrl = null;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        stopPush();
        stopPreview();
        config = null;
    }

    public boolean isPushing() {
        return pushUrl != null && !paused;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    private void checkInit() {
        if (config == null) {
            throw new IllegalStateException("init the pusher first");
        }
    }
}
