package util;

/** An immutable byte sequence. */
public final class Bytes {
    private final byte[] data;

    private Bytes(byte[] data) {
        this.data = data;
    }

    /** Copies the array, so later changes to it do not reach this value. */
    public static Bytes copyFrom(byte[] data) {
        return new Bytes(data.clone());
    }

    /**
     * Returns a fresh copy each time, so callers cannot change the held bytes.
     */
    public byte[] toByteArray() {
        return data.clone();
    }
}
