/*
 * Runnable that passes one chunk of audio bytes and its length to the callback on the receiver's
 * owner, and skips delivery when no callback is set.
 */
package com.aliyun.recorder.transcode;

class AudioDataDispatcher implements Runnable {
    final AudioDataSource.AudioDataReceiver owner;
    final byte[] data;
    final int length;

    AudioDataDispatcher(AudioDataSource.AudioDataReceiver owner, byte[] data, int length) {
        this.owner = owner;
        this.data = data;
        this.length = length;
    }

    @Override
    public void run() {
        if (owner.owner.audioCallback != null) {
            owner.owner.audioCallback.onAudioDataBack(data, length);
        }
    }
}
