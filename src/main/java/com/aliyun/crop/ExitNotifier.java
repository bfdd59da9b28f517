/*
 * Runnable posted from TranscodeListener.onExit that releases the transcoder, then under the
 * session lock reports either completion with the result or cancel completion, depending on state.
 */
package com.aliyun.crop;

class ExitNotifier implements Runnable {
    final TranscodeListener listener;
    final long result;

    ExitNotifier(TranscodeListener listener, long result) {
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        // Release happens before the state check, so it runs even when nothing is reported.
        listener.session.transcoder.release();
        synchronized (listener.session.lock) {
            // 状态 1: 正在裁剪, 2: 正在取消, 0: 空闲
            if (listener.session.callback != null && listener.session.state == 1) {
                listener.session.state = 0;
                listener.session.callback.onComplete(result);
            } else if (listener.session.callback != null && listener.session.state == 2) {
                listener.session.state = 0;
                listener.session.callback.onCancelComplete();
            }
        }
    }
}
