package com.google.android.gms.internal.measurement;

import android.content.Context;

/** Holds the Context through which Gservices values are read. */
public final class d5_2 {
    public final Context a;

    public d5_2(Context context) {
        this.a = context;
    }
}
