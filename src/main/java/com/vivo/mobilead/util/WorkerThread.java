/*
 * Runs SDK background tasks on one shared cached thread pool. Idle threads are reused, and new
 * ones are made on demand with no upper bound. Each is named with a running counter and marked
 * daemon, so none keeps the process alive. runOnWorkerThread and runOnExecutor are the same
 * fire-and-forget path, while submitOnExecutor returns a Future for a result.
 */
package com.vivo.mobilead.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Background work for the SDK: one cached pool of daemon threads. */
public class WorkerThread {

    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "vivo-ad-worker-" + COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    public static void runOnWorkerThread(Runnable runnable) {
        runOnExecutor(runnable);
    }

    public static void runOnExecutor(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static <T> Future<T> submitOnExecutor(Callable<T> callable) {
        return EXECUTOR.submit(callable);
    }
}
