/*
 * Receives native transcoder events for one CropSession. Progress, error and exit are forwarded by
 * posting notifier runnables to session.handler, while render is handled directly on the calling
 * thread.
 */
package com.aliyun.crop;

import android.util.Log;

import com.aliyun.crop.supply.CropCallback;
import com.duanqu.transcode.NativeTranscode;

/**
 * 转码事件监听器
 */
class TranscodeListener implements NativeTranscode.TranscodeCallback {
    final CropSession session;

    TranscodeListener(CropSession session) {
        this.session = session;
    }

    @Override
    public void onProgress(int progress) {
        session.handler.post(new ProgressNotifier(this, progress));
    }

    @Override
    public void onError(int errorCode) {
        // The error is reported at once, before the posted notifier resets the state.
        CropSession.reportError(session, errorCode);
        session.handler.post(new ErrorNotifier(this, errorCode));
    }

    @Override
    public void onExit(long fileSizeBytes) {
        // 状态 1: 正在裁剪
        if (session.state == 1) {
            // Only a running crop (state 1) records its exit, and pendingExitTime is cleared
            // afterwards in every case.
            CropSession.finishExit(session, session.pendingExitTime);
        }
        session.pendingExitTime = 0L;
        session.handler.post(new ExitNotifier(this, fileSizeBytes));
    }

    @Override
    public void onPartComplete(int partId) {
        CropCallback callback = session.callback;
    }

    @Override
    public void onRender() {
        Log.d("cropRender", "onrender");
        // 当到达写surface开始渲染
        if (session.pbufferSurface == null) {
            // The pbuffer is created once, sized to the output width and height, and reused by
            // later renders.
            session.pbufferSurface = session.eglCore.createPBufferSurface(session.config.getOutputWidth(),
                    session.config.getOutputHeight());
        }
        session.eglCore.makeCurrent(session.pbufferSurface);
    }
}
