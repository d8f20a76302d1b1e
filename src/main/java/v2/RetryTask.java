package v2;

/** A delayed job on the worker; kind 1, the only kind, registers the next trigger URI. */
public final class RetryTask implements Runnable {
    private final TriggerRegistrar registrar;
    private final MeasurementService service;
    private final int kind;

    public RetryTask(TriggerRegistrar registrar, MeasurementService service, int kind) {
        this.registrar = registrar;
        this.service = service;
        this.kind = kind;
    }

    /** Runs the job after the given delay, in place of an earlier scheduled run. */
    public void schedule(long millis) {
        // Removing first keeps at most one run pending; scheduling again replaces the earlier
        // delay.
        service.worker.removeCallbacks(this);
        service.worker.postDelayed(this, millis);
    }

    @Override
    public void run() {
        // Any other kind does nothing when run.
        if (kind == 1) {
            registrar.registerNext();
        }
    }
}
