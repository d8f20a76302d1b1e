package analytics;

/** The UploadResult code of one uploaded row, with the row's queue time. */
public class UploadStatus {
    /**
     * An UploadResult code, such as 2 for BACKOFF, not an HTTP status.
     */
    public final int result;
    public final long rowId;
    public final long timestamp;

    public UploadStatus(int result, long rowId, long timestamp) {
        this.result = result;
        this.rowId = rowId;
        this.timestamp = timestamp;
    }
}
