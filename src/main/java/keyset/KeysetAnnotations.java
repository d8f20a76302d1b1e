package keyset;

/** Annotations attached to a keyset; EMPTY carries none. */
public final class KeysetAnnotations {
    public static final KeysetAnnotations EMPTY = new KeysetAnnotations();

    /**
     * Private, so EMPTY is the only instance and can be compared by identity.
     */
    private KeysetAnnotations() {
    }
}
