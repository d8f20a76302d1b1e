package com.google.android.gms.internal.measurement;

/** Supplies a value on request. */
public interface ValueSupplier {
    /**
     * The type of the returned value is up to the implementation.
     */
    Object get();
}
