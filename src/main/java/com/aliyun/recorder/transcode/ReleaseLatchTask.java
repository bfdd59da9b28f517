/*
 * Frees the owning Transcoder's transcoder, then opens its completion latch so the thread blocked
 * in transcode can return.
 */
package com.aliyun.recorder.transcode;

class ReleaseLatchTask implements Runnable {
    final TranscodeCallback owner;

    ReleaseLatchTask(TranscodeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.transcoder.release();
        owner.owner.completionLatch.countDown();
    }
}
