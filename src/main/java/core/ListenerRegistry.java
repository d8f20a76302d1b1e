package core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the listeners registered with it, in order. */
public final class ListenerRegistry {
    /**
     * Copy-on-write: iterators see a snapshot, so adding during iteration throws nothing.
     */
    public final List<Object> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Object listener) {
        listeners.add(listener);
    }
}
