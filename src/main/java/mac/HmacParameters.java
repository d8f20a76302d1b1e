package mac;

/** An HMAC key parameters: the key size in bytes and the output-prefix variant. */
public final class HmacParameters {
    /**
     * Key size in bytes, not bits: 32 means a 256-bit key.
     */
    public final int keySizeBytes;
    public final HmacVariant variant;

    public HmacParameters(int keySizeBytes, HmacVariant variant) {
        this.keySizeBytes = keySizeBytes;
        this.variant = variant;
    }
}
