package analytics;

/** A row queued for upload through a server-side tag container. */
public class QueuedUpload {
    public final long rowId;
    public final long timestamp;

    /**
     * Stores the row id and queue time as given, without checks.
     */
    public QueuedUpload(long rowId, long timestamp) {
        this.rowId = rowId;
        this.timestamp = timestamp;
    }
}
