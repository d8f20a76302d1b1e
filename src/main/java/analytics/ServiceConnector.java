package analytics;

/** Reaches the measurement service, which runs tasks on the hub's worker. */
public class ServiceConnector extends HubComponent {
    public ServiceConnector(MeasurementHub hub) {
        super(hub);
    }

    /** Describes this app to the service; every caller wants the upload form, so the flag is not read. */
    public AppMetadata createAppMetadata(boolean forUpload) {
        // The package name becomes the appId.
        return new AppMetadata(((MeasurementHub) hub).context.getPackageName());
    }

    /**
     * The task runs later on the worker, never on the caller's thread.
     */
    public void runOnService(Runnable task) {
        ((MeasurementHub) hub).worker.execute(task);
    }
}
