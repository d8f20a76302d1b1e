package com.google.android.gms.internal.measurement;

/** Supplies a value on request. */
public interface a5_2 {
    Object a();
}
