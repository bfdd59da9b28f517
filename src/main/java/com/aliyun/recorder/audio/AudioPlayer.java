/*
 * Wraps a native audio player that lives for one start/stop cycle. configure stores the clip
 * range, tempo and loop flag and marks the player ready. start then builds and plays a native
 * player from those settings, and stop pauses, releases and disposes it under the same lock.
 */
package com.aliyun.recorder.audio;

import android.os.Handler;

import com.duanqu.qupai.audio.NativeAudioPlayer;

/**
 * 播放音频播放器(内部播放器)
 *
 */
public class AudioPlayer {
    private NativeAudioPlayer player;
    private String sourcePath;
    private long startOffset, endOffset, inputDuration;
    private boolean loop;
    private boolean prepared;
    private float playbackRate = 1f;
    private NativeAudioPlayer.AudioCallback audioCallback;
    private Object lock = new Object();
    private Handler handler;

    public AudioPlayer() {
        // The Handler binds to the constructing thread's Looper, so this object must be built on a
        // thread that has one.
        PlayerHandlerCallback callback = new PlayerHandlerCallback(this);
        handler = new Handler(callback);
    }

    public void configure(String sourcePath, long startOffset, long endOffset, long inputDuration, float
        playbackRate, boolean loop) {
        this.sourcePath = sourcePath;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.inputDuration = inputDuration;
        this.playbackRate = playbackRate;
        this.loop = loop;
        // start does nothing until configure has run once.
        prepared = true;
    }

    final void startPlayer() {
        if (!prepared) return;

        player = new NativeAudioPlayer();
        if (audioCallback != null) {
            player.setCallback(audioCallback);
        }
        int source = player.addSource(sourcePath, startOffset, endOffset, inputDuration, loop);
        player.init();
        // Tempo is the inverse of the rate: a playbackRate of 2 gives tempo 0.5.
        player.setTempo(source, 1f / playbackRate);
        player.play();
    }

    /**
     * Start audio player
     */
    public void start() {
        synchronized (lock) {
            startPlayer();
        }

    }

    final void stopPlayer() {
        if (null != player) {
            player.pause();
            player.release();
            player.Dispose();
            // Clearing the field makes a second stop harmless and keeps setAudioCallback off a
            // disposed player.
            player = null;
        }
    }

    /**
     * Stop audio player
     */
    public void stop() {
        synchronized (lock) {
              stopPlayer();
        }
    }

    public void setAudioCallback(NativeAudioPlayer.AudioCallback callback) {
        audioCallback = callback;
        if (player != null) {
            player.setCallback(callback);
        }
    }
}
