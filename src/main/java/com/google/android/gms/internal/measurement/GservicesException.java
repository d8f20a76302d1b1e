/*
 * Checked exception for a failed Gservices lookup, carrying either a message or the underlying
 * cause.
 */
package com.google.android.gms.internal.measurement;

/** A Gservices lookup failed. */
public final class GservicesException extends Exception {
    public GservicesException(String message) {
        super(message);
    }

    public GservicesException(Throwable cause) {
        super(cause);
    }
}
