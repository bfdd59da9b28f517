// Stand-in for Aliyun short-video SDK (not served here): the decoded audio of a music track, handed to the callback on the main thread.
package com.aliyun.recorder.transcode;

import android.os.Handler;
import android.os.Looper;

import com.duanqu.qupai.audio.NativeAudioPlayer;

public class AudioDataSource {
    NativeAudioPlayer.AudioCallback audioCallback;
    final Handler handler = new Handler(Looper.getMainLooper());
    final AudioDataReceiver receiver = new AudioDataReceiver(this);

    public void setAudioCallback(NativeAudioPlayer.AudioCallback callback) {
        audioCallback = callback;
    }

    class AudioDataReceiver implements NativeAudioPlayer.AudioCallback {
        final AudioDataSource owner;

        AudioDataReceiver(AudioDataSource owner) {
            this.owner = owner;
        }

        @Override
        public void onAudioDataBack(byte[] data, int length) {
            owner.handler.post(new AudioDataDispatcher(this, data, length));
        }
    }
}
