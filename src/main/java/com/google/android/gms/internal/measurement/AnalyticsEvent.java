package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Map;

/** An analytics event: name, timestamp and parameters (text, numbers or booleans). */
public final class AnalyticsEvent {
    public String name;
    public long timestamp;
    /**
     * The reference is final but the map is mutable, so callbacks may add or remove parameters.
     */
    public final Map<String, Object> params;

    /** Keeps a copy of params (none when null). */
    public AnalyticsEvent(String name, long timestamp, Map<String, Object> params) {
        this.name = name;
        this.timestamp = timestamp;
        this.params = params == null ? new HashMap<>() : new HashMap<>(params);
    }

    @Override
    public AnalyticsEvent clone() {
        // The clone gets its own params map, so changing it leaves this event alone; the values
        // are shared.
        return new AnalyticsEvent(name, timestamp, params);
    }
}
