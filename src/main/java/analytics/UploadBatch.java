package analytics;

/** A queued batch of measurement data, as read from the EventDatabase. */
public class UploadBatch {
    /**
     * The batches row id, used to delete the row or count a retry.
     */
    public final long id;
    public final byte[] data;
    public final int retryCount;

    public UploadBatch(long id, byte[] data, int retryCount) {
        this.id = id;
        this.data = data;
        this.retryCount = retryCount;
    }
}
