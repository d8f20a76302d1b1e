package analytics;

import app.core.ObjectHolder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

/** Uploads the queued batches of the EventDatabase, one request at a time, on the hub's worker. */
public class MeasurementEngine extends HubComponent {
    public final EventDatabase database;
    public final NetworkMonitor networkMonitor;
    /**
     * Set from the start of a request until its finished response; meanwhile calls wait in
     * pendingCallbacks.
     */
    public boolean uploadInProgress;
    /**
     * Filled and drained on the worker thread; the list has no lock of its own.
     */
    private final List<Runnable> pendingCallbacks = new ArrayList<>();
    private ScheduledFuture<?> nextUpload;

    public MeasurementEngine(MeasurementHub hub) {
        super(hub);
        database = hub.database;
        networkMonitor = new NetworkMonitor(hub);
    }

    public Worker getWorker() {
        return ((MeasurementHub) hub).worker;
    }

    public MeasurementHub.Logger getLog() {
        return ((MeasurementHub) hub).log;
    }

    public static void checkRegistered(Object component) {
        MeasurementHub.checkInitialized(component);
    }

    /**
     * Sends the app's oldest queued batch, in place of any planned upload; while an upload is in
     * progress, once it has ended.
     */
    public void uploadQueued(String appId) {
        getWorker().checkOnWorkerThread();
        // While a request is out, the call is repeated once that request ends, so only one request
        // runs at a time.
        if (uploadInProgress) {
            pendingCallbacks.add(() -> uploadQueued(appId));
            return;
        }
        List<UploadBatch> batches = database.queuedBatches(appId);
        if (!batches.isEmpty()) {
            // Cancels the timed upload, because the response to this request plans the next one.
            dropPlannedUpload();
            uploadInProgress = true;
            // Only the oldest batch is sent; the others wait for the next planned upload.
            networkMonitor.upload(appId, batches.get(0).data, new ObjectHolder(this, appId, batches.get(0)));
        }
    }

    /**
     * Sends all of the app's queued batches in one request, in place of any planned upload; while
     * an upload is in progress, once it has ended.
     */
    public void uploadAll(String appId) {
        getWorker().checkOnWorkerThread();
        if (uploadInProgress) {
            pendingCallbacks.add(() -> uploadAll(appId));
            return;
        }
        ArrayList<Long> rowIds = new ArrayList<>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (UploadBatch batch : database.queuedBatches(appId)) {
            rowIds.add(batch.id);
            // Batches are joined with no separator, in id order; 3-byte and 5-byte batches give an
            // 8-byte body.
            body.writeBytes(batch.data);
        }
        // With nothing queued, no request is made and uploadInProgress stays false.
        if (!rowIds.isEmpty()) {
            dropPlannedUpload();
            uploadInProgress = true;
            networkMonitor.upload(appId, body.toByteArray(), new ObjectHolder(this, appId, rowIds));
        }
    }

    /**
     * Removes the uploaded rows on 200 or 204 with no error and keeps them for retry otherwise;
     * when finished, the upload is over and the pending callbacks run.
     */
    public void handleUploadResponse(boolean finished, int responseCode, Throwable error, byte[] body,
            String appId, List rowIds) {
        getWorker().checkOnWorkerThread();
        try {
            // Any other code, such as 500, fails, and so does a 200 with an error; network
            // failures arrive as code 0 with an error.
            boolean succeeded = (responseCode == 200 || responseCode == 204) && error == null;
            // Every row of the request shares the same outcome.
            for (Object rowId : rowIds) {
                if (succeeded) {
                    database.deleteBatch((Long) rowId);
                } else {
                    database.markBatchForRetry((Long) rowId);
                }
            }
            (succeeded ? getLog().verbose : getLog().warning)
                    .logFormat("Upload of rows ended. appId, status, error", appId, responseCode, error);
            // The next upload is planned after failures too, so kept rows are tried again after
            // the delay.
            scheduleNextUpload();
        } finally {
            // Only a finished response frees the engine; the finally block also runs when the
            // database throws.
            if (finished) {
                uploadInProgress = false;
                processPendingCallbacks();
            }
        }
    }

    /** Sends the oldest queued batch after Flags.uploadDelayMillis, replacing any earlier plan. */
    public void scheduleNextUpload() {
        getWorker().checkOnWorkerThread();
        dropPlannedUpload();
        String appId = database.nextAppId();
        // When no app has anything queued, no upload is planned.
        nextUpload = appId == null ? null
                : getWorker().schedule(() -> uploadQueued(appId), (Long) Flags.uploadDelayMillis.get(null));
    }

    private void dropPlannedUpload() {
        if (nextUpload != null) {
            // With false, a planned upload that is already running is not interrupted.
            nextUpload.cancel(false);
        }
    }

    /** Runs the callback now, or once the upload in progress has ended. */
    public void afterUpload(Runnable callback) {
        getWorker().checkOnWorkerThread();
        if (uploadInProgress) {
            pendingCallbacks.add(callback);
        } else {
            callback.run();
        }
    }

    public void processPendingCallbacks() {
        // Copies first, because a callback may add to the list while the copy is being run.
        List<Runnable> due = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        due.forEach(Runnable::run);
    }
}
