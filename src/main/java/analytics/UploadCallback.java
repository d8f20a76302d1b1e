package analytics;

import java.util.Map;

/** Hears how an upload of queued measurement batches ended, on the engine's worker. */
public interface UploadCallback {
    /**
     * Same signature as NetworkCallback, so NetworkMonitor.upload adapts it with a method
     * reference.
     */
    void onUploadComplete(String appId, int responseCode, Throwable error, byte[] body, Map headers);
}
