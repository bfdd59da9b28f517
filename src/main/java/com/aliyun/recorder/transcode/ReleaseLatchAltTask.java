/*
 * Releases the owning Transcoder's transcoder and only then counts down its latch, so the thread
 * waiting in transcode resumes after release.
 */
package com.aliyun.recorder.transcode;

class ReleaseLatchAltTask implements Runnable {
    final TranscodeCallback owner;

    ReleaseLatchAltTask(TranscodeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.transcoder.release();
        owner.owner.completionLatch.countDown();
    }
}
