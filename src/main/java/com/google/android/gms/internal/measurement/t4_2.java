package com.google.android.gms.internal.measurement;

/** Argument checks. */
public final class t4_2 {
    private t4_2() {
    }

    /** Throws NullPointerException when the reference is null. */
    public static void j(Object reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
    }
}
