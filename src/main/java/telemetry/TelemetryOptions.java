package telemetry;

/** Names the API whose telemetry a client sends. */
public class TelemetryOptions {
    public final String api;

    /**
     * The API name is stored as given; nothing checks it.
     */
    public TelemetryOptions(String api) {
        this.api = api;
    }
}
