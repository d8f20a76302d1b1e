package f0;

import android.database.ContentObserver;

import com.google.android.gms.internal.measurement.v4_2;

/** Marks the Gservices cache stale when the provider reports a change. */
public final class GservicesObserver extends ContentObserver {
    private final v4_2 cache;

    public GservicesObserver(v4_2 cache) {
        super(null);
        this.cache = cache;
    }

    @Override
    public void onChange(boolean selfChange) {
        cache.a.set(true);
    }
}
