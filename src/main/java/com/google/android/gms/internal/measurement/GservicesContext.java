package com.google.android.gms.internal.measurement;

import android.content.Context;

/** Holds the Context through which Gservices values are read. */
public final class GservicesContext {
    /**
     * Fixed at construction and kept for the life of this holder.
     */
    public final Context context;

    public GservicesContext(Context context) {
        this.context = context;
    }
}
