package v2;

/** A value written into a log line. */
public final class LogArg {
    private final Object value;

    LogArg(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // String.valueOf writes a null value as "null" instead of throwing.
        return String.valueOf(value);
    }
}
