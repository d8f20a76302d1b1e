package v2;

import android.os.Handler;

import app.core.ConfigHelper;

/** Tracks the app's foreground time, which ends by end() or when its time runs out. */
public final class ForegroundTracker {
    public final Handler handler;
    public final Object service;
    public boolean active;
    private ForegroundTask pending;

    public ForegroundTracker(MeasurementService service) {
        this.service = service;
        this.handler = service.worker;
    }

    public void checkOnWorker() {
        ((MeasurementService) service).checkOnWorker();
    }

    /** Starts foreground time, which ends by itself after the given delay. */
    public void start(long millis) {
        // The handler belongs to the worker, so posting and cancelling happen on its thread.
        checkOnWorker();
        // Cancels the earlier end, so a restart sets a new deadline instead of ending at the old
        // one.
        handler.removeCallbacks(pending);
        active = true;
        ((MeasurementService) service).prefs.inForeground.set(true);
        // A fresh task each time, so removing it never cancels a newer one.
        pending = new ForegroundTask(this);
        handler.postDelayed(pending, millis);
    }

    /** Ends foreground time, cancelling its pending end. */
    public void end() {
        ConfigHelper end = new ConfigHelper(this);
        end.first = pending;
        pending = null;
        end.complete();
    }
}
