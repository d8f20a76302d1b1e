package v2;

/**
 * These defaults hold until MeasurementService.Config overrides them by name.
 */
public final class Flags {
    /** Sorts registration failures into retriable, back-off and dropped ones. */
    public static final Flag TRIGGER_ERROR_CLASSIFICATION =
            new Flag("trigger_error_classification", Boolean.FALSE);
    /** The largest back-off, in seconds, before registration stops retrying. */
    public static final Flag MAX_TRIGGER_RETRY_DELAY = new Flag("max_trigger_retry_delay", 32);
}
