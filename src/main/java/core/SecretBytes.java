package core;

/** Secret key material; it keeps its own copy of the bytes. */
public final class SecretBytes {
    private final byte[] data;

    public SecretBytes(byte[] data) {
        // Cloned so later changes to the caller's array never reach this key.
        this.data = data.clone();
    }

    public int size() {
        return data.length;
    }
}
