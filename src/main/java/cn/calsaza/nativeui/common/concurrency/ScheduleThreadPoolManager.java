/*
 * Process-wide scheduled executor, created lazily on the first getInstance. Delayed and periodic
 * tasks are submitted through it and returned as futures, which cancelTask can later stop.
 */
package cn.calsaza.nativeui.common.concurrency;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 定时/周期任务线程池（单例）
 */
public class ScheduleThreadPoolManager {
    private final ScheduledThreadPoolExecutor mExecutor;

    /**
     * The holder class delays creation until getInstance first runs; class initialization ensures
     * a single instance.
     */
    private static class SingletonHolder {
        static final ScheduleThreadPoolManager sInstance = new ScheduleThreadPoolManager();
    }

    public static ScheduleThreadPoolManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private ScheduleThreadPoolManager() {
        // At least 2 core threads; on an 8-core device, 8.
        int coreSize = Math.max(2, Runtime.getRuntime().availableProcessors());
        mExecutor = new ScheduledThreadPoolExecutor(coreSize);
        // 取消的任务立即移出队列
        mExecutor.setRemoveOnCancelPolicy(true);
    }

    public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
        return mExecutor.schedule(task, delay, unit);
    }

    /**
     * Runs start at fixed intervals after initialDelay. A run that throws suppresses all later
     * runs.
     */
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
        return mExecutor.scheduleAtFixedRate(task, initialDelay, period, unit);
    }

    /**
     * The delay is measured from the end of one run to the start of the next.
     */
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable task, long initialDelay, long delay, TimeUnit unit) {
        return mExecutor.scheduleWithFixedDelay(task, initialDelay, delay, unit);
    }

    /**
     * 取消任务，future 为空或已结束时不做处理
     */
    public void cancelTask(Future<?> future) {
        if (future != null && !future.isDone()) {
            // true interrupts a running task. With remove-on-cancel set, a pending task also
            // leaves the queue at once.
            future.cancel(true);
        }
    }
}
