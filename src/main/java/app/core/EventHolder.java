package app.core;

import com.google.android.gms.internal.measurement.b_2;

/** Holds the event that event callbacks read and change. */
public final class EventHolder {
    public b_2 event;

    public EventHolder(b_2 event) {
        this.event = event;
    }
}
