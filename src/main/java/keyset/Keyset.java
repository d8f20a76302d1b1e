package keyset;

import java.util.List;

/** A set of key entries with annotations and an optional primary key ID. */
public final class Keyset {
    public final KeysetAnnotations annotations;
    public final List<KeysetEntry> entries;
    /**
     * Boxed so a keyset with no primary key can hold null here.
     */
    public final Integer primaryId;

    /**
     * The list is kept as passed, not copied.
     */
    public Keyset(KeysetAnnotations annotations, List entries, Integer primaryId) {
        this.annotations = annotations;
        this.entries = entries;
        this.primaryId = primaryId;
    }
}
