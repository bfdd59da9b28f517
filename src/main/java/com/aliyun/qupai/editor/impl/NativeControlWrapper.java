/*
 * Wraps the static NativePlayerControl JNI calls around one native handle held in mControlId. init
 * must run first, because every other method passes that handle, and before init it is -1. Sources
 * are added with addSource, and playback is driven by the start, pause, resume, seek and cancel
 * methods. mControlId keeps its value after release.
 */
package com.aliyun.qupai.editor.impl;

import com.aliyun.svideo.sdk.external.struct.MediaType;
import com.duanqu.qupai.player.NativePlayerControl;

/**
 * 对 NativePlayerControl jni调用的封装.
 */

class NativeControlWrapper {

    /**
     * Holds -1 until init stores the handle returned by NativePlayerControl.init.
     */
    private long mControlId = -1;

    public void init() {
        mControlId = NativePlayerControl.init();
    }

    public void setCallBack(NativePlayerControl.CallBack callBack) {
        NativePlayerControl.setCallBack(mControlId, callBack);
    }

    /** 添加图片或视频类型素材 */
    public void addSource(String path, long cutStartTime, long cutEndTime, long cutDuration, long startTime,
                          long endTime, int track, MediaType mediaType, long imageDuration, int trackIndex) {
        // Only image and video types add a source. Time values are multiplied by 1000 before the
        // native call, and any other media type falls through and adds nothing.
        switch (mediaType) {
            case ANY_IMAGE_TYPE:
                // Image sources send imageDuration and cutDuration scaled by 1000, two fixed
                // zeros, and track.
                NativePlayerControl.addImageSource(mControlId, path, imageDuration * 1000, cutDuration * 1000, 0, 0,
                        track);
                break;
            case ANY_VIDEO_TYPE:
                // The clip length is cutEndTime minus cutStartTime before scaling, so cutting from
                // 1000 to 4000 sends 3000000.
                NativePlayerControl.addVideoSource(mControlId, path, cutStartTime * 1000,
                        (cutEndTime - cutStartTime) * 1000, trackIndex, cutDuration * 1000, 0, 0, track);
                break;
        }
    }

    /**
     * 暂停播放.
     */
    public void pause(boolean is_async) {
        NativePlayerControl.pause(mControlId, is_async);
    }

    public void resume() {
        NativePlayerControl.resume(mControlId);
    }


    public void startPlaying() {
        // Passes mode 0 to start; startRecording passes 1 for the same call.
        NativePlayerControl.start(mControlId, 0);
    }

    /**
     * 开始播放和录制.
     */
    public void startRecording() {
        NativePlayerControl.start(mControlId, 1);
    }

    public void cancel(boolean is_async) {
        NativePlayerControl.cancel(mControlId, is_async);
    }

    public void restart() {
        NativePlayerControl.restart(mControlId);
    }

    public void seek(long time) {
        // The time is passed as is, with none of the multiply-by-1000 scaling that addSource
        // applies.
        NativePlayerControl.seek(mControlId, time);
    }

    public long getDuration() {
        return NativePlayerControl.getDuration(mControlId);
    }

    public long getPlayTime() {
        return NativePlayerControl.getPlayTime(mControlId);
    }

    /**
     * 设置 音频时间戳，在此之后的都将不在播放。
     */
    public void setAudioTerminal(long presentationTimeUS) {
        NativePlayerControl.setAudioTerminal(mControlId, presentationTimeUS);
    }

    /**
     * 设置 视频时间戳，在此之后的都将不在播放。
     */
    public void setVideoTerminal(long presentationTimeUS) {
        NativePlayerControl.setVideoTerminal(mControlId, presentationTimeUS);
    }

    public void release() {
        NativePlayerControl.release(mControlId);
    }

    public void resetPlaySource() {
        NativePlayerControl.resetSource(mControlId);
    }

}
