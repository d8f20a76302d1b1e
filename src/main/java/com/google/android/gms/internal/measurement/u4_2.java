package com.google.android.gms.internal.measurement;

/** A Gservices lookup failed. */
public final class u4_2 extends Exception {
    public u4_2(String message) {
        super(message);
    }

    public u4_2(Throwable cause) {
        super(cause);
    }
}
