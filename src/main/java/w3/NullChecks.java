package w3;

/** Parameter null checks, the same as checks.Preconditions. */
public final class NullChecks {
    private NullChecks() {
    }

    /**
     * Only forwards to Preconditions.checkNotNullParameter with the same arguments.
     */
    public static void checkParameter(Object value, String name) {
        checks.Preconditions.checkNotNullParameter(value, name);
    }
}
