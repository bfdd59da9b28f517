// Stand-in for Aliyun short-video SDK (not served here): the recorder transcoder's callback: on exit or error it releases the transcoder and ends the wait, on the main thread.
package com.aliyun.recorder.transcode;

import com.duanqu.transcode.NativeTranscode;

class TranscodeCallback implements NativeTranscode.TranscodeCallback {
    final Transcoder owner;

    TranscodeCallback(Transcoder owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onError(int errorCode) {
        owner.mainHandler.post(new ReleaseLatchAltTask(this));
    }

    @Override
    public void onExit(long fileSizeBytes) {
        owner.mainHandler.post(new ReleaseLatchTask(this));
    }

    @Override
    public void onPartComplete(int partId) {
    }

    @Override
    public void onRender() {
    }
}
