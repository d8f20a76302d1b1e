package workers;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Runs submitted work in order on one background thread of its own. */
public class Worker {
    private final ExecutorService executor;
    private volatile Thread thread;

    public Worker(String name) {
        // A single thread, so submitted work runs one task at a time in submission order.
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread newThread = new Thread(runnable, name);
            // A daemon thread does not keep the process alive.
            newThread.setDaemon(true);
            // The factory runs on the submitting thread, so thread is volatile for other readers.
            thread = newThread;
            return newThread;
        });
    }

    public <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }

    public boolean isCurrentThread() {
        // Stays false until the first submit has created the thread.
        return Thread.currentThread() == thread;
    }

    /** Throws IllegalStateException naming the checked thread when the condition does not hold. */
    public static void assertThread(conditions.ThreadCondition condition, threads.ThreadChecks checks) {
        if (!condition.holds()) {
            throw new IllegalStateException("Must be called on the " + checks + " thread, not on "
                    + Thread.currentThread().getName());
        }
    }
}
