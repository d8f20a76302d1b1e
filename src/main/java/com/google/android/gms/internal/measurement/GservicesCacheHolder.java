package com.google.android.gms.internal.measurement;

/** Holds the process-wide Gservices cache. */
public final class GservicesCacheHolder {
    /**
     * One instance for the whole process. The final field means it is never replaced.
     */
    public static final GservicesCache CACHE = new GservicesCache();

    private GservicesCacheHolder() {
    }
}
