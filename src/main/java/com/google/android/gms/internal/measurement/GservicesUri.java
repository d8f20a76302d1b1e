package com.google.android.gms.internal.measurement;

import android.net.Uri;

/** The Uri of the Gservices content provider. */
public final class GservicesUri {
    /**
     * Parsed once, when the class loads.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.google.android.gsf.gservices");

    private GservicesUri() {
    }
}
