// Stand-in for Aliyun short-video SDK (not served here): the native audio player (a device): keeps its sources, tempo and play state; plays no sound and hands out no data.
package com.duanqu.qupai.audio;

import java.util.ArrayList;
import java.util.List;

public class NativeAudioPlayer {
    private final List<String> sources = new ArrayList<>();
    private final List<Float> tempos = new ArrayList<>();
    private AudioCallback callback;
    private boolean playing;

    public interface AudioCallback {
        void onAudioDataBack(byte[] data, int length);
    }

    public int addSource(String path, long startOffset, long endOffset, long duration, boolean loop) {
        sources.add(path);
        tempos.add(1f);
        return sources.size() - 1;
    }

    public void init() {
    }

    public void setTempo(int source, float tempo) {
        tempos.set(source, tempo);
    }

    public void play() {
        playing = !sources.isEmpty();
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        playing = false;
        callback = null;
    }

    public void Dispose() {
        sources.clear();
        tempos.clear();
    }

    public void setCallback(AudioCallback callback) {
        this.callback = callback;
    }
}
