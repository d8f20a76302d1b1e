package fonts;

/** Shared state of font resource loading. */
public final class FontResources {
    /** Guards font resource loads. */
    public static final Object CACHE = new Object();

    private FontResources() {
    }
}
