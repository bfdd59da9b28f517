// Stand-in for Aliyun short-video SDK (not served here): the editor's native player (a renderer and decoder): keeps each player's sources, their total length (us) and position; decodes and draws nothing.
package com.duanqu.qupai.player;

import java.util.HashMap;
import java.util.Map;

/**
 * The play position never advances, since start, resume and pause return without doing anything;
 * only seek, restart and resetSource change it.
 */
public class NativePlayerControl {
    public interface CallBack {
    }

    private static final Map<Long, long[]> players = new HashMap<>();
    private static long nextId = 1;

    /**
     * An unknown or released id gets a fresh zeroed array that is not stored, so writes to it are
     * lost.
     */
    private static long[] player(long id) {
        long[] p = players.get(id);
        return p != null ? p : new long[2];
    }

    // [0] total length of the sources (us), [1] play position (us)
    public static synchronized long init() {
        long id = nextId++;
        players.put(id, new long[2]);
        return id;
    }

    public static void setCallBack(long id, CallBack callBack) {
    }

    public static synchronized void addImageSource(long id, String path, long durationUs, long cutDurationUs, int x, int y, int track) {
        player(id)[0] += durationUs;
    }

    public static synchronized void addVideoSource(long id, String path, long startUs, long durationUs, int trackIndex, long cutDurationUs, int x, int y, int track) {
        player(id)[0] += durationUs;
    }

    public static void pause(long id, boolean async) {
    }

    public static void resume(long id) {
    }

    public static void start(long id, int record) {
    }

    public static void cancel(long id, boolean async) {
    }

    public static synchronized void restart(long id) {
        player(id)[1] = 0;
    }

    public static synchronized void seek(long id, long timeUs) {
        long[] p = player(id);
        p[1] = Math.max(0, Math.min(timeUs, p[0]));
    }

    public static synchronized long getDuration(long id) {
        return player(id)[0];
    }

    public static synchronized long getPlayTime(long id) {
        return player(id)[1];
    }

    public static void setAudioTerminal(long id, long timeUs) {
    }

    public static void setVideoTerminal(long id, long timeUs) {
    }

    public static synchronized void release(long id) {
        players.remove(id);
    }

    public static synchronized void resetSource(long id) {
        long[] p = player(id);
        p[0] = 0;
        p[1] = 0;
    }
}
