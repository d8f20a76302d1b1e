package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Gservices cache: stale is set when the provider reported a change, values maps keys to their
 * values (null until first use), c to f are the caches of converted values, and version is the
 * token that a change replaces.
 */
public final class GservicesCache {
    /**
     * An AtomicBoolean, so setting and reading the flag needs no lock.
     */
    public final AtomicBoolean stale = new AtomicBoolean();
    /**
     * Can be null, so a reader must check it before use.
     */
    public HashMap<String, String> values;
    public final HashMap<String, Object> c = new HashMap<>();
    public final HashMap<String, Object> d = new HashMap<>();
    public final HashMap<String, Object> e = new HashMap<>();
    public final HashMap<String, Object> f = new HashMap<>();
    public Object version;
}
