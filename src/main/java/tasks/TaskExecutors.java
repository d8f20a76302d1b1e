package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Executors for task listeners. */
public final class TaskExecutors {
    /** Runs listeners on the main thread. */
    public static final Executor DEFAULT = r -> new Handler(Looper.getMainLooper()).post(r);
}
