/*
 * Builds the measurement components around one Worker, one Logger, a UTC clock and an
 * EventDatabase made from the given Context, and initializes the connector and the engine before
 * the constructor returns.
 */
package analytics;

import android.content.Context;
import android.util.Log;

import java.time.Clock;

/** Holds the measurement components, their worker, log, clock and database. */
public class MeasurementHub {
    public final Context context;
    public final Worker worker = new Worker();
    public final Logger log = new Logger();
    public final Clock clock = Clock.systemUTC();
    public final EventDatabase database;
    public final MeasurementEngine engine;
    private final ServiceConnector connector;

    public MeasurementHub(Context context) {
        this.context = context;
        // The database must exist before the engine is built, because the engine's constructor
        // reads hub.database.
        database = new EventDatabase(context);
        connector = new ServiceConnector(this);
        engine = new MeasurementEngine(this);
        connector.initialize();
        engine.initialize();
    }

    public ServiceConnector getServiceConnector() {
        return connector;
    }

    /**
     * Checks only that a component has been created, not that its initialize has run.
     */
    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    /** The log channels, by priority. */
    public static final class Logger {
        public final Channel verbose = new Channel(Log.VERBOSE);
        public final Channel warning = new Channel(Log.WARN);
        public final Channel error = new Channel(Log.ERROR);
    }

    /** Writes messages with their values to android.util.Log at one priority. */
    public static final class Channel {
        private final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void logValue(Object value, String message) {
            // Writes under the tag Measurement as "message: value"; for example, logValue(5,
            // "count") prints "count: 5".
            Log.println(priority, "Measurement", message + ": " + value);
        }

        public void logValues(Object first, Object second, String message) {
            logValue(first + ", " + second, message);
        }

        public void logFormat(String message, Object first, Object second, Object third) {
            // The three values are joined with ", " after the message, e.g. "Upload of rows ended.
            // appId, status, error: app, 500, null".
            logValue(first + ", " + second + ", " + third, message);
        }
    }
}
