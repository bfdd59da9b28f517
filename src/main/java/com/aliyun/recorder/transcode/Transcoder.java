/*
 * Cuts a time range out of a source media file into a destination file, with hardware AAC as the
 * audio codec, and blocks the caller until the job is done. Each transcode call makes a fresh
 * latch, configures and starts the NativeTranscode instance, then waits until the latch is counted
 * down. release disposes of that instance.
 */
package com.aliyun.recorder.transcode;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.common.utils.FileUtils;
import com.duanqu.transcode.NativeTranscode;
import com.media.param.AudioCodec;
import com.media.param.ParamKey;

import java.util.concurrent.CountDownLatch;

public class Transcoder {

    NativeTranscode transcoder = new NativeTranscode();
    CountDownLatch completionLatch;
    private String tempDir;
    Handler mainHandler;

    public Transcoder() {
        this.tempDir = FileUtils.getTempDirectoryPath();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public boolean transcode(String src, String dst, long start, long duration) {
        // A new one-count latch per call; a single countDown wakes the waiting thread.
        completionLatch = new CountDownLatch(1);
        transcoder.setExtraParam(ParamKey.AudioCodecIdKey.value(), AudioCodec.HardwareAAC.value());
        // Start and end are both scaled by 1000, e.g. start 2 and duration 3 become 2000 and 5000.
        transcoder.setElementParam(src, start * 1000L, (start + duration) * 1000L, 0L, 0, 0, 0, 0, 0);
        transcoder.init(0, 1, 0, 0, dst, tempDir);
        transcoder.setCallback(new TranscodeCallback(this));
        int ret = transcoder.start();
        // When start fails, the latch is never awaited and false comes back at once.
        if (ret < 0) return false;
        try {
            completionLatch.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, but the method still returns true.
            e.printStackTrace();
        }
        return true;
    }

    public void release() {
        transcoder.dispose();
    }
}
