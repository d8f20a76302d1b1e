package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** Work that completes later; listeners run on their executor once it has. */
public class Task {
    private boolean complete;
    private final List<Runnable> waiting = new ArrayList<>();

    public synchronized void complete() {
        complete = true;
        // This runs while holding the lock; a listener whose executor runs it directly also runs
        // under it.
        waiting.forEach(Runnable::run);
        // Clearing means a second complete() finds nothing waiting, so each listener hears once.
        waiting.clear();
    }

    public synchronized Task addListener(Executor executor, Listener listener) {
        Runnable call = () -> executor.execute(() -> listener.onComplete(this));
        if (complete) {
            call.run();
        } else {
            waiting.add(call);
        }
        return this;
    }

    /** Hears that a task completed. */
    public interface Listener {
        void onComplete(Task task);
    }
}
