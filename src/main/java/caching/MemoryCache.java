/*
 * Caches values in an access-ordered LinkedHashMap that holds at most maxSize entries, with get
 * and put synchronized on the cache.
 */
package caching;

import java.util.LinkedHashMap;
import java.util.Map;

/** A size-bounded cache that drops the least recently used entry when full. */
public final class MemoryCache {
    private final LinkedHashMap<Object, Object> map;

    public MemoryCache(final int maxSize) {
        // Access order true makes get move an entry to the end, so the eldest entry is the least
        // recently used one.
        this.map = new LinkedHashMap<Object, Object>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
                // Checked after each put: with maxSize 2, adding a third key evicts the entry that
                // was touched longest ago.
                return size() > maxSize;
            }
        };
    }

    public synchronized Object get(Object key) {
        return map.get(key);
    }

    public synchronized Object put(Object key, Object value) {
        return map.put(key, value);
    }
}
