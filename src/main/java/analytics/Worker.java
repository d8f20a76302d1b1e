/*
 * Runs tasks, immediate or delayed, in order on one daemon thread, and lets callers assert that
 * they are on that thread.
 */
package analytics;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** The one background thread that measurement work runs on. */
public final class Worker implements Executor {
    private volatile Thread thread;
    /**
     * The factory stores the thread it creates, and checkOnWorkerThread compares against that
     * thread.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        thread = new Thread(r, "measurement-worker");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }

    public ScheduledFuture<?> schedule(Runnable task, long delayMillis) {
        return executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    public void checkOnWorkerThread() {
        // Before the first task has started, thread is still null, so this check fails on every
        // thread.
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Not called on the worker thread");
        }
    }
}
