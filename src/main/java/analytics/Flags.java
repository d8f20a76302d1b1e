package analytics;

/** Settings of the upload code. */
public final class Flags {
    /** Comma-separated status codes after which a row upload backs off. */
    public static final Flag backoffStatusCodes = new Flag("429,503");
    /** Where queued batches are posted; unset, every upload fails. */
    public static final Flag uploadUrl = new Flag(null);
    /**
     * Read back with a (Long) cast, so a new value must stay a boxed Long.
     */
    public static final Flag uploadDelayMillis = new Flag(60000L);

    /** One setting. */
    public static final class Flag {
        /**
         * volatile, so a set on one thread is seen by readers on the worker.
         */
        private volatile Object value;

        Flag(Object value) {
            this.value = value;
        }

        /** The current value; callers pass null, no other source is read. */
        public Object get(Object source) {
            return value;
        }

        public void set(Object value) {
            this.value = value;
        }
    }
}
