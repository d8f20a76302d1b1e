package app.core;

import com.google.android.gms.internal.measurement.AnalyticsEvent;

/** Holds the event that event callbacks read and change. */
public final class EventHolder {
    /**
     * Not final, so callbacks may replace the event as well as change it.
     */
    public AnalyticsEvent event;

    public EventHolder(AnalyticsEvent event) {
        this.event = event;
    }
}
