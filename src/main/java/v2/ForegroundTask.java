package v2;

/** Ends foreground time when it runs out. */
public final class ForegroundTask implements Runnable {
    private final ForegroundTracker tracker;

    ForegroundTask(ForegroundTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        // Runs when the delay posted by ForegroundTracker.start has passed.
        tracker.end();
    }
}
