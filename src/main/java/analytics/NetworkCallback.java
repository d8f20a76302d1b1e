package analytics;

import java.util.Map;

/** Hears how one network post ended, on the hub's worker. */
public interface NetworkCallback {
    /**
     * Code 0 with an error when the post threw an IOException; body and headers are null then.
     */
    void onUploadComplete(String appId, int responseCode, Throwable error, byte[] body, Map headers);
}
