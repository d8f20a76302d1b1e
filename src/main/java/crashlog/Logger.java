package crashlog;

import android.util.Log;

/** Writes to android.util.Log under one tag; debug lines only when that level is loggable. */
public class Logger {
    public static final Logger DEFAULT = new Logger();

    /**
     * Kept within 23 characters, since isLoggable throws for longer tags on older Android; this
     * one has 19.
     */
    private static final String TAG = "FirebaseCrashlytics";

    public void debug(String message) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, message);
        }
    }

    /**
     * Warnings and errors are written with no loggable check.
     */
    public void warn(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }

    public void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
