/*
 * Wraps android.util.Log with one tag and three level channels; each channel formats its values
 * into one message and writes it with Log.println.
 */
package v2;

import android.util.Log;

/** Writes to android.util.Log under one tag. */
public final class Logger {
    /**
     * These channels exist before the constructor sets tag; that works because Channel reads tag
     * only when it logs.
     */
    public final Channel warning = new Channel(Log.WARN);
    public final Channel error = new Channel(Log.ERROR);
    public final Channel debug = new Channel(Log.DEBUG);
    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static LogArg arg(Object value) {
        return new LogArg(value);
    }

    /** One log level; a message with values is written as "message: value, value". */
    public final class Channel {
        private final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void log(String message) {
            Log.println(priority, tag, message);
        }

        /**
         * The message is the last argument but comes first in the output: ("a", "b", "Failed")
         * writes "Failed: a, b".
         */
        public void log(Object first, Object second, String message) {
            log(message + ": " + first + ", " + second);
        }

        public void log(String message, Object first, Object second, Object third) {
            log(message + ": " + first + ", " + second + ", " + third);
        }
    }
}
