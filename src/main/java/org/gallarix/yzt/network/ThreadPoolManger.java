/*
 * Keeps one process-wide thread pool behind a lazily built singleton and lets callers queue or
 * withdraw Runnable tasks on it. The first getInstance call builds both the pool and the instance
 * under a class lock, so addTask and removeTask need an instance from getInstance before use.
 */
package org.gallarix.yzt.network;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManger {

    /**
     * Volatile so the unlocked null check in getInstance sees a fully built instance.
     */
    private static volatile ThreadPoolManger manger;
    private static ThreadPoolExecutor poolExecutor;

    private ThreadPoolManger() {

    }

    public static ThreadPoolManger getInstance() {

        if (manger == null) {
            synchronized (ThreadPoolManger.class) {
                if (manger == null) {

                    int coreNum = Runtime.getRuntime().availableProcessors();

                    // With 4 processors this gives 5 core threads, up to 9 threads, a 1-second
                    // idle keep-alive and a queue of 9.
                    poolExecutor = new ThreadPoolExecutor(
                            coreNum + 1,
                            coreNum * 2 + 1,
                            1,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(coreNum * 2 + 1)
                    );

                    manger = new ThreadPoolManger();

                }
            }
        }

        return manger;

    }

    /**
     * 添加任务
     */
    public void addTask(Runnable runnable) {
        if (runnable != null) {
            // Once the queue is full and all 9 threads are busy, execute throws
            // RejectedExecutionException.
            poolExecutor.execute(runnable);
        }
    }

    /**
     * 移除任务
     */
    public boolean removeTask(Runnable runnable) {
        if (runnable != null) {
           // Returns false for a task that is already running or finished, since only queued tasks
           // can be removed.
           return poolExecutor.remove(runnable);
        }

        return false;
    }

}
