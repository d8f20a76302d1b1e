package f0;

import android.database.ContentObserver;

import com.google.android.gms.internal.measurement.GservicesCache;

/** Marks the Gservices cache stale when the provider reports a change. */
public final class GservicesObserver extends ContentObserver {
    private final GservicesCache cache;

    public GservicesObserver(GservicesCache cache) {
        // Null handler: onChange runs directly on the thread delivering the notification, not on a
        // looper.
        super(null);
        this.cache = cache;
    }

    @Override
    public void onChange(boolean selfChange) {
        cache.stale.set(true);
    }
}
