package com.google.android.gms.internal.measurement;

/** Holds the process-wide Gservices cache. */
public final class r4_2 {
    public static final v4_2 a = new v4_2();

    private r4_2() {
    }
}
