package com.google.android.gms.internal.measurement;

/** A value with named properties. */
public interface j_2 extends n_2 {
    /** Sets a property. */
    void j(String key, n_2 value);

    /** Reads a property; undefined when missing. */
    n_2 o(String key);
}
