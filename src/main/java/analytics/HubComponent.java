package analytics;

/** A part of a MeasurementHub that works on the hub's worker. */
public class HubComponent {
    public final Object hub;
    /**
     * volatile, because initialize and checkInitialized may run on different threads.
     */
    private volatile boolean initialized;

    public HubComponent(MeasurementHub hub) {
        this.hub = hub;
    }

    public void initialize() {
        initialized = true;
    }

    public void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Component not initialized");
        }
    }

    /**
     * Throws IllegalStateException unless the call comes on the hub's worker thread.
     */
    public void checkOnWorkerThread() {
        ((MeasurementHub) hub).worker.checkOnWorkerThread();
    }
}
