/*
 * Lazily created, process-wide pool for background Runnables.
 */
package cn.calsaza.nativeui.common.concurrency;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 普通后台任务线程池（单例）
 */
public class ThreadPoolManager {
    private final ThreadPoolExecutor mExecutor;

    private static class SingletonHolder {
        static final ThreadPoolManager sInstance = new ThreadPoolManager();
    }

    public static ThreadPoolManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private ThreadPoolManager() {
        // Core and max sizes are equal and the queue is unbounded, so extra tasks wait in the
        // queue rather than adding threads.
        int coreSize = Math.max(2, Runtime.getRuntime().availableProcessors());
        mExecutor = new ThreadPoolExecutor(coreSize, coreSize, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // Idle core threads exit after 30 seconds, so an unused pool keeps no threads.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public Future<?> submit(Runnable task) {
        // Exceptions from the task are caught in the returned Future rather than thrown.
        return mExecutor.submit(task);
    }
}
