package telemetry;

import tasks.Task;

/** Hands telemetry to the host that collects it. */
public interface TelemetryClient {
    /**
     * Listeners added to the returned Task hear when it completes.
     */
    Task log(TelemetryData data);
}
