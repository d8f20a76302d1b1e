package com.google.android.gms.internal.measurement;

/** Listener handed to the measurement service helper (ConfigHelper kind 28), which keeps it. */
public interface MeasurementListener {
}
