package fonts;

import caching.MemoryCache;

/** Shared state of font resource loading. */
public final class FontResources {
    /** Typefaces loaded from font resources; TypefaceCompat.typefaceCache is this cache. */
    public static final MemoryCache CACHE = new MemoryCache(16);

    /**
     * Holds only the shared cache; not meant to be instantiated.
     */
    private FontResources() {
    }
}
