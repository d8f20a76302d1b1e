// Stand-in for the measurement service that Google Play services hosts on the device; it only
// gives ConfigHelper kind 28 an object to keep.
package com.google.android.gms.measurement.internal;

public class AppMeasurementDynamiteService {
}
