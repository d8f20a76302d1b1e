package v2;

import adservices.MeasurementManager;

import app.core.ConfigHelper;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Queue;

/** Registers the pending trigger URIs with the measurement API one at a time, on the worker. */
public final class TriggerRegistrar {
    public final Object service;
    public boolean registering;
    public boolean retryInForeground;
    /** The next back-off delay, in seconds. */
    public int retryDelay = 1;
    public RetryTask retryTask;
    private final MeasurementManager api;
    /** Oldest first, so a URI put back after a failure keeps its place before newer ones. */
    private final Queue<TriggerUri> pending = new PriorityQueue<>(Comparator.comparingLong(uri -> uri.timestamp));

    public TriggerRegistrar(MeasurementService service, MeasurementManager api) {
        this.service = service;
        this.api = api;
    }

    public Queue<TriggerUri> getPending() {
        return pending;
    }

    public void checkOnWorker() {
        ((MeasurementService) service).checkOnWorker();
    }

    /**
     * Registers the next pending URI unless one is under way. Success records the URI and goes
     * on to the next; a failure is handled by ConfigHelper.onFailure.
     */
    public void registerNext() {
        checkOnWorker();
        // Only one registration runs at a time; an empty queue does nothing.
        if (registering || pending.isEmpty()) {
            return;
        }
        registering = true;
        // poll removes the oldest URI; the outcome keeps it for recording or retrying.
        TriggerUri uri = pending.poll();
        ConfigHelper outcome = new ConfigHelper(this, uri);
        // Results are posted to the worker, so the fields below change only on the worker thread.
        api.registerTrigger(uri.uri, ((MeasurementService) service).worker::post,
                new MeasurementManager.Receiver() {
                    @Override
                    public void onResult() {
                        // Cleared before registerNext, or the next call would return at once.
                        registering = false;
                        // A success resets the back-off to its smallest step.
                        retryDelay = 1;
                        outcome.complete();
                        registerNext();
                    }

                    @Override
                    public void onError(Throwable error) {
                        outcome.onFailure(error);
                    }
                });
    }
}
