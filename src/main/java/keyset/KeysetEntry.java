package keyset;

/** One key of a keyset, known by its ID. */
public final class KeysetEntry {
    /**
     * The only field: an entry carries nothing but its key ID.
     */
    public final int id;

    public KeysetEntry(int id) {
        this.id = id;
    }
}
