package completion;

import app.core.ObjectHolder;

import java.util.concurrent.atomic.AtomicLong;

import tasks.Task;

/** Records, in a telemetry holder's tertiary, when its telemetry was sent. */
public class TelemetryLoggedListener implements Task.Listener {
    private final ObjectHolder holder;
    private final long sentAt;

    public TelemetryLoggedListener(ObjectHolder holder, long sentAt) {
        this.holder = holder;
        this.sentAt = sentAt;
    }

    /**
     * Stores sentAt whatever the task's outcome; tertiary must hold an AtomicLong or this throws
     * ClassCastException.
     */
    @Override
    public void onComplete(Task task) {
        ((AtomicLong) holder.tertiary).set(sentAt);
    }
}
