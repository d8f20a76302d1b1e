package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Map;

/** An analytics event: name, timestamp and parameters (text, numbers or booleans). */
public final class b_2 {
    public String name;
    public long timestamp;
    public final Map<String, Object> params;

    /** Keeps a copy of params (none when null). */
    public b_2(String name, long timestamp, Map<String, Object> params) {
        this.name = name;
        this.timestamp = timestamp;
        this.params = params == null ? new HashMap<>() : new HashMap<>(params);
    }

    @Override
    public b_2 clone() {
        return new b_2(name, timestamp, params);
    }
}
