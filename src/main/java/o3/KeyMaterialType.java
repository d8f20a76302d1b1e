package o3;

/** What kind of material a key holds. */
public enum KeyMaterialType {
    /**
     * The only kind in use; the HMAC manager reports it.
     */
    SYMMETRIC
}
