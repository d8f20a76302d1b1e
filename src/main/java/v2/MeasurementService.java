/*
 * Owns the measurement components and the main-thread worker they run on. Field initializers
 * create the config, logger and worker before the constructor body runs, so TriggerRegistrar,
 * which is handed this, finds the worker already set. The static check methods throw
 * IllegalStateException when a component is null.
 */
package v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import adservices.MeasurementManager;

import java.util.HashMap;
import java.util.Map;

/** The measurement service: config, log, preferences and trigger registrar; its worker is the main thread. */
public final class MeasurementService {
    public final Config config = new Config();
    public final Logger logger = new Logger("Measurement");
    public final Handler worker = new Handler(Looper.getMainLooper());
    public final Preferences prefs;
    public final TriggerRegistrar triggers;
    private final Identity identity;

    public MeasurementService(Context context, MeasurementManager api) {
        // Preferences live in a private SharedPreferences file named "measurement".
        prefs = new Preferences(context.getSharedPreferences("measurement", Context.MODE_PRIVATE));
        // The app ID is the package name.
        identity = new Identity(context.getPackageName());
        triggers = new TriggerRegistrar(this, api);
    }

    public Identity getIdentity() {
        return identity;
    }

    void checkOnWorker() {
        // A thread with no Looper gets null from myLooper(), which never matches the main looper,
        // so it throws too.
        if (Looper.myLooper() != worker.getLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public static void checkLogger(Logger logger) {
        check(logger);
    }

    public static void checkPrefs(Preferences prefs) {
        check(prefs);
    }

    public static void checkTriggers(TriggerRegistrar triggers) {
        check(triggers);
    }

    private static void check(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    /** Flag overrides; a flag without one has its default. They hold for every app. */
    public static final class Config {
        private final Map<String, Object> overrides = new HashMap<>();

        public void override(Flag flag, Object value) {
            overrides.put(flag.name, value);
        }

        public boolean isEnabled(String appId, Flag flag) {
            // A missing or null override falls back to the default, and only Boolean.TRUE counts
            // as enabled: an override of 32 reads false.
            return Boolean.TRUE.equals(flag.get(overrides.get(flag.name)));
        }
    }

    public static final class Identity {
        private final String appId;

        Identity(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }
    }
}
