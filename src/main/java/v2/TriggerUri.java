package v2;

import android.net.Uri;

/** A trigger URI to register, with the source it belongs to and its timestamp. */
public final class TriggerUri {
    public final Uri uri;
    public final int source;
    /**
     * Orders the registrar's queue: smaller timestamps register first.
     */
    public final long timestamp;

    public TriggerUri(Uri uri, int source, long timestamp) {
        this.uri = uri;
        this.source = source;
        this.timestamp = timestamp;
    }
}
