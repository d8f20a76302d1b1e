package logrequest;

import java.util.List;

/** A batch of log events sent in one request; events are encoded with the writer's encoders. */
public class LogRequest {
    public final long requestTimeMs;
    public final String logSourceName;
    /**
     * Wildcard list: any object the writer has an encoder for can be an event.
     */
    public final List<?> logEvents;

    public LogRequest(long requestTimeMs, String logSourceName, List<?> logEvents) {
        this.requestTimeMs = requestTimeMs;
        this.logSourceName = logSourceName;
        this.logEvents = logEvents;
    }
}
