package analytics;

/** How the upload of one row ended; code is what the service stores. */
public enum UploadResult {
    SUCCESS(1),
    BACKOFF(2),
    FAILURE(3);

    /**
     * Codes start at 1 and are fixed, so reordering the constants does not change stored values.
     */
    public final int code;

    UploadResult(int code) {
        this.code = code;
    }
}
