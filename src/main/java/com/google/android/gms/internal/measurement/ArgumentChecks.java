package com.google.android.gms.internal.measurement;

/** Argument checks. */
public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    /** Throws NullPointerException when the reference is null. */
    public static void checkNotNull(Object reference) {
        // Returns nothing, so callers keep using their own reference after the check.
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
    }
}
