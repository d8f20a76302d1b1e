package runnables;

import analytics.AppMetadata;
import analytics.MeasurementHub;
import analytics.ServiceConnector;
import analytics.UploadStatus;

/** A task the measurement service runs; kind 12, the only one, stores an upload status. */
public class ServiceTask implements Runnable {
    private final ServiceConnector connector;
    private final AppMetadata metadata;
    private final UploadStatus status;

    /**
     * The status is kept for run(); nothing is sent until the task runs.
     */
    public ServiceTask(ServiceConnector connector, AppMetadata metadata, UploadStatus status, int kind) {
        this.connector = connector;
        this.metadata = metadata;
        this.status = status;
    }

    /**
     * Writes the status under the metadata's app id through the hub's database.
     */
    @Override
    public void run() {
        ((MeasurementHub) connector.hub).database.storeUploadStatus(metadata.appId, status);
    }
}
